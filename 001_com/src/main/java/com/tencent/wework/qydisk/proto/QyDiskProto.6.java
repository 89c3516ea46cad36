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
 * Each nested class maps one wire message. Field numbers and wire types in writeTo,
 * computeSerializedSize and mergeFrom must stay in step, or data written by one side is misread by
 * the other.
 */
public interface QyDiskProto {

    public static final class DocTplMgrReq extends ExtendableMessageNano<DocTplMgrReq> {
        private static volatile DocTplMgrReq[] _emptyArray;
        public long corpId;
        public int func;
        public long vid;

        /**
         * Double-checked locking on the volatile field creates one shared zero-length array
         * lazily. Callers must not rely on getting a distinct instance.
         */
        public static DocTplMgrReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DocTplMgrReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() sets every field to its wire default, so a new instance writes zero bytes until
         * a field is set.
         */
        public DocTplMgrReq() {
            clear();
        }

        public DocTplMgrReq clear() {
            this.func = 0;
            this.vid = 0;
            this.corpId = 0;
            this.unknownFieldData = null;
            // -1 marks the size as not yet computed. It must be reset whenever fields change
            // through clear, so a stale cached length is never used by an enclosing writeMessage.
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero values are never written, so a reader cannot tell an explicit 0 from an absent
            // field. Both parse back as 0.
            if (this.func != 0) {
                output.writeInt32(1, this.func);
            }
            if (this.vid != 0) {
                // A negative long is encoded as its unsigned 64-bit pattern and always takes 10
                // bytes. readUInt64 returns it as the same negative long.
                output.writeUInt64(2, this.vid);
            }
            if (this.corpId != 0) {
                output.writeUInt64(3, this.corpId);
            }
            // Unknown fields kept by mergeFrom are appended after the known ones, so they survive
            // a parse and write round trip.
            super.writeTo(output);
        }

