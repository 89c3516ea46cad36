package com.tencent.wework.qydisk.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public interface QyDiskProto
{
	/**
	 * Request to create a space. Field numbers: corpId 1, vid 2, spaceName 3, authList 4.
	 */
	public static final class SpaceCreateReq extends
			ExtendableMessageNano<SpaceCreateReq>
	{
		/**
		 * volatile lets other threads see the array once emptyArray() has published it under the
		 * lock.
		 */
		private static volatile SpaceCreateReq[] _emptyArray;
		public long                              corpId;
		public long                              vid;
		public byte[]                            spaceName;
		public AuthList                          authList;
		
		public static SpaceCreateReq[] emptyArray()
		{
			// Double-checked lazy init: every caller shares one zero-length array, created at most
			// once.
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new SpaceCreateReq[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public SpaceCreateReq()
		{
			// clear() puts in the field defaults. Those defaults decide which fields writeTo
			// leaves out.
			clear();
		}
		
		public SpaceCreateReq clear()
		{
			corpId = 0L;
			vid = 0L;
			spaceName = WireFormatNano.EMPTY_BYTES;
			authList = null;
			unknownFieldData = null;
			// -1 marks the cached size as stale, so it is worked out again after a reset.
			cachedSize = -1;
			return this;
		}
		
		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException
		{
			// corpId holds a uint64 in a signed long. Values above Long.MAX_VALUE show up as
			// negative, are still non-zero and so are written, and each takes a 10-byte varint.
			if (corpId != 0L)
			{
				output.writeUInt64(1, corpId);
			}
			if (vid != 0L)
			{
				output.writeUInt64(2, vid);
			}
			// An empty array is not written, so a reader cannot tell an empty name from an absent
			// one.
			if (!Arrays.equals(spaceName, WireFormatNano.EMPTY_BYTES))
			{
				output.writeBytes(3, spaceName);
			}
			if (authList != null)
			{
				output.writeMessage(4, authList);
			}
			super.writeTo(output);
		}
		
		@Override
		public int computeSerializedSize()
		{
			// Each field must be counted under the same condition writeTo uses to skip it. If the
			// two differ, the cached size no longer matches the bytes written, and length prefixes
			// in the enclosing message break.
			int size = super.computeSerializedSize();
			if (corpId != 0L)
			{
				size += CodedOutputByteBufferNano.computeUInt64Size(1,
						corpId);
			}
			if (vid != 0L)
			{
				size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
			}
			if (!Arrays.equals(spaceName, WireFormatNano.EMPTY_BYTES))
			{
				size += CodedOutputByteBufferNano.computeBytesSize(3,
						spaceName);
			}
			if (authList != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(4,
						authList);
			}
			return size;
		}
		
		@Override
		public SpaceCreateReq mergeFrom(CodedInputByteBufferNano input)
				throws IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					// readTag gives 0 at the end of the input, which ends the message.
					case 0:
						return this;
					default:
					{
						// Fields this class does not know are kept in unknownFieldData, so writeTo
						// can send them on. A false result ends the message here, as when a group
						// ends.
						if (!super.storeUnknownField(input, tag))
						{
							return this;
						}
						break;
					}
					// Each case label is the wire tag (field number << 3) | wire type. For example
					// 8 = 1 << 3 | 0 is field 1 as a varint, and 34 = 4 << 3 | 2 is field 4 as a
					// length-delimited message.
					case 8:
					{
						corpId = input.readUInt64();
						break;
					}
					case 16:
					{
						vid = input.readUInt64();
						break;
					}
					case 26:
					{
						// Each occurrence of field 3 replaces the array, so the last one in the
						// input wins.
						spaceName = input.readBytes();
						break;
					}
					case 34:
					{
						// If field 4 appears more than once, each copy is merged into the same
						// AuthList rather than replacing it. A new instance is made only for the
						// first copy.
						if (authList == null)
						{
							authList = new AuthList();
						}
						input.readMessage(authList);
						break;
					}
				}
			}
		}
		
		public static SpaceCreateReq parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
		{
			// Input that is malformed or cut short makes this throw
			// InvalidProtocolBufferNanoException.
			return MessageNano.mergeFrom(new SpaceCreateReq(), data);
		}
		
		public static SpaceCreateReq parseFrom(
				CodedInputByteBufferNano input) throws IOException
		{
			return new SpaceCreateReq().mergeFrom(input);
		}
	}
	
	/**
	 * Reply to a space creation. item is field 1, notifyMember is field 2.
	 */
	public static final class SpaceCreateRsp extends
			ExtendableMessageNano<SpaceCreateRsp>
	{
		private static volatile SpaceCreateRsp[] _emptyArray;
		public SpaceItem                         item;
		public boolean                           notifyMember;
		
		public static SpaceCreateRsp[] emptyArray()
		{
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new SpaceCreateRsp[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public SpaceCreateRsp()
		{
			clear();
		}
		
		public SpaceCreateRsp clear()
		{
			item = null;
			// notifyMember defaults to true, not false, so a decoder that finds no field 2 reads
			// it as true. Changing this default changes what every message without the field
			// means.
			notifyMember = true;
			unknownFieldData = null;
			cachedSize = -1;
			return this;
		}
		
		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException
		{
			if (item != null)
			{
				output.writeMessage(1, item);
			}
			// Only false is put on the wire, since true is the default. Here writeTo and
			// computeSerializedSize both test !notifyMember, and the two tests must stay the same.
			if (!notifyMember)
			{
				output.writeBool(2, notifyMember);
			}
			super.writeTo(output);
		}
		
		@Override
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (item != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(1,
						item);
			}
			if (!notifyMember)
			{
				// Example: computeBoolSize(2, false) is 2 bytes, one tag byte 16 and one value
				// byte 0.
				size += CodedOutputByteBufferNano.computeBoolSize(2,
						notifyMember);
			}
			return size;
		}
		
		@Override
		public SpaceCreateRsp mergeFrom(CodedInputByteBufferNano input)
				throws IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						return this;
					default:
					{
						if (!super.storeUnknownField(input, tag))
						{
							return this;
						}
						break;
					}
					case 10:
					{
						if (item == null)
						{
							item = new SpaceItem();
						}
						input.readMessage(item);
						break;
					}
					case 16:
					{
						notifyMember = input.readBool();
						break;
					}
				}
			}
		}
		
		public static SpaceCreateRsp parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(new SpaceCreateRsp(), data);
		}
		
		public static SpaceCreateRsp parseFrom(
				CodedInputByteBufferNano input) throws IOException
		{
			return new SpaceCreateRsp().mergeFrom(input);
		}
	}
	
	/**
	 * Request for a space operation chosen by func (1 to 11). The other fields are numbered 2 to 7
	 * in the order they are declared.
	 */
	public static final class SpaceMgrReq extends
			ExtendableMessageNano<SpaceMgrReq>
	{
		private static volatile SpaceMgrReq[] _emptyArray;
		public int                            func;
		public long                           corpId;
		public long                           vid;
		public byte[]                         spaceId;
		public byte[]                         spaceName;
		public AuthList                       authList;
		public long                           adminVid;
		
		public static SpaceMgrReq[] emptyArray()
		{
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new SpaceMgrReq[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public SpaceMgrReq()
		{
			clear();
		}
		
		public SpaceMgrReq clear()
		{
			// func defaults to 1, not 0. A cleared or freshly built request therefore carries func
			// 1 without writing field 1.
			func = 1;
			corpId = 0L;
			vid = 0L;
			spaceId = WireFormatNano.EMPTY_BYTES;
			spaceName = WireFormatNano.EMPTY_BYTES;
			authList = null;
			adminVid = 0L;
			unknownFieldData = null;
			cachedSize = -1;
			return this;
		}
		
		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException
		{
			// Field 1 is left out when func is 1, so the reader falls back to its own default of
			// 1. Any other value, including 0, is written.
			if (func != 1)
			{
				output.writeInt32(1, func);
			}
			if (corpId != 0L)
			{
				output.writeUInt64(2, corpId);
			}
			if (vid != 0L)
			{
				output.writeUInt64(3, vid);
			}
			if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES))
			{
				output.writeBytes(4, spaceId);
			}
			if (!Arrays.equals(spaceName, WireFormatNano.EMPTY_BYTES))
			{
				output.writeBytes(5, spaceName);
			}
			if (authList != null)
			{
				output.writeMessage(6, authList);
			}
			if (adminVid != 0L)
			{
				output.writeUInt64(7, adminVid);
			}
			super.writeTo(output);
		}
		
		@Override
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (func != 1)
			{
				size += CodedOutputByteBufferNano.computeInt32Size(1, func);
			}
			if (corpId != 0L)
			{
				size += CodedOutputByteBufferNano.computeUInt64Size(2,
						corpId);
			}
			if (vid != 0L)
			{
				size += CodedOutputByteBufferNano.computeUInt64Size(3, vid);
			}
			if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES))
			{
				size += CodedOutputByteBufferNano.computeBytesSize(4,
						spaceId);
			}
			if (!Arrays.equals(spaceName, WireFormatNano.EMPTY_BYTES))
			{
				size += CodedOutputByteBufferNano.computeBytesSize(5,
						spaceName);
			}
			if (authList != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(6,
						authList);
			}
			if (adminVid != 0L)
			{
				size += CodedOutputByteBufferNano.computeUInt64Size(7,
						adminVid);
			}
			return size;
		}
		
		@Override
		public SpaceMgrReq mergeFrom(CodedInputByteBufferNano input)
				throws IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						return this;
					default:
					{
						if (!super.storeUnknownField(input, tag))
						{
							return this;
						}
						break;
					}
					case 8:
					{
						// Unknown enum values are ignored
						int value = input.readInt32();
						// Only values 1 through 11 are taken. Any other value is dropped, and func
						// keeps what it had, which is 1 after clear(). Adding a value on the
						// sending side therefore also needs a case here.
						switch (value)
						{
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
							case 11:
								func = value;
								break;
							default:
								break;
						}
						break;
					}
					case 16:
					{
						corpId = input.readUInt64();
						break;
					}
					case 24:
					{
						vid = input.readUInt64();
						break;
					}
					case 34:
					{
						spaceId = input.readBytes();
						break;
					}
					case 42:
					{
						spaceName = input.readBytes();
						break;
					}
					case 50:
					{
						if (authList == null)
						{
							authList = new AuthList();
						}
						input.readMessage(authList);
						break;
					}
					case 56:
					{
						adminVid = input.readUInt64();
						break;
					}
				}
			}
		}
		
		public static SpaceMgrReq parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(new SpaceMgrReq(), data);
		}
		
		public static SpaceMgrReq parseFrom(
				CodedInputByteBufferNano input) throws IOException
		{
			return new SpaceMgrReq().mergeFrom(input);
		}
	}
	
	public static final class SpaceMgrRsp extends
			ExtendableMessageNano<SpaceMgrRsp>
	{
		private static volatile SpaceMgrRsp[] _emptyArray;
		public SpaceItem                      item;
		public byte[]                         shareUrl;
		public boolean                        notifyMember;
		
		public static SpaceMgrRsp[] emptyArray()
		{
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new SpaceMgrRsp[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public SpaceMgrRsp()
		{
			clear();
		}
		
		public SpaceMgrRsp clear()
		{
			item = null;
			shareUrl = WireFormatNano.EMPTY_BYTES;
			notifyMember = true;
			unknownFieldData = null;
			cachedSize = -1;
			return this;
		}
		
		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException
		{
			if (item != null)
			{
				output.writeMessage(1, item);
			}
			if (!Arrays.equals(shareUrl, WireFormatNano.EMPTY_BYTES))
			{
				output.writeBytes(2, shareUrl);
			}
			if (!notifyMember)
			{
				output.writeBool(3, notifyMember);
			}
			super.writeTo(output);
		}
		
		@Override
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (item != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(1,
						item);
			}
			if (!Arrays.equals(shareUrl, WireFormatNano.EMPTY_BYTES))
			{
				size += CodedOutputByteBufferNano.computeBytesSize(2,
						shareUrl);
			}
			if (!notifyMember)
			{
				size += CodedOutputByteBufferNano.computeBoolSize(3,
						notifyMember);
			}
			return size;
		}
		
		@Override
		public SpaceMgrRsp mergeFrom(CodedInputByteBufferNano input)
				throws IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						return this;
					default:
					{
						if (!super.storeUnknownField(input, tag))
						{
							return this;
						}
						break;
					}
					case 10:
					{
						if (item == null)
						{
							item = new SpaceItem();
						}
						input.readMessage(item);
						break;
					}
					case 18:
					{
						shareUrl = input.readBytes();
						break;
					}
					case 24:
					{
						notifyMember = input.readBool();
						break;
					}
				}
			}
		}
		
		public static SpaceMgrRsp parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(new SpaceMgrRsp(), data);
		}
		
		public static SpaceMgrRsp parseFrom(
				CodedInputByteBufferNano input) throws IOException
		{
			return new SpaceMgrRsp().mergeFrom(input);
		}
	}
	
	public static final class FileInfoReq extends
			ExtendableMessageNano<FileInfoReq>
	{
		private static volatile FileInfoReq[] _emptyArray;
		public long                           corpId;
		public long                           vid;
		public byte[]                         fileId;
		
		public static FileInfoReq[] emptyArray()
		{
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new FileInfoReq[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public FileInfoReq()
		{
			clear();
		}
		
		public FileInfoReq clear()
		{
			corpId = 0L;
			vid = 0L;
			fileId = WireFormatNano.EMPTY_BYTES;
			unknownFieldData = null;
			cachedSize = -1;
			return this;
		}
		
		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException
		{
			if (corpId != 0L)
			{
				output.writeUInt64(1, corpId);
			}
			if (vid != 0L)
			{
				output.writeUInt64(2, vid);
			}
			if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES))
			{
				output.writeBytes(3, fileId);
			}
			super.writeTo(output);
		}
		
		@Override
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (corpId != 0L)
			{
				size += CodedOutputByteBufferNano.computeUInt64Size(1,
						corpId);
			}
			if (vid != 0L)
			{
				size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
			}
			if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES))
			{
				size += CodedOutputByteBufferNano.computeBytesSize(3,
						fileId);
			}
			return size;
		}
		
		@Override
		public FileInfoReq mergeFrom(CodedInputByteBufferNano input)
				throws IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						return this;
					default:
					{
						if (!super.storeUnknownField(input, tag))
						{
							return this;
						}
						break;
					}
					case 8:
					{
						corpId = input.readUInt64();
						break;
					}
					case 16:
					{
						vid = input.readUInt64();
						break;
					}
					case 26:
					{
						fileId = input.readBytes();
						break;
					}
				}
			}
		}
		
		public static FileInfoReq parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(new FileInfoReq(), data);
		}
		
		public static FileInfoReq parseFrom(CodedInputByteBufferNano input)
				throws IOException
		{
			return new FileInfoReq().mergeFrom(input);
		}
	}
	
	/**
	 * Space list reply. syncKey and needRefresh come with list, and posList is field 4.
	 */
	public static final class SpaceListWithSyncKeyRsp extends
			ExtendableMessageNano<SpaceListWithSyncKeyRsp>
	{
		private static volatile SpaceListWithSyncKeyRsp[] _emptyArray;
		public SpaceItemList                              list;
		public byte[]                                     syncKey;
		public boolean                                    needRefresh;
		public SpacePosList                               posList;
		
		public static SpaceListWithSyncKeyRsp[] emptyArray()
		{
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new SpaceListWithSyncKeyRsp[0];
					}
				}
			}
			return _emptyArray;
		}
		
		public SpaceListWithSyncKeyRsp()
		{
			clear();
		}
		
		public SpaceListWithSyncKeyRsp clear()
		{
			list = null;
			syncKey = WireFormatNano.EMPTY_BYTES;
			needRefresh = false;
			posList = null;
			unknownFieldData = null;
			cachedSize = -1;
			return this;
		}
		
		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException
		{
			if (list != null)
			{
				output.writeMessage(1, list);
			}
			if (!Arrays.equals(syncKey, WireFormatNano.EMPTY_BYTES))
			{
				output.writeBytes(2, syncKey);
			}
			// needRefresh defaults to false, so it is written only when true.
			if (needRefresh)
			{
				output.writeBool(3, needRefresh);
			}
			if (posList != null)
			{
				output.writeMessage(4, posList);
			}
			super.writeTo(output);
		}
		
		@Override
		public int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (list != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(1,
						list);
			}
			if (!Arrays.equals(syncKey, WireFormatNano.EMPTY_BYTES))
			{
				size += CodedOutputByteBufferNano.computeBytesSize(2,
						syncKey);
			}
			if (needRefresh)
			{
				size += CodedOutputByteBufferNano.computeBoolSize(3,
						needRefresh);
			}
			if (posList != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(4,
						posList);
			}
			return size;
		}
		
		@Override
		public SpaceListWithSyncKeyRsp mergeFrom(
				CodedInputByteBufferNano input) throws IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						return this;
					default:
					{
						if (!super.storeUnknownField(input, tag))
						{
							return this;
						}
						break;
					}
					case 10:
					{
						if (list == null)
						{
							list = new SpaceItemList();
						}
						input.readMessage(list);
						break;
					}
					case 18:
					{
						syncKey = input.readBytes();
						break;
					}
					case 24:
					{
						needRefresh = input.readBool();
						break;
					}
					case 34:
					{
						if (posList == null)
						{
							posList = new SpacePosList();
						}
						input.readMessage(posList);
						break;
					}
				}
			}
		}
		
		public static SpaceListWithSyncKeyRsp parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(
					new SpaceListWithSyncKeyRsp(), data);
		}
		
		public static SpaceListWithSyncKeyRsp parseFrom(
				CodedInputByteBufferNano input) throws IOException
		{
			return new SpaceListWithSyncKeyRsp().mergeFrom(input);
		}
	}
}
