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

public interface QyDiskProto {

    /**
     * Holds seven repeated ShareAuthItem lists, one per field number 1 to 7. Each is
     * length-delimited, so on the wire the tag is (field << 3) | 2; field 7 gives 58. clear() sets
     * every list to the shared empty array, so a new instance has no null list.
     */
    final class ShareAuthList extends ExtendableMessageNano<ShareAuthList> {

        /**
         * Volatile so the double-checked lazy init in emptyArray() publishes a fully built array
         * to other threads.
         */
        private static volatile ShareAuthList[] _emptyArray;
        public ShareAuthItem[] vidList;
        public ShareAuthItem[] partyList;
        public ShareAuthItem[] tagList;
        public ShareAuthItem[] roomList;
        public ShareAuthItem[] wxList;
        public ShareAuthItem[] innerVidList;
        public ShareAuthItem[] externalVidList;

        /**
         * Returns one shared zero-length array, created on first call. Any caller that sees it can
         * use it as the "no elements" value without allocating.
         */
        public static ShareAuthList[] emptyArray() {
            if (QyDiskProto.ShareAuthList._emptyArray == null) {
                // Second null check inside the lock, so two threads racing here still create only
                // one array.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (QyDiskProto.ShareAuthList._emptyArray == null) {
                        QyDiskProto.ShareAuthList._emptyArray = new QyDiskProto.ShareAuthList[0];
                    }
                }
            }

