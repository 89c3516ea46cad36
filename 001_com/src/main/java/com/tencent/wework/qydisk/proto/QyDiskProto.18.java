package com.tencent.wework.qydisk.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.util.Arrays;

/**
 * Request and response messages. Each class maps its public fields to protobuf wire tags by field
 * number.
 */
public interface QyDiskProto
{
	public static final class CreateDocInDiskRsp extends ExtendableMessageNano<CreateDocInDiskRsp>
	{
		/**
		 * Double-checked lazy initialisation. The field is volatile so other threads see the fully
		 * constructed array.
		 */
		private static volatile CreateDocInDiskRsp[] _emptyArray;
		/**
		 * Returns one shared zero-length array. ForwardItem's copy of this is the default for
		 * FileForwardRsp.item.
		 */
		public static CreateDocInDiskRsp[] emptyArray() {
			
			if (_emptyArray == null) {
				synchronized (
					InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new CreateDocInDiskRsp[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public FileItem item;
		
		public CreateDocInDiskRsp()
		{
			clear();
		}
		
		public CreateDocInDiskRsp clear()
		{
			item = null;
			unknownFieldData = null;
			// -1 marks the serialized size as not yet computed, so it is recalculated on the next
			// request.
			cachedSize = - 1;
			return this;
		}
		
		public void writeTo(
			CodedOutputByteBufferNano output)
		throws java.io.IOException
		{
			if (item != null) {
				output.writeMessage(1,
				item);
			}
			super.writeTo(output);
		}
		
		public int computeSerializedSize()
		{
			// The base size covers stored unknown fields, matching what super.writeTo emits.
			int size = super.computeSerializedSize();
			if (item != null) {
				size +=
				CodedOutputByteBufferNano.
					computeMessageSize(1, item);
			}
			return size;
		}
		
		public CreateDocInDiskRsp mergeFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			for (; ; ) {
				int tag = input.readTag();
				switch (tag) {
					// Tag 0 means the input is exhausted.
					case 0:
						return this;
					default:
						// Unrecognised fields are kept in unknownFieldData, so super.writeTo
						// writes them back out. A false return, as for an end-group tag, stops
						// parsing.
						if (!super.storeUnknownField(input,
						tag)) {
							return this ;
						}
						break;
					// Tag 10 is field 1, length-delimited. If item already exists, a second
					// occurrence merges into it instead of replacing it.
					case 10:
						if (item == null) {
							item = new FileItem();
						}
						input.readMessage(item);
						break;
				}
			}
		}
		
		/**
		 * Parses the whole array into a fresh message. Malformed input raises
		 * InvalidProtocolBufferNanoException.
		 */
		public static CreateDocInDiskRsp parseFrom(
			byte[] data)
		throws
		InvalidProtocolBufferNanoException
		{
			return
				MessageNano.mergeFrom
				(new CreateDocInDiskRsp(), data);
		}
		
		public static CreateDocInDiskRsp parseFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			return new CreateDocInDiskRsp().mergeFrom(input);
		}
	}
	
	/**
	 * Fields map to numbers 1 to 6 in declaration order. corpId and vid are written as unsigned
	 * 64-bit varints, so a negative long takes the full 10 bytes.
	 */
	public static final class CreateDocInDiskReq extends ExtendableMessageNano<CreateDocInDiskReq>
	{
		private static volatile CreateDocInDiskReq[] _emptyArray;
		public static CreateDocInDiskReq[] emptyArray() {
			
			if (_emptyArray == null) {
				synchronized (
					InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new CreateDocInDiskReq[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public long corpId;
		public long vid;
		public byte[] spaceId;
		public byte[] fatherId;
		public byte[] fileName;
		public int docType;
		
		public CreateDocInDiskReq()
		{
			clear();
		}
		
		public CreateDocInDiskReq clear()
		{
			corpId = 0;
			vid = 0;
			spaceId = WireFormatNano.EMPTY_BYTES;
			fatherId = WireFormatNano.EMPTY_BYTES;
			fileName = WireFormatNano.EMPTY_BYTES;
			docType = 0;
			unknownFieldData = null;
			cachedSize = - 1;
			return this;
		}
		
		public void writeTo(
			CodedOutputByteBufferNano output)
		throws java.io.IOException
		{
			// A field at its default value (zero or empty bytes) is not written at all, and a
			// reader then sees the same default. These conditions must match those in
			// computeSerializedSize, or the computed size and the bytes written will disagree.
			if (corpId != 0) {
				output.writeUInt64(1, corpId);
			}
			if (vid != 0) {
				output.writeUInt64(2, vid);
			}
			// This compares contents, not identity, so any zero-length array counts as unset and
			// is omitted.
			if (!Arrays.equals(spaceId,
			WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(3, spaceId);
			}
			if (!Arrays.equals(fatherId,
			WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(4, fatherId);
			}
			if (!Arrays.equals(fileName,
			WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(5, fileName);
			}
			if (docType != 0) {
				output.writeUInt32(6, docType);
			}
			super.writeTo(output);
		}
		
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (corpId != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt64Size(1, corpId);
			}
			if (vid != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt64Size(2, vid);
			}
			if (!Arrays.equals(spaceId,
			WireFormatNano.EMPTY_BYTES)) {
				size +=
				CodedOutputByteBufferNano.
					computeBytesSize(3, spaceId);
			}
			if (!Arrays.equals(fatherId,
			WireFormatNano.EMPTY_BYTES)) {
				size +=
				CodedOutputByteBufferNano.
					computeBytesSize(4, fatherId);
			}
			if (!Arrays.equals(fileName,
			WireFormatNano.EMPTY_BYTES)) {
				size +=
				CodedOutputByteBufferNano.
					computeBytesSize(5, fileName);
			}
			if (docType != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt32Size(6, docType);
			}
			return size;
		}
		
		public CreateDocInDiskReq mergeFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			for (; ; ) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					default:
						if (!super.storeUnknownField(input,
						tag)) {
							return this ;
						}
						break;
					// Each tag is the field number shifted left by 3, plus the wire type. Here 8
					// and 16 are fields 1 and 2 as varints, 26, 34 and 42 are fields 3 to 5 as
					// length-delimited bytes, and 48 is field 6 as a varint.
					case 8:
						corpId = input.readUInt64();
						break;
					case 16:
						vid = input.readUInt64();
						break;
					case 26:
						spaceId = input.readBytes();
						break;
					case 34:
						fatherId = input.readBytes();
						break;
					case 42:
						fileName = input.readBytes();
						break;
					case 48:
						docType = input.readUInt32();
						break;
				}
			}
		}
		
		public static CreateDocInDiskReq parseFrom(
			byte[] data)
		throws
		InvalidProtocolBufferNanoException
		{
			return
				MessageNano.mergeFrom
				(new CreateDocInDiskReq(), data);
		}
		
		public static CreateDocInDiskReq parseFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			return new CreateDocInDiskReq().mergeFrom(input);
		}
	}
	
	public static final class CreateDirRsp extends ExtendableMessageNano<CreateDirRsp>
	{
		private static volatile CreateDirRsp[] _emptyArray;
		public static CreateDirRsp[] emptyArray() {
			
			if (_emptyArray == null) {
				synchronized (
					InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new CreateDirRsp[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public FileItem item;
		
		public CreateDirRsp()
		{
			clear();
		}
		
		public CreateDirRsp clear()
		{
			item = null;
			unknownFieldData = null;
			cachedSize = - 1;
			return this;
		}
		
		public void writeTo(
			CodedOutputByteBufferNano output)
		throws java.io.IOException
		{
			if (item != null) {
				output.writeMessage(1,
				item);
			}
			super.writeTo(output);
		}
		
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (item != null) {
				size +=
				CodedOutputByteBufferNano.
					computeMessageSize(1, item);
			}
			return size;
		}
		
		public CreateDirRsp mergeFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			for (; ; ) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					default:
						if (!super.storeUnknownField(input,
						tag)) {
							return this ;
						}
						break;
					case 10:
						if (item == null) {
							item = new FileItem();
						}
						input.readMessage(item);
						break;
				}
			}
		}
		
		public static CreateDirRsp parseFrom(
			byte[] data)
		throws
		InvalidProtocolBufferNanoException
		{
			return
				MessageNano.mergeFrom
				(new CreateDirRsp(), data);
		}
		
		public static CreateDirRsp parseFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			return new CreateDirRsp().mergeFrom(input);
		}
	}
	
	public static final class CreateDirReq extends ExtendableMessageNano<CreateDirReq>
	{
		private static volatile CreateDirReq[] _emptyArray;
		public static CreateDirReq[] emptyArray() {
			
			if (_emptyArray == null) {
				synchronized (
					InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new CreateDirReq[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public long corpId;
		public long vid;
		public byte[] spaceId;
		public byte[] fatherId;
		public byte[] fileName;
		
		public CreateDirReq()
		{
			clear();
		}
		
		public CreateDirReq clear()
		{
			corpId = 0;
			vid = 0;
			spaceId = WireFormatNano.EMPTY_BYTES;
			fatherId = WireFormatNano.EMPTY_BYTES;
			fileName = WireFormatNano.EMPTY_BYTES;
			unknownFieldData = null;
			cachedSize = - 1;
			return this;
		}
		
		public void writeTo(
			CodedOutputByteBufferNano output)
		throws java.io.IOException
		{
			if (corpId != 0) {
				output.writeUInt64(1, corpId);
			}
			if (vid != 0) {
				output.writeUInt64(2, vid);
			}
			if (!Arrays.equals(spaceId,
			WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(3, spaceId);
			}
			if (!Arrays.equals(fatherId,
			WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(4, fatherId);
			}
			if (!Arrays.equals(fileName,
			WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(5, fileName);
			}
			super.writeTo(output);
		}
		
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (corpId != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt64Size(1, corpId);
			}
			if (vid != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt64Size(2, vid);
			}
			if (!Arrays.equals(spaceId,
			WireFormatNano.EMPTY_BYTES)) {
				size +=
				CodedOutputByteBufferNano.
					computeBytesSize(3, spaceId);
			}
			if (!Arrays.equals(fatherId,
			WireFormatNano.EMPTY_BYTES)) {
				size +=
				CodedOutputByteBufferNano.
					computeBytesSize(4, fatherId);
			}
			if (!Arrays.equals(fileName,
			WireFormatNano.EMPTY_BYTES)) {
				size +=
				CodedOutputByteBufferNano.
					computeBytesSize(5, fileName);
			}
			return size;
		}
		
		public CreateDirReq mergeFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			for (; ; ) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					default:
						if (!super.storeUnknownField(input,
						tag)) {
							return this ;
						}
						break;
					case 8:
						corpId = input.readUInt64();
						break;
					case 16:
						vid = input.readUInt64();
						break;
					case 26:
						spaceId = input.readBytes();
						break;
					case 34:
						fatherId = input.readBytes();
						break;
					case 42:
						fileName = input.readBytes();
						break;
				}
			}
		}
		
		public static CreateDirReq parseFrom(
			byte[] data)
		throws
		InvalidProtocolBufferNanoException
		{
			return
				MessageNano.mergeFrom
				(new CreateDirReq(), data);
		}
		
		public static CreateDirReq parseFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			return new CreateDirReq().mergeFrom(input);
		}
	}
	
	public static final class FileForwardRsp extends ExtendableMessageNano<FileForwardRsp>
	{
		private static volatile FileForwardRsp[] _emptyArray;
		public static FileForwardRsp[] emptyArray() {
			
			if (_emptyArray == null) {
				synchronized (
					InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new FileForwardRsp[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public ForwardItem[] item;
		
		public FileForwardRsp()
		{
			clear();
		}
		
		public FileForwardRsp clear()
		{
			item = ForwardItem.emptyArray();
			unknownFieldData = null;
			cachedSize = - 1;
			return this;
		}
		
		public void writeTo(
			CodedOutputByteBufferNano output)
		throws java.io.IOException
		{
			// Null elements are skipped rather than failing. Each remaining element is written as
			// its own field-1 record.
			if (item != null && item.length > 0) {
				for (int i = 0; i < item.length; i++) {
					ForwardItem element = item[i];
					if (element != null) {
						output.writeMessage(1, element);
					}
				}
			}
			super.writeTo(output);
		}
		
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (item != null && item.length > 0) {
				for (int i = 0; i < item.length; i++) {
					ForwardItem element = item[i];
					if (element != null) {
						size +=
						CodedOutputByteBufferNano.computeMessageSize(1, element);
					}
				}
			}
			return size;
		}
		
		public FileForwardRsp mergeFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			for (; ; ) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					default:
						if (!super.storeUnknownField(input,
						tag)) {
							return this ;
						}
						break;
					case 10:
						// Counts how many consecutive entries carry tag 10 from the current
						// position, then leaves the input where it was, so the whole run is read
						// with one array grow. Tag 10 is field 1 with wire type 2 (1 << 3 | 2).
						int arrayLength0 = WireFormatNano.getRepeatedFieldArrayLength(
							input,
							10);
						// New entries are appended after any items already present, so merging
						// into the same object twice accumulates rather than replaces. For
						// example, 2 existing items plus a run of 3 gives an array of 5, with the
						// new ones at indexes 2 to 4.
						int i0 = item == null ? 0 : item.length;
						ForwardItem[] newArray0 = new ForwardItem[i0 + arrayLength0];
						if (i0 != 0) {
							System.arraycopy(item, 0, newArray0, 0, i0);
						}
						// Every element except the last is followed by a repeat of the same tag,
						// so readTag here consumes it. The tag after the last element is left for
						// the outer loop to read and dispatch.
						for (; i0 < newArray0.length - 1; i0++) {
							newArray0[i0] = new ForwardItem();
							input.readMessage(newArray0[i0]);
							input.readTag();
						}
						// The run always has at least one entry because its first tag was already
						// matched, so the last slot is filled without a check.
						newArray0[i0] = new ForwardItem();
						input.readMessage(newArray0[i0]);
						item = newArray0;
						break;
				}
			}
		}
		
		public static FileForwardRsp parseFrom(
			byte[] data)
		throws
		InvalidProtocolBufferNanoException
		{
			return
				MessageNano.mergeFrom
				(new FileForwardRsp(), data);
		}
		
		public static FileForwardRsp parseFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			return new FileForwardRsp().mergeFrom(input);
		}
	}
	
	public static final class FileForwardReq extends ExtendableMessageNano<FileForwardReq>
	{
		private static volatile FileForwardReq[] _emptyArray;
		public static FileForwardReq[] emptyArray() {
			
			if (_emptyArray == null) {
				synchronized (
					InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new FileForwardReq[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public long corpId;
		public long vid;
		public byte[][] fileIds;
		public int type;
		
		public FileForwardReq()
		{
			clear();
		}
		
		public FileForwardReq clear()
		{
			corpId = 0;
			vid = 0;
			fileIds = WireFormatNano.EMPTY_BYTES_ARRAY;
			type = 0;
			unknownFieldData = null;
			cachedSize = - 1;
			return this;
		}
		
		public void writeTo(
			CodedOutputByteBufferNano output)
		throws java.io.IOException
		{
			if (corpId != 0) {
				output.writeUInt64(1, corpId);
			}
			if (vid != 0) {
				output.writeUInt64(2, vid);
			}
			// Each non-null entry becomes a separate field-3 record, and null entries are dropped.
			if (fileIds != null && fileIds.length > 0) {
				for (int i = 0; i < fileIds.length; i++) {
					byte[] element = fileIds[i];
					if (element != null) {
						output.writeBytes(3, element);
					}
				}
			}
			if (type != 0) {
				output.writeUInt32(4, type);
			}
			super.writeTo(output);
		}
		
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (corpId != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt64Size(1, corpId);
			}
			if (vid != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt64Size(2, vid);
			}
			if (fileIds != null && fileIds.length > 0) {
				int dataSize = 0;
				int dataCount = 0;
				for (int i = 0; i < fileIds.length; i++) {
					byte[] element = fileIds[i];
					if (element != null) {
						dataCount++;
						dataSize +=
						CodedOutputByteBufferNano
							.computeBytesSizeNoTag(element);
					}
				}
				size += dataSize;
				// Each fileIds entry is preceded by tag 26 (field 3, wire type 2), which fits in
				// one varint byte, so the tag cost is one byte per non-null element. Null elements
				// add nothing here and are also skipped by writeTo, so both counts agree.
				size += 1 * dataCount;
			}
			if (type != 0) {
				size +=
				CodedOutputByteBufferNano.
					computeUInt32Size(4, type);
			}
			return size;
		}
		
		public FileForwardReq mergeFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			for (; ; ) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					default:
						if (!super.storeUnknownField(input,
						tag)) {
							return this ;
						}
						break;
					case 8:
						corpId = input.readUInt64();
						break;
					case 16:
						vid = input.readUInt64();
						break;
					case 26:
						int arrayLength0 = WireFormatNano.getRepeatedFieldArrayLength(
							input,
							26);
						int i0 = fileIds == null ? 0 : fileIds.length;
						byte[][] newArray0 = new byte[i0 + arrayLength0][];
						if (i0 != 0) {
							System.arraycopy(fileIds, 0, newArray0, 0, i0);
						}
						// As with the response items, the tag between consecutive fileIds entries
						// is consumed here, and the tag after the final entry is left for the
						// outer loop.
						for (; i0 < newArray0.length - 1; i0++) {
							newArray0[i0] = input.readBytes();
							input.readTag();
						}
						newArray0[i0] = input.readBytes();
						fileIds = newArray0;
						break;
					case 32:
						type = input.readUInt32();
						break;
				}
			}
		}
		
		public static FileForwardReq parseFrom(
			byte[] data)
		throws
		InvalidProtocolBufferNanoException
		{
			return
				MessageNano.mergeFrom
				(new FileForwardReq(), data);
		}
		
		public static FileForwardReq parseFrom(
			CodedInputByteBufferNano input)
		throws java.io.IOException
		{
			return new FileForwardReq().mergeFrom(input);
		}
	}
}
