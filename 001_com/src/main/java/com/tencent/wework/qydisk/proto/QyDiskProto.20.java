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

/**
 * Nano-protobuf messages for the disk file requests and responses. Each field is written only when
 * it differs from its default, so a receiver cannot tell a default value from an absent one.
 */
public interface QyDiskProto {

    public static final class FileInfoRsp extends ExtendableMessageNano<FileInfoRsp> {
        public FileItem item = null;

        private static volatile FileInfoRsp[] _emptyArray;

        /**
         * A shared zero-length array, created once under the library's lazy-init lock. The
         * volatile field and the second null check keep concurrent first callers from creating it
         * twice.
         */
        public static FileInfoRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileInfoRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileInfoRsp() {
            clear();
        }

        /**
         * Resets every field to its default and drops unknown fields. A cachedSize of -1 marks the
         * serialized size as not yet computed.
         */
        public FileInfoRsp clear() {
            item = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.item != null) {
                output.writeMessage(1, this.item);
            }
            // Unknown fields kept by mergeFrom are written after the known ones, so fields this
            // class does not declare survive a parse-and-write round trip.
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // This must add exactly what writeTo emits, under the same conditions. When this
            // message is nested, the size becomes its length prefix, so any mismatch corrupts the
            // enclosing stream.
            int size = super.computeSerializedSize();
            if (this.item != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.item);
            }
            return size;
        }

        @Override
        public FileInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads tags until the input or the current length limit ends. A tag is field number ×
            // 8 plus wire type, so 10 means field 1, length-delimited.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, or at the length limit when this
                    // message is nested.
                    case 0:
                        return this;

                    case 10:
                        // A repeated field-1 entry merges into the existing item instead of
                        // replacing it, as protobuf requires for embedded messages.
                        if (this.item == null) {
                            this.item = new FileItem();
                        }
                        input.readMessage(this.item);
                        break;

                    default:
                        // Unrecognized tags are skipped and stored for re-serialization.
                        // storeUnknownField returns false on an end-group tag, which ends this
                        // message.
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException on malformed or truncated data.
         */
        public static FileInfoRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileInfoRsp(), data);
        }

        /**
         * Reads until the input's end or its current limit; the caller owns positioning the input.
         */
        public static FileInfoRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FileInfoRsp().mergeFrom(input);
        }
    }

    public static final class FileListReq extends ExtendableMessageNano<FileListReq> {
        /**
         * These are uint64 on the wire but held in a signed long, so values above Long.MAX_VALUE
         * read back as negative.
         */
        public long corpId = 0L;
        public long vid = 0L;
        public byte[] spaceId = WireFormatNano.EMPTY_BYTES;

        public long seq = 0L;
        public long start = 0L;
        public long limit = 0L;

        public byte[] ver = WireFormatNano.EMPTY_BYTES;

        private static volatile FileListReq[] _emptyArray;

        public static FileListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileListReq() {
            clear();
        }

        public FileListReq clear() {
            corpId = 0L;
            vid = 0L;
            spaceId = WireFormatNano.EMPTY_BYTES;
            seq = 0L;
            start = 0L;
            limit = 0L;
            ver = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero is the default and is omitted, so a corpId of 0 never reaches the wire.
            if (this.corpId != 0L) {
                output.writeUInt64(1, this.corpId);
            }
            if (this.vid != 0L) {
                output.writeUInt64(2, this.vid);
            }
            // Zero-length arrays are omitted like defaults. Arrays.equals compares contents, not
            // identity, so any empty array counts as unset.
            if (!Arrays.equals(this.spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.spaceId);
            }
            if (this.seq != 0L) {
                output.writeUInt64(4, this.seq);
            }
            if (this.start != 0L) {
                output.writeUInt64(5, this.start);
            }
            if (this.limit != 0L) {
                output.writeUInt64(6, this.limit);
            }
            if (!Arrays.equals(this.ver, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(7, this.ver);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.corpId != 0L) {
                // Varint size example: a corpId of 300 costs 1 tag byte plus 2 varint bytes, 3 in
                // all.
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
            }
            if (this.vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            }
            if (!Arrays.equals(this.spaceId, WireFormatNano.EMPTY_BYTES)) {
                // Bytes size example: a 5-byte spaceId costs 1 tag byte, 1 length byte and 5 data
                // bytes, 7 in all.
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.spaceId);
            }
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(4, this.seq);
            }
            if (this.start != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.start);
            }
            if (this.limit != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.limit);
            }
            if (!Arrays.equals(this.ver, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(7, this.ver);
            }
            return size;
        }

        @Override
        public FileListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    // Tag 8 is field 1 as a varint; likewise 16, 32, 40 and 48 are fields 2, 4, 5
                    // and 6.
                    case 8:
                        this.corpId = input.readUInt64();
                        break;

                    case 16:
                        this.vid = input.readUInt64();
                        break;

                    case 26:
                        // When a scalar or bytes field repeats in the input, the last occurrence
                        // wins.
                        this.spaceId = input.readBytes();
                        break;

                    case 32:
                        this.seq = input.readUInt64();
                        break;

                    case 40:
                        this.start = input.readUInt64();
                        break;

                    case 48:
                        this.limit = input.readUInt64();
                        break;

                    // Tag 58 is field 7 with wire type 2 (7 × 8 + 2).
                    case 58:
                        this.ver = input.readBytes();
                        break;

                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static FileListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileListReq(), data);
        }

        public static FileListReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FileListReq().mergeFrom(input);
        }
    }

    public static final class FileListRsp extends ExtendableMessageNano<FileListRsp> {
        public QyDiskProto.FileItemList list = null;
        public long seq = 0L;

        private static volatile FileListRsp[] _emptyArray;

        public static FileListRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileListRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileListRsp() {
            clear();
        }

        public FileListRsp clear() {
            list = null;
            seq = 0L;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.list != null) {
                output.writeMessage(1, this.list);
            }
            if (this.seq != 0L) {
                output.writeUInt64(2, this.seq);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.list != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.list);
            }
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.seq);
            }
            return size;
        }

        @Override
        public FileListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 10:
                        // A repeated field-1 entry merges into the existing list rather than
                        // replacing it.
                        if (this.list == null) {
                            this.list = new FileItemList();
                        }
                        input.readMessage(this.list);
                        break;

                    case 16:
                        this.seq = input.readUInt64();
                        break;

                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static FileListRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileListRsp(), data);
        }

        public static FileListRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FileListRsp().mergeFrom(input);
        }
    }

    public static final class FileListByFatherIdReq extends ExtendableMessageNano<FileListByFatherIdReq> {
        public long corpId = 0L;
        public long vid = 0L;
        public byte[] spaceId = WireFormatNano.EMPTY_BYTES;

        public byte[] fatherId = WireFormatNano.EMPTY_BYTES;
        public long start = 0L;
        public long limit = 0L;

        private static volatile FileListByFatherIdReq[] _emptyArray;

        public static FileListByFatherIdReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileListByFatherIdReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileListByFatherIdReq() {
            clear();
        }

        public FileListByFatherIdReq clear() {
            corpId = 0L;
            vid = 0L;
            spaceId = WireFormatNano.EMPTY_BYTES;
            fatherId = WireFormatNano.EMPTY_BYTES;
            start = 0L;
            limit = 0L;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.corpId != 0L) {
                output.writeUInt64(1, this.corpId);
            }
            if (this.vid != 0L) {
                output.writeUInt64(2, this.vid);
            }
            if (!Arrays.equals(this.spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.spaceId);
            }
            if (!Arrays.equals(this.fatherId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.fatherId);
            }
            if (this.start != 0L) {
                output.writeUInt64(5, this.start);
            }
            if (this.limit != 0L) {
                output.writeUInt64(6, this.limit);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
            }
            if (this.vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            }
            if (!Arrays.equals(this.spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.spaceId);
            }
            if (!Arrays.equals(this.fatherId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.fatherId);
            }
            if (this.start != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.start);
            }
            if (this.limit != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.limit);
            }
            return size;
        }

        @Override
        public FileListByFatherIdReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 8:
                        this.corpId = input.readUInt64();
                        break;

                    case 16:
                        this.vid = input.readUInt64();
                        break;

                    case 26:
                        this.spaceId = input.readBytes();
                        break;

                    case 34:
                        this.fatherId = input.readBytes();
                        break;

                    case 40:
                        this.start = input.readUInt64();
                        break;

                    case 48:
                        this.limit = input.readUInt64();
                        break;

                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static FileListByFatherIdReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileListByFatherIdReq(), data);
        }

        public static FileListByFatherIdReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FileListByFatherIdReq().mergeFrom(input);
        }
    }

    public static final class FileListByFatherIdRsp extends ExtendableMessageNano<FileListByFatherIdRsp> {
        public QyDiskProto.FileItemList list = null;
        public long total = 0L;

        private static volatile FileListByFatherIdRsp[] _emptyArray;

        public static FileListByFatherIdRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileListByFatherIdRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileListByFatherIdRsp() {
            clear();
        }

        public FileListByFatherIdRsp clear() {
            list = null;
            total = 0L;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.list != null) {
                output.writeMessage(1, this.list);
            }
            if (this.total != 0L) {
                output.writeUInt64(2, this.total);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.list != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.list);
            }
            if (this.total != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.total);
            }
            return size;
        }

        @Override
        public FileListByFatherIdRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 10:
                        // A repeated field-1 entry merges into the existing list rather than
                        // replacing it.
                        if (this.list == null) {
                            this.list = new FileItemList();
                        }
                        input.readMessage(this.list);
                        break;

                    case 16:
                        this.total = input.readUInt64();
                        break;

                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static FileListByFatherIdRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileListByFatherIdRsp(), data);
        }

        public static FileListByFatherIdRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FileListByFatherIdRsp().mergeFrom(input);
        }
    }

    public static final class FileMgrReq extends ExtendableMessageNano<FileMgrReq> {

        /**
         * The default is 1, not 0. The writer omits func only when it equals 1, and clear restores
         * 1, so a reader assuming another default would misread an omitted func.
         */
        public int func = 1;
        public long corpId = 0L;
        public long vid = 0L;

        public byte[] fileId = WireFormatNano.EMPTY_BYTES;

        public byte[] destFatherId = WireFormatNano.EMPTY_BYTES;
        public byte[] fileName = WireFormatNano.EMPTY_BYTES;
        public byte[][] fileIds = WireFormatNano.EMPTY_BYTES_ARRAY;

        private static volatile FileMgrReq[] _emptyArray;

        public static FileMgrReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileMgrReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileMgrReq() {
            clear();
        }

        public FileMgrReq clear() {
            func = 1;
            corpId = 0L;
            vid = 0L;
            fileId = WireFormatNano.EMPTY_BYTES;
            fileIds = WireFormatNano.EMPTY_BYTES_ARRAY;
            fileName = WireFormatNano.EMPTY_BYTES;
            destFatherId = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An explicit func of 1 is never written; the reader restores it from the shared
            // default.
            if (this.func != 1) {
                output.writeInt32(1, this.func);
            }
            if (this.corpId != 0L) {
                output.writeUInt64(2, this.corpId);
            }
            if (this.vid != 0L) {
                output.writeUInt64(3, this.vid);
            }
            if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.fileId);
            }
            // Each non-null element becomes its own field-5 entry, in array order. Null elements
            // are skipped, so a round trip can return fewer ids than were set.
            if ((this.fileIds != null) && (this.fileIds.length > 0)) {
                for (int i = 0; i < this.fileIds.length; i++) {
                    byte[] element = this.fileIds[i];
                    if (element != null) {
                        output.writeBytes(5, element);
                    }
                }
            }
            if (!Arrays.equals(this.fileName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, this.fileName);
            }
            if (!Arrays.equals(this.destFatherId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(7, this.destFatherId);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.func != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.func);
            }
            if (this.corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.corpId);
            }
            if (this.vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.vid);
            }
            if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.fileId);
            }
            if ((this.fileIds != null) && (this.fileIds.length > 0)) {
                // Field 5 with wire type 2 gives tag 42, which fits in one varint byte. For
                // example, two ids of 3 and 4 bytes cost (1+3)+(1+4) = 9 data bytes plus 2 tag
                // bytes, 11 in all.
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.fileIds.length; i++) {
                    byte[] element = this.fileIds[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
                    }
                }
                size += dataSize;
                // one tag byte per non-null element
                size += 1 * dataCount;
            }
            if (!Arrays.equals(this.fileName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.fileName);
            }
            if (!Arrays.equals(this.destFatherId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(7, this.destFatherId);
            }
            return size;
        }

        @Override
        public FileMgrReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 8:
                        // The value is consumed either way. An unlisted command leaves func at its
                        // previous value (1 after clear) and is not kept among the unknown fields,
                        // so it is lost on re-serialization.
                        int value = input.readInt32();
                        // only known command values are accepted; others are ignored
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                this.func = value;
                                break;
                        }
                        break;

                    case 16:
                        this.corpId = input.readUInt64();
                        break;

                    case 24:
                        this.vid = input.readUInt64();
                        break;

                    case 34:
                        this.fileId = input.readBytes();
                        break;

                    case 42:
                        // Counts the run of consecutive tag-42 entries starting here, then rewinds
                        // the input, so the array is grown only once per run instead of once per
                        // element.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        // New entries are appended after any already parsed. Ids split across
                        // separate runs, or across several merges into the same object, are all
                        // kept in the order they arrived.
                        int i = this.fileIds == null ? 0 : this.fileIds.length;
                        byte[][] newArray = new byte[i + arrayLength][];
                        if (i != 0) {
                            System.arraycopy(this.fileIds, 0, newArray, 0, i);
                        }
                        // Every element but the last also consumes the tag that follows it. The
                        // count already guarantees that tag is another 42.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readBytes();
                            input.readTag();
                        }

                        // The last element is read without consuming a tag, which leaves the next
                        // tag for the outer loop to dispatch.
                        newArray[i] = input.readBytes();
                        this.fileIds = newArray;
                        break;

                    case 50:
                        this.fileName = input.readBytes();
                        break;

                    case 58:
                        this.destFatherId = input.readBytes();
                        break;

                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static FileMgrReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileMgrReq(), data);
        }

        public static FileMgrReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FileMgrReq().mergeFrom(input);
        }
    }
}