            return QyDiskProto.ShareAuthList._emptyArray;
        }

        public ShareAuthList() {
            this.clear();
        }

        /**
         * Resets every field to its default and returns this for chaining. Unknown fields kept
         * from an earlier parse are dropped too.
         */
        public QyDiskProto.ShareAuthList clear() {
            this.vidList = QyDiskProto.ShareAuthItem.emptyArray();
            this.partyList = QyDiskProto.ShareAuthItem.emptyArray();
            this.tagList = QyDiskProto.ShareAuthItem.emptyArray();
            this.roomList = QyDiskProto.ShareAuthItem.emptyArray();
            this.wxList = QyDiskProto.ShareAuthItem.emptyArray();
            this.innerVidList = QyDiskProto.ShareAuthItem.emptyArray();
            this.externalVidList = QyDiskProto.ShareAuthItem.emptyArray();
            this.unknownFieldData = null;
            // -1 marks the serialized size as not yet computed. Any change to a field after a size
            // was cached needs this reset too.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes the lists in field-number order 1 to 7, with each element as its own tagged
         * message. A null slot is skipped, so a list of three with one null writes only two
         * entries.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int i1;
            QyDiskProto.ShareAuthItem item;
            if (this.vidList != null && this.vidList.length > 0) {
                for (i1 = 0; i1 < this.vidList.length; ++i1) {
                    item = this.vidList[i1];
                    if (item != null) {
                        output.writeMessage(1, item);
                    }
                }
            }

            if (this.partyList != null && this.partyList.length > 0) {
                for (i1 = 0; i1 < this.partyList.length; ++i1) {
                    item = this.partyList[i1];
                    if (item != null) {
                        output.writeMessage(2, item);
                    }
                }
            }

            if (this.tagList != null && this.tagList.length > 0) {
                for (i1 = 0; i1 < this.tagList.length; ++i1) {
                    item = this.tagList[i1];
                    if (item != null) {
                        output.writeMessage(3, item);
                    }
                }
            }

            if (this.roomList != null && this.roomList.length > 0) {
                for (i1 = 0; i1 < this.roomList.length; ++i1) {
                    item = this.roomList[i1];
                    if (item != null) {
                        output.writeMessage(4, item);
                    }
                }
            }

            if (this.wxList != null && this.wxList.length > 0) {
                for (i1 = 0; i1 < this.wxList.length; ++i1) {
                    item = this.wxList[i1];
                    if (item != null) {
                        output.writeMessage(5, item);
                    }
                }
            }

            if (this.innerVidList != null && this.innerVidList.length > 0) {
                for (i1 = 0; i1 < this.innerVidList.length; ++i1) {
                    item = this.innerVidList[i1];
                    if (item != null) {
                        output.writeMessage(6, item);
                    }
                }
            }

            if (this.externalVidList != null && this.externalVidList.length > 0) {
                for (i1 = 0; i1 < this.externalVidList.length; ++i1) {
                    item = this.externalVidList[i1];
                    if (item != null) {
                        output.writeMessage(7, item);
                    }
                }
            }

            // Unknown fields kept by mergeFrom are written last, after all known fields.
            super.writeTo(output);
        }

        /**
         * Must skip exactly what writeTo skips (null lists, null elements). Otherwise the size
         * used for the length prefix no longer matches the bytes written, and the output is
         * corrupt.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int i;
            QyDiskProto.ShareAuthItem item;
            if (this.vidList != null && this.vidList.length > 0) {
                for (i = 0; i < this.vidList.length; ++i) {
                    item = this.vidList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, item);
                    }
                }
            }

            if (this.partyList != null && this.partyList.length > 0) {
                for (i = 0; i < this.partyList.length; ++i) {
                    item = this.partyList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, item);
                    }
                }
            }

            if (this.tagList != null && this.tagList.length > 0) {
                for (i = 0; i < this.tagList.length; ++i) {
                    item = this.tagList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, item);
                    }
                }
            }

            if (this.roomList != null && this.roomList.length > 0) {
                for (i = 0; i < this.roomList.length; ++i) {
                    item = this.roomList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, item);
                    }
                }
            }

            if (this.wxList != null && this.wxList.length > 0) {
                for (i = 0; i < this.wxList.length; ++i) {
                    item = this.wxList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(5, item);
                    }
                }
            }

            if (this.innerVidList != null && this.innerVidList.length > 0) {
                for (i = 0; i < this.innerVidList.length; ++i) {
                    item = this.innerVidList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(6, item);
                    }
                }
            }

            if (this.externalVidList != null && this.externalVidList.length > 0) {
                for (i = 0; i < this.externalVidList.length; ++i) {
                    item = this.externalVidList[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(7, item);
                    }
                }
            }

            return size;
        }

        /**
         * Appends to the lists already held rather than replacing them, so merging two buffers
         * concatenates their entries.
         */
        public QyDiskProto.ShareAuthList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int arrayLength;
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means the input is used up.
                    case 0:
                        return this;
                    default:
                        // storeUnknownField keeps unrecognised fields so they can be written back
                        // out. It returns false on an end-group tag, which ends this message.
                        if (super.storeUnknownField(input, tag)) {
                            continue;
                        }

                        return this;
                    case 10:
                        // Counts how many field-1 entries follow back to back, starting with the
                        // current one, without consuming them.
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.vidList == null ? 0 : this.vidList.length;
                        // New array = old entries plus the run just counted. For example, 2 held
                        // and 3 incoming give 5 slots, with slots 2 to 4 filled below.
                        QyDiskProto.ShareAuthItem[] newArray = new QyDiskProto.ShareAuthItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(this.vidList, 0, newArray, 0, i);
                        }

                        // Every slot but the last reads its message and then the next tag. That
                        // tag is known to be another field-1 entry, because
                        // getRepeatedFieldArrayLength counted it.
                        while (i < newArray.length - 1) {
                            newArray[i] = new QyDiskProto.ShareAuthItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }

                        // The last element is read without consuming a tag afterwards. The outer
                        // readTag then sees whatever field follows the run.
                        newArray[i] = new QyDiskProto.ShareAuthItem();
                        input.readMessage(newArray[i]);
                        this.vidList = newArray;
                        break;
                    case 18:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        i = this.partyList == null ? 0 : this.partyList.length;
                        newArray = new QyDiskProto.ShareAuthItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(this.partyList, 0, newArray, 0, i);
                        }

                        while (i < newArray.length - 1) {
                            newArray[i] = new QyDiskProto.ShareAuthItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }

                        newArray[i] = new QyDiskProto.ShareAuthItem();
                        input.readMessage(newArray[i]);
                        this.partyList = newArray;
                        break;
                    case 26:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        i = this.tagList == null ? 0 : this.tagList.length;
                        newArray = new QyDiskProto.ShareAuthItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(this.tagList, 0, newArray, 0, i);
                        }

                        while (i < newArray.length - 1) {
                            newArray[i] = new QyDiskProto.ShareAuthItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }

                        newArray[i] = new QyDiskProto.ShareAuthItem();
                        input.readMessage(newArray[i]);
                        this.tagList = newArray;
                        break;
                    case 34:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        i = this.roomList == null ? 0 : this.roomList.length;
                        newArray = new QyDiskProto.ShareAuthItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(this.roomList, 0, newArray, 0, i);
                        }

                        while (i < newArray.length - 1) {
                            newArray[i] = new QyDiskProto.ShareAuthItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }

                        newArray[i] = new QyDiskProto.ShareAuthItem();
                        input.readMessage(newArray[i]);
                        this.roomList = newArray;
                        break;
                    case 42:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        i = this.wxList == null ? 0 : this.wxList.length;
                        newArray = new QyDiskProto.ShareAuthItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(this.wxList, 0, newArray, 0, i);
                        }

                        while (i < newArray.length - 1) {
                            newArray[i] = new QyDiskProto.ShareAuthItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }

                        newArray[i] = new QyDiskProto.ShareAuthItem();
                        input.readMessage(newArray[i]);
                        this.wxList = newArray;
                        break;
                    case 50:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        i = this.innerVidList == null ? 0 : this.innerVidList.length;
                        newArray = new QyDiskProto.ShareAuthItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(this.innerVidList, 0, newArray, 0, i);
                        }

                        while (i < newArray.length - 1) {
                            newArray[i] = new QyDiskProto.ShareAuthItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }

                        newArray[i] = new QyDiskProto.ShareAuthItem();
                        input.readMessage(newArray[i]);
                        this.innerVidList = newArray;
                        break;
                    case 58:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                        i = this.externalVidList == null ? 0 : this.externalVidList.length;
                        newArray = new QyDiskProto.ShareAuthItem[arrayLength + i];
                        if (i != 0) {
                            System.arraycopy(this.externalVidList, 0, newArray, 0, i);
                        }

                        while (i < newArray.length - 1) {
                            newArray[i] = new QyDiskProto.ShareAuthItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            ++i;
                        }

                        newArray[i] = new QyDiskProto.ShareAuthItem();
                        input.readMessage(newArray[i]);
                        this.externalVidList = newArray;
                }
            }
        }

        /**
         * Builds a fresh instance and parses the whole array. Malformed input throws
         * InvalidProtocolBufferNanoException.
         */
        public static QyDiskProto.ShareAuthList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyDiskProto.ShareAuthList(), data);
        }

        /**
         * Reads from the stream's current position until tag 0 or an end-group tag. It shares the
         * stream, so the stream's position after return depends on where parsing stopped.
         */
        public static QyDiskProto.ShareAuthList parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new QyDiskProto.ShareAuthList()).mergeFrom(input);
        }
    }

    /**
     * One share-permission entry. Numeric fields are varints and the two names are raw bytes. A
     * field at its default (0 or a zero-length array) is never written, so after a round trip it
     * cannot be told apart from an absent one.
     */
    final class ShareAuthItem extends ExtendableMessageNano<ShareAuthItem> {

        private static volatile ShareAuthItem[] _emptyArray;
        public long id;
        public int auth;
        public byte[] name;
        public byte[] corpName;
        public long uinForWx;
        public long fromVid;

        public static ShareAuthItem[] emptyArray() {
            if (QyDiskProto.ShareAuthItem._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (QyDiskProto.ShareAuthItem._emptyArray == null) {
                        QyDiskProto.ShareAuthItem._emptyArray = new QyDiskProto.ShareAuthItem[0];
                    }
                }
            }

            return QyDiskProto.ShareAuthItem._emptyArray;
        }

        public ShareAuthItem() {
            this.clear();
        }

        /**
         * Byte fields reset to the shared EMPTY_BYTES and not to null, so the Arrays.equals checks
         * in writeTo and computeSerializedSize see "empty".
         */
        public QyDiskProto.ShareAuthItem clear() {
            this.id = 0L;
            this.auth = 0;
            this.name = WireFormatNano.EMPTY_BYTES;
            this.corpName = WireFormatNano.EMPTY_BYTES;
            this.uinForWx = 0L;
            this.fromVid = 0L;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // id, uinForWx and fromVid go out as uint64. A negative long is sent as its unsigned
            // bit pattern and takes the full 10 varint bytes.
            if (this.id != 0L) {
                output.writeUInt64(1, this.id);
            }

            if (this.auth != 0) {
                // int32 on the wire, so a negative auth is sign-extended and takes 10 bytes.
                output.writeInt32(2, this.auth);
            }

            // Compares contents, not identity, so any zero-length array is left out, not just
            // EMPTY_BYTES.
            if (!Arrays.equals(this.name, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.name);
            }

            if (!Arrays.equals(this.corpName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.corpName);
            }

            if (this.uinForWx != 0L) {
                output.writeUInt64(5, this.uinForWx);
            }

            if (this.fromVid != 0L) {
                output.writeUInt64(6, this.fromVid);
            }

            super.writeTo(output);
        }

        /**
         * Mirrors writeTo's default checks field for field. Keep the two in step.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.id != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.id);
            }

            if (this.auth != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.auth);
            }

            if (!Arrays.equals(this.name, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.name);
            }

            if (!Arrays.equals(this.corpName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.corpName);
            }

            if (this.uinForWx != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.uinForWx);
            }

            if (this.fromVid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.fromVid);
            }

            return size;
        }

        /**
         * For scalar fields a repeated tag overwrites the earlier value, so the last occurrence
         * wins.
         */
        public QyDiskProto.ShareAuthItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags are (field << 3) | wire type. Varint fields 1, 2, 5 and 6 give 8, 16,
                    // 40 and 48, and byte fields 3 and 4 give 26 and 34.
                    case 8:
                        this.id = input.readUInt64();
                        break;
                    case 16:
                        // Only known auth values are kept; others are skipped.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 255:
                                this.auth = value;
                                break;
                            // An unlisted auth value has already been consumed by readInt32. It is
                            // neither stored nor kept as an unknown field, so auth keeps its
                            // previous value and the number is lost on re-serialization.
                            default:
                                break;
                        }
                        break;
                    case 26:
                        this.name = input.readBytes();
                        break;
                    case 34:
                        this.corpName = input.readBytes();
                        break;
                    case 40:
                        this.uinForWx = input.readUInt64();
                        break;
                    case 48:
                        this.fromVid = input.readUInt64();
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            continue;
                        }

                        return this;
                }
            }
        }

        public static QyDiskProto.ShareAuthItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyDiskProto.ShareAuthItem(), data);
        }

        public static QyDiskProto.ShareAuthItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new QyDiskProto.ShareAuthItem()).mergeFrom(input);
        }
    }

    /**
     * Response carrying a single byte field, fullPath, as field 1 (tag 10). An empty fullPath is
     * not written.
     */
    final class SetDocSavePathRsp extends ExtendableMessageNano<SetDocSavePathRsp> {

        private static volatile SetDocSavePathRsp[] _emptyArray;
        public byte[] fullPath;

        public static SetDocSavePathRsp[] emptyArray() {
            if (QyDiskProto.SetDocSavePathRsp._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (QyDiskProto.SetDocSavePathRsp._emptyArray == null) {
                        QyDiskProto.SetDocSavePathRsp._emptyArray = new QyDiskProto.SetDocSavePathRsp[0];
                    }
                }
            }

            return QyDiskProto.SetDocSavePathRsp._emptyArray;
        }

        public SetDocSavePathRsp() {
            this.clear();
        }

        public QyDiskProto.SetDocSavePathRsp clear() {
            this.fullPath = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!Arrays.equals(this.fullPath, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.fullPath);
            }

            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.fullPath, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.fullPath);
            }

            return size;
        }

        /**
         * A repeated field-1 entry replaces fullPath rather than appending to it.
         */
        public QyDiskProto.SetDocSavePathRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.fullPath = input.readBytes();
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            continue;
                        }

                        return this;
                }
            }
        }

        public static QyDiskProto.SetDocSavePathRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyDiskProto.SetDocSavePathRsp(), data);
        }

        public static QyDiskProto.SetDocSavePathRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new QyDiskProto.SetDocSavePathRsp()).mergeFrom(input);
        }
    }

}