        /**
         * The sum must match exactly what writeTo emits, using the same skip-if-default tests.
         * Length prefixes of enclosing messages are built from it.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.func != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.func);
            }
            if (this.vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            }
            if (this.corpId != 0) {
                // Returning early for the last field gives the same total as adding it to size.
                return size + CodedOutputByteBufferNano.computeUInt64Size(3, this.corpId);
            }
            return size;
        }

        /**
         * Fields are not cleared first. Calling this on a populated instance overlays the new
         * values, and for scalars the last occurrence wins.
         */
        public DocTplMgrReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means the input is exhausted, or the current limit has been reached
                    // when this message is embedded.
                    case 0:
                        return this;
                    // Tag is (field number << 3) | wire type, so 8 is field 1 as a varint, 16 is
                    // field 2 and 24 is field 3.
                    case 8:
                        // func is written with writeInt32. A negative value would take 10 bytes,
                        // though only 0 to 2 are accepted when reading.
                        int value = input.readInt32();
                        // Unknown enum values are ignored
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.func = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 16:
                        this.vid = input.readUInt64();
                        break;
                    case 24:
                        this.corpId = input.readUInt64();
                        break;
                    default:
                        // storeUnknownField keeps fields this version does not know. It returns
                        // false on an end-group tag, which ends this message.
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        /**
         * The whole array is parsed into a fresh instance. Malformed input is reported as
         * InvalidProtocolBufferNanoException.
         */
        public static DocTplMgrReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DocTplMgrReq(), data);
        }

        /**
         * This reads until tag 0 or the input's current limit. When the message is embedded, the
         * caller must have pushed a limit, or reading runs into the following data.
         */
        public static DocTplMgrReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new DocTplMgrReq().mergeFrom(input);
        }
    }

    public static final class DocTplItem extends ExtendableMessageNano<DocTplItem> {
        private static volatile DocTplItem[] _emptyArray;
        public byte[] cata;
        public long cataOrder;
        public byte[] mobileThumbnail;
        public long openTime;
        public long order;
        public byte[] thumbnail;
        public byte[] tplId;
        public byte[] tplLang;
        public byte[] tplName;
        public int type;

        public static DocTplItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DocTplItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public DocTplItem() {
            clear();
        }

        public DocTplItem clear() {
            // Byte fields start as the shared empty array, not null. The write path compares
            // against EMPTY_BYTES and then writes the field.
            this.tplId = WireFormatNano.EMPTY_BYTES;
            this.type = 0;
            this.tplName = WireFormatNano.EMPTY_BYTES;
            this.thumbnail = WireFormatNano.EMPTY_BYTES;
            this.order = 0;
            this.cata = WireFormatNano.EMPTY_BYTES;
            this.openTime = 0;
            this.cataOrder = 0;
            this.tplLang = WireFormatNano.EMPTY_BYTES;
            this.mobileThumbnail = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Arrays.equals compares contents, so any zero-length array is skipped, not only the
            // shared EMPTY_BYTES instance.
            if (!Arrays.equals(this.tplId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.tplId);
            }
            if (this.type != 0) {
                // type is an int on the wire as uint32. A value read back above 2^31 - 1 appears
                // negative here.
                output.writeUInt32(2, this.type);
            }
            if (!Arrays.equals(this.tplName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.tplName);
            }
            if (!Arrays.equals(this.thumbnail, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.thumbnail);
            }
            // order, openTime and cataOrder use uint64 and are skipped when 0. A value of 0 is
            // therefore indistinguishable from unset.
            if (this.order != 0) {
                output.writeUInt64(5, this.order);
            }
            if (!Arrays.equals(this.cata, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, this.cata);
            }
            if (this.openTime != 0) {
                output.writeUInt64(7, this.openTime);
            }
            if (this.cataOrder != 0) {
                output.writeUInt64(8, this.cataOrder);
            }
            if (!Arrays.equals(this.tplLang, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(9, this.tplLang);
            }
            if (!Arrays.equals(this.mobileThumbnail, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(10, this.mobileThumbnail);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.tplId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.tplId);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.type);
            }
            if (!Arrays.equals(this.tplName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.tplName);
            }
            if (!Arrays.equals(this.thumbnail, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.thumbnail);
            }
            if (this.order != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.order);
            }
            if (!Arrays.equals(this.cata, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.cata);
            }
            if (this.openTime != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(7, this.openTime);
            }
            if (this.cataOrder != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(8, this.cataOrder);
            }
            if (!Arrays.equals(this.tplLang, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(9, this.tplLang);
            }
            if (!Arrays.equals(this.mobileThumbnail, WireFormatNano.EMPTY_BYTES)) {
                return size + CodedOutputByteBufferNano.computeBytesSize(10, this.mobileThumbnail);
            }
            return size;
        }

        public DocTplItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags here are field number << 3 plus wire type 2 for bytes or 0 for varints.
                    // For example, 10 is field 1 bytes, 40 is field 5 varint and 82 is field 10
                    // bytes.
                    case 10:
                        this.tplId = input.readBytes();
                        break;
                    case 16:
                        this.type = input.readUInt32();
                        break;
                    case 26:
                        this.tplName = input.readBytes();
                        break;
                    case 34:
                        this.thumbnail = input.readBytes();
                        break;
                    case 40:
                        this.order = input.readUInt64();
                        break;
                    case 50:
                        this.cata = input.readBytes();
                        break;
                    case 56:
                        this.openTime = input.readUInt64();
                        break;
                    case 64:
                        this.cataOrder = input.readUInt64();
                        break;
                    case 74:
                        this.tplLang = input.readBytes();
                        break;
                    case 82:
                        this.mobileThumbnail = input.readBytes();
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        public static DocTplItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DocTplItem(), data);
        }

        public static DocTplItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new DocTplItem().mergeFrom(input);
        }
    }

    public static final class QyGetXidFileItemReq extends ExtendableMessageNano<QyGetXidFileItemReq> {
        private static volatile QyGetXidFileItemReq[] _emptyArray;
        public long corpId;
        public byte[] fileBuff;
        public long vid;

        public static QyGetXidFileItemReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyGetXidFileItemReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyGetXidFileItemReq() {
            clear();
        }

        public QyGetXidFileItemReq clear() {
            this.corpId = 0;
            this.vid = 0;
            this.fileBuff = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.corpId != 0) {
                output.writeUInt64(1, this.corpId);
            }
            if (this.vid != 0) {
                output.writeUInt64(2, this.vid);
            }
            // fileBuff is sent as a length-delimited field 3. An empty array is not sent at all.
            if (!Arrays.equals(this.fileBuff, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.fileBuff);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.corpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
            }
            if (this.vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            }
            if (!Arrays.equals(this.fileBuff, WireFormatNano.EMPTY_BYTES)) {
                return size + CodedOutputByteBufferNano.computeBytesSize(3, this.fileBuff);
            }
            return size;
        }

        public QyGetXidFileItemReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        this.fileBuff = input.readBytes();
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        public static QyGetXidFileItemReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyGetXidFileItemReq(), data);
        }

        public static QyGetXidFileItemReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QyGetXidFileItemReq().mergeFrom(input);
        }
    }

    public static final class QyGetXidFileItemRsp extends ExtendableMessageNano<QyGetXidFileItemRsp> {
        private static volatile QyGetXidFileItemRsp[] _emptyArray;
        public FileItem item;

        public static QyGetXidFileItemRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyGetXidFileItemRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyGetXidFileItemRsp() {
            clear();
        }

        public QyGetXidFileItemRsp clear() {
            // null means no item was present. writeTo then omits field 1 entirely, rather than
            // writing an empty FileItem.
            this.item = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A non-null item is always written, even if all its fields are defaults.
            if (this.item != null) {
                output.writeMessage(1, this.item);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.item != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(1, this.item);
            }
            return size;
        }

        public QyGetXidFileItemRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // A repeated field 1 merges into the existing FileItem instead of
                        // replacing it, so later occurrences only overwrite the sub-fields they
                        // carry.
                        if (this.item == null) {
                            this.item = new FileItem();
                        }
                        input.readMessage(this.item);
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        public static QyGetXidFileItemRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyGetXidFileItemRsp(), data);
        }

        public static QyGetXidFileItemRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QyGetXidFileItemRsp().mergeFrom(input);
        }
    }

    public static final class QyReplaceXidSpacePermissionReq extends ExtendableMessageNano<QyReplaceXidSpacePermissionReq> {
        private static volatile QyReplaceXidSpacePermissionReq[] _emptyArray;
        public long corpId;
        public byte[] spaceBuff;
        public long vid;

        public static QyReplaceXidSpacePermissionReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyReplaceXidSpacePermissionReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyReplaceXidSpacePermissionReq() {
            clear();
        }

        public QyReplaceXidSpacePermissionReq clear() {
            this.corpId = 0;
            this.vid = 0;
            this.spaceBuff = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.corpId != 0) {
                output.writeUInt64(1, this.corpId);
            }
            if (this.vid != 0) {
                output.writeUInt64(2, this.vid);
            }
            // spaceBuff is sent as a length-delimited field 3. An empty array is not sent at all.
            if (!Arrays.equals(this.spaceBuff, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.spaceBuff);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.corpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
            }
            if (this.vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            }
            if (!Arrays.equals(this.spaceBuff, WireFormatNano.EMPTY_BYTES)) {
                return size + CodedOutputByteBufferNano.computeBytesSize(3, this.spaceBuff);
            }
            return size;
        }

        public QyReplaceXidSpacePermissionReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        this.spaceBuff = input.readBytes();
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        public static QyReplaceXidSpacePermissionReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyReplaceXidSpacePermissionReq(), data);
        }

        public static QyReplaceXidSpacePermissionReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QyReplaceXidSpacePermissionReq().mergeFrom(input);
        }
    }

    public static final class QyReplaceXidSpacePermissionRsp extends ExtendableMessageNano<QyReplaceXidSpacePermissionRsp> {
        private static volatile QyReplaceXidSpacePermissionRsp[] _emptyArray;
        public SpaceItem item;

        public static QyReplaceXidSpacePermissionRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyReplaceXidSpacePermissionRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyReplaceXidSpacePermissionRsp() {
            clear();
        }

        public QyReplaceXidSpacePermissionRsp clear() {
            // null means no item. An empty SpaceItem that has been set is still written, as a
            // zero-length field 1.
            this.item = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.item != null) {
                output.writeMessage(1, this.item);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.item != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(1, this.item);
            }
            return size;
        }

        public QyReplaceXidSpacePermissionRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // A repeated field 1 merges into the existing SpaceItem rather than
                        // replacing it, as with any embedded message.
                        if (this.item == null) {
                            this.item = new SpaceItem();
                        }
                        input.readMessage(this.item);
                        break;
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        public static QyReplaceXidSpacePermissionRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyReplaceXidSpacePermissionRsp(), data);
        }

        public static QyReplaceXidSpacePermissionRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QyReplaceXidSpacePermissionRsp().mergeFrom(input);
        }
    }

    /**
     * This message has no fields. Every tag read is kept as unknown data, and writing emits only
     * that data, or nothing.
     */
    public static final class QyReportRecentPreviewListRsp extends ExtendableMessageNano<QyReportRecentPreviewListRsp> {
        private static volatile QyReportRecentPreviewListRsp[] _emptyArray;

        public static QyReportRecentPreviewListRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyReportRecentPreviewListRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyReportRecentPreviewListRsp() {
            clear();
        }

        public QyReportRecentPreviewListRsp clear() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * The loop ends on tag 0, the end of input, or when storeUnknownField returns false on an
         * end-group tag.
         */
        public QyReportRecentPreviewListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
            } while (super.storeUnknownField(input, tag));
            return this;
        }

        public static QyReportRecentPreviewListRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyReportRecentPreviewListRsp(), data);
        }

        public static QyReportRecentPreviewListRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QyReportRecentPreviewListRsp().mergeFrom(input);
        }
    }
}
