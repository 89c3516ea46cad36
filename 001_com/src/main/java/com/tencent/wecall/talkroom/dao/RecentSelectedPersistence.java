/*
 * Defines two protobuf-nano messages for a stored list of recent selections. RecentSelectedList
 * holds a repeated field 1 of RecentSelectedEntity, and each entity carries a uuid, a number
 * string, a contact id and a ticks value. Encoding walks the list and writes each non-null entity
 * as a length-delimited sub-message. Decoding reads runs of field-1 records into a grown array and
 * hands each record to the entity's own mergeFrom. In both classes writeTo and
 * computeSerializedSize cover the same fields in the same way, and MessageNano relies on that to
 * size its buffer before writing.
 */
package com.tencent.wecall.talkroom.dao;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface RecentSelectedPersistence {
	public final static class RecentSelectedList extends MessageNano {
		/**
		 * Shared zero-length array, created lazily with double-checked locking; volatile makes the
		 * published array visible to other threads.
		 */
		private static volatile RecentSelectedList[] _emptyArray;
		public static RecentSelectedList[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new RecentSelectedList[0];
					}
				}
			}
			return _emptyArray;
		}

		// repeated entity = 1;
		public RecentSelectedEntity[] entityList;

		public RecentSelectedList() {
			this.clear();
		}

		public RecentSelectedList clear() {
			// Resets to the shared empty array rather than null, so the write and size code see
			// length 0; a cachedSize of -1 marks the size as not yet computed.
			this.entityList = RecentSelectedEntity.emptyArray();
			this.cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(final CodedOutputByteBufferNano output)
				throws IOException {
			// Null slots are skipped here and in computeSerializedSize alike, so the computed size
			// matches the bytes written.
			if ((this.entityList != null) && (this.entityList.length > 0)) {
				for (int i = 0; i < this.entityList.length; i++) {
					final RecentSelectedEntity element = this.entityList[i];
					if (element != null) {
						output.writeMessage(1, element);
					}
				}
			}
			super.writeTo(output);
		}

		@Override
		public int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if ((this.entityList != null) && (this.entityList.length > 0)) {
				for (int i = 0; i < this.entityList.length; i++) {
					final RecentSelectedEntity element = this.entityList[i];
					if (element != null) {
						size += CodedOutputByteBufferNano.computeMessageSize(1,
								element);
					}
				}
			}
			return size;
		}

		@Override
		public RecentSelectedList mergeFrom(final CodedInputByteBufferNano input)
				throws IOException {
			while (true) {
				// Tag 0 means end of input; tag 10 is field 1 with the length-delimited wire type
				// (1 << 3 | 2).
				final int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					// Unknown fields are skipped; a false result, such as an end-group tag, ends
					// parsing with the fields read so far.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 10: {
					// Counts how many tag-10 records follow in a row without consuming them, so
					// the array is grown once per run.
					final int arrayLength = WireFormatNano
							.getRepeatedFieldArrayLength(input, 10);
					final int i = this.entityList == null ? 0
							: this.entityList.length;
					final RecentSelectedEntity[] newArray = new RecentSelectedEntity[i
							+ arrayLength];
					if (i != 0) {
						System.arraycopy(this.entityList, 0, newArray, 0, i);
					}
					// Each entity but the last is followed by a readTag that consumes the next
					// tag-10 header. The last is read without one, so the outer readTag sees the
					// field that follows. Example: with 2 existing entries and 3 on the wire, the
					// array has length 5; indices 2 and 3 are each read and then consume a tag,
					// and index 4 is read alone.
					for (int j = i; j < (newArray.length - 1); j++) {
						newArray[j] = new RecentSelectedEntity();
						input.readMessage(newArray[j]);
						input.readTag();
					}
					newArray[newArray.length - 1] = new RecentSelectedEntity();
					input.readMessage(newArray[(newArray.length - 1)]);
					// Entries from earlier merges stay at the front, so merging twice appends
					// rather than replaces.
					this.entityList = newArray;
				}
				}
			}
		}

		public static RecentSelectedList parseFrom(final byte[] data)
				throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new RecentSelectedList(), data);
		}

		public static RecentSelectedList parseFrom(
				final CodedInputByteBufferNano input) throws IOException {
			return new RecentSelectedList().mergeFrom(input);
		}
	}

	public final static class RecentSelectedEntity extends MessageNano{
		private static volatile RecentSelectedEntity[] _emptyArray;

		public static RecentSelectedEntity[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new RecentSelectedEntity[0];
					}
				}
			}
			return _emptyArray;
		}

		// optional uint32 uuid = 1;
		public int uuid;

		// optional string number = 2;
		public String number;

		// optional uint32 contactID = 3;
		public int contactId;

		// optional int64 ticks = 4;
		public long ticks;

		public RecentSelectedEntity() {
			this.clear();
		}

		public RecentSelectedEntity clear() {
			this.uuid = 0;
			this.number = "";
			this.contactId = 0;
			this.ticks = 0;
			this.cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(final CodedOutputByteBufferNano output)
				throws IOException {
			// All four fields are written even at their defaults, so every entity costs bytes on
			// the wire.
			output.writeUInt32(1, this.uuid);
			output.writeString(2, this.number);
			output.writeUInt32(3, this.contactId);
			output.writeInt64(4, this.ticks);
			super.writeTo(output);
		}

		@Override
		public int computeSerializedSize() {
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeUInt32Size(1, this.uuid);
			size += CodedOutputByteBufferNano.computeStringSize(2, this.number);
			size += CodedOutputByteBufferNano
					.computeUInt32Size(3, this.contactId);
			size += CodedOutputByteBufferNano.computeInt64Size(4, this.ticks);
			return size;
		}

		@Override
		public RecentSelectedEntity mergeFrom(final CodedInputByteBufferNano input)
				throws IOException {
			while (true) {
				final int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				// Each tag is the field number shifted left by 3 plus the wire type: 8, 24 and 32
				// are varints for fields 1, 3 and 4, and 18 is the length-delimited string of
				// field 2. A repeated field overwrites the value read earlier.
				case 8: {
					this.uuid = input.readUInt32();
					break;
				}
				case 18: {
					this.number = input.readString();
					break;
				}
				case 24: {
					this.contactId = input.readUInt32();
					break;
				}
				case 32: {
					this.ticks = input.readInt64();
				}
				}
			}
		}

		public static RecentSelectedEntity parseFrom(final byte[] data)
				throws InvalidProtocolBufferNanoException {
			return MessageNano
					.mergeFrom(new RecentSelectedEntity(), data);
		}

		public static RecentSelectedEntity parseFrom(
				final CodedInputByteBufferNano input) throws IOException {
			return new RecentSelectedEntity().mergeFrom(input);
		}
	}
}
