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
 * Nested types of an interface are implicitly public and static, so each message is used as
 * QyDiskProto.Name without an outer instance.
 */
public interface QyDiskProto {

    /**
     * Message with one bytes field, number 1. The field numbers, not the order of the members, fix
     * the wire format.
     */
    final class QyCloudSaveInfo extends ExtendableMessageNano<QyCloudSaveInfo> {
        private static volatile QyCloudSaveInfo[] _emptyArray;
        public byte[] pbmsg;

        /**
         * Double-checked lazy init. The volatile field makes the array published inside the lock
         * visible to threads that skip the lock. Every message below repeats this pattern.
         */
        public static QyCloudSaveInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyCloudSaveInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyCloudSaveInfo() {
            clear();
        }

        /**
         * Resets every field to its proto default and drops kept unknown fields. A cachedSize of
         * -1 marks the cached serialized length as stale, so it is recomputed. Returns this for
         * chaining.
         */
        public QyCloudSaveInfo clear() {
            pbmsg = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano nano) throws IOException {
            // Any zero-length array counts as unset and is not written, not only the shared
            // EMPTY_BYTES instance. A reader cannot tell an empty payload from an absent one.
            if (!Arrays.equals(pbmsg, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(1, pbmsg);
            }
            // Unknown fields kept by mergeFrom are written after the known ones. Bytes this class
            // does not understand survive a parse and re-serialize.
            super.writeTo(nano);
        }

        @Override
        public int computeSerializedSize() {
            // This must skip exactly the fields writeTo skips, or a length prefix written from
            // this size will not match the bytes. Example: a 3-byte pbmsg adds 1 tag byte, 1
            // length byte and 3 data bytes, 5 in all.
            int total = super.computeSerializedSize();
            return !Arrays.equals(pbmsg, WireFormatNano.EMPTY_BYTES)
                    ? total + CodedOutputByteBufferNano.computeBytesSize(1, pbmsg) : total;
        }

        /**
         * Fields absent from the input keep their current values, so merging into a used instance
         * mixes old and new data. parseFrom starts from a fresh instance to avoid that. A field
         * that occurs twice ends up with its last value.
         */
        @Override
        public QyCloudSaveInfo mergeFrom(CodedInputByteBufferNano nano) throws IOException {
            while (true) {
                int tag = nano.readTag();
                // readTag returns 0 at the end of the input, which ends the message.
                if (tag == 0) {
                    return this;
                }

                // A tag is the field number shifted left 3, ORed with the wire type: 10 = field 1,
                // type 2 (length-delimited). The same field number with another wire type falls
                // through to the unknown-field path.
                if (tag == 10) {
                    pbmsg = nano.readBytes();
                } else {
                    // storeUnknownField returns false on an end-group tag, which ends this
                    // message. Other unknown fields are kept and parsing goes on.
                    if (!super.storeUnknownField(nano, tag)) {
                        return this;
                    }
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException on malformed or truncated input instead of
         * returning a partial message.
         */
        public static QyCloudSaveInfo parseFrom(byte[] bs) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyCloudSaveInfo(), bs);
        }

        public static QyCloudSaveInfo parseFrom(CodedInputByteBufferNano nano) throws IOException {
            return new QyCloudSaveInfo().mergeFrom(nano);
        }
    }

    /**
     * Response message with one bytes field, number 1.
     */
    final class QyCloudDiskTransferRsp extends ExtendableMessageNano<QyCloudDiskTransferRsp> {
        private static volatile QyCloudDiskTransferRsp[] _emptyArray;
        public byte[] stringRes;

        public static QyCloudDiskTransferRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyCloudDiskTransferRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyCloudDiskTransferRsp() {
            clear();
        }

        public QyCloudDiskTransferRsp clear() {
            stringRes = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano nano) throws IOException {
            if (!Arrays.equals(stringRes, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(1, stringRes);
            }
            super.writeTo(nano);
        }

        @Override
        public int computeSerializedSize() {
            int total = super.computeSerializedSize();
            return !Arrays.equals(stringRes, WireFormatNano.EMPTY_BYTES)
                    ? total + CodedOutputByteBufferNano.computeBytesSize(1, stringRes) : total;
        }

        @Override
        public QyCloudDiskTransferRsp mergeFrom(CodedInputByteBufferNano nano) throws IOException {
            while (true) {
                int tag = nano.readTag();
                if (tag == 0) {
                    return this;
                }

                if (tag == 10) {
                    stringRes = nano.readBytes();
                } else {
                    if (!super.storeUnknownField(nano, tag)) {
                        return this;
                    }
                }
            }
        }

        public static QyCloudDiskTransferRsp parseFrom(byte[] bs) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyCloudDiskTransferRsp(), bs);
        }

        public static QyCloudDiskTransferRsp parseFrom(CodedInputByteBufferNano nano) throws IOException {
            return new QyCloudDiskTransferRsp().mergeFrom(nano);
        }
    }

    /**
     * The field numbers jump from 3 to 8 for module. The wire number 8 stays fixed whatever the
     * order of the members.
     */
    final class QyCloudDiskTransferReq extends ExtendableMessageNano<QyCloudDiskTransferReq> {
        private static volatile QyCloudDiskTransferReq[] _emptyArray;
        /**
         * Declared uint32 but held in a Java int. Values above 2147483647 read back negative, e.g.
         * 3000000000 becomes -1294967296. The same holds for module.
         */
        public int cmdid;
        public byte[] cgiName;
        public byte[] stringReq;
        public int module;

        public static QyCloudDiskTransferReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyCloudDiskTransferReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyCloudDiskTransferReq() {
            clear();
        }

        public QyCloudDiskTransferReq clear() {
            cmdid = 0;
            cgiName = WireFormatNano.EMPTY_BYTES;
            stringReq = WireFormatNano.EMPTY_BYTES;
            module = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano nano) throws IOException {
            // Zero is never sent, so a reader sees a zero cmdid and an absent one alike.
            int cmdidValue = cmdid;
            if (cmdidValue != 0) {
                nano.writeUInt32(1, cmdidValue);
            }

            if (!Arrays.equals(cgiName, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(2, cgiName);
            }

            if (!Arrays.equals(stringReq, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(3, stringReq);
            }

            int moduleValue = module;
            if (moduleValue != 0) {
                nano.writeUInt32(8, moduleValue);
            }

            super.writeTo(nano);
        }

        @Override
        public int computeSerializedSize() {
            int total = super.computeSerializedSize();

            int cmdidValue = cmdid;
            if (cmdidValue != 0) {
                total += CodedOutputByteBufferNano.computeUInt32Size(1, cmdidValue);
            }

            if (!Arrays.equals(cgiName, WireFormatNano.EMPTY_BYTES)) {
                total += CodedOutputByteBufferNano.computeBytesSize(2, cgiName);
            }

            if (!Arrays.equals(stringReq, WireFormatNano.EMPTY_BYTES)) {
                total += CodedOutputByteBufferNano.computeBytesSize(3, stringReq);
            }

            int moduleValue = module;
            return moduleValue != 0 ? total + CodedOutputByteBufferNano.computeUInt32Size(8, moduleValue) : total;
        }

        @Override
        public QyCloudDiskTransferReq mergeFrom(CodedInputByteBufferNano nano) throws IOException {
            while (true) {
                int tag = nano.readTag();
                if (tag == 0) {
                    return this;
                }

                // 8 = field 1 varint, 18 = field 2 bytes, 26 = field 3 bytes, 64 = field 8 varint.
                if (tag == 8) {
                    cmdid = nano.readUInt32();
                } else if (tag == 18) {
                    cgiName = nano.readBytes();
                } else if (tag == 26) {
                    stringReq = nano.readBytes();
                } else if (tag == 64) {
                    module = nano.readUInt32();
                } else {
                    if (!super.storeUnknownField(nano, tag)) {
                        return this;
                    }
                }
            }
        }

        public static QyCloudDiskTransferReq parseFrom(byte[] bs) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyCloudDiskTransferReq(), bs);
        }

        public static QyCloudDiskTransferReq parseFrom(CodedInputByteBufferNano nano) throws IOException {
            return new QyCloudDiskTransferReq().mergeFrom(nano);
        }
    }

    /**
     * Field numbers are 1, 4 and 5; numbers 2 and 3 are not used by this class.
     */
    final class QyCheckFilePermissionRsp extends ExtendableMessageNano<QyCheckFilePermissionRsp> {
        private static volatile QyCheckFilePermissionRsp[] _emptyArray;
        public boolean showWaterMark;
        public int auth;
        public byte[] fileId;

        public static QyCheckFilePermissionRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyCheckFilePermissionRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyCheckFilePermissionRsp() {
            clear();
        }

        public QyCheckFilePermissionRsp clear() {
            showWaterMark = false;
            auth = 0;
            fileId = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano nano) throws IOException {
            // False is never written, so a reader sees false and absent alike.
            boolean showWaterMarkValue = showWaterMark;
            if (showWaterMarkValue) {
                nano.writeBool(1, showWaterMarkValue);
            }

            // auth goes out as an int32 varint. 255 takes two payload bytes (0xFF 0x01), so with
            // the tag the field costs 3 bytes.
            int authValue = auth;
            if (authValue != 0) {
                nano.writeInt32(4, authValue);
            }

            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(5, fileId);
            }

            super.writeTo(nano);
        }

        @Override
        public int computeSerializedSize() {
            int total = super.computeSerializedSize();

            boolean showWaterMarkValue = showWaterMark;
            if (showWaterMarkValue) {
                total += CodedOutputByteBufferNano.computeBoolSize(1, showWaterMarkValue);
            }

            int authValue = auth;
            if (authValue != 0) {
                total += CodedOutputByteBufferNano.computeInt32Size(4, authValue);
            }

            return !Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)
                    ? total + CodedOutputByteBufferNano.computeBytesSize(5, fileId) : total;
        }

        @Override
        public QyCheckFilePermissionRsp mergeFrom(CodedInputByteBufferNano nano) throws IOException {
            while (true) {
                int tag = nano.readTag();
                if (tag == 0) {
                    return this;
                }

                // 8 = field 1 varint, 32 = field 4 varint, 42 = field 5 bytes.
                if (tag == 8) {
                    showWaterMark = nano.readBool();
                } else if (tag == 32) {
                    int authValue = nano.readInt32();
                    // Values outside the known enum range are ignored.
                    switch (authValue) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 255:
                            // An unlisted value leaves auth as it was, 0 after clear. Its tag is
                            // still consumed, so the value is not kept as an unknown field either
                            // and is lost on re-serialize.
                            auth = authValue;
                            break;
                        default:
                            break;
                    }
                } else if (tag == 42) {
                    fileId = nano.readBytes();
                } else {
                    if (!super.storeUnknownField(nano, tag)) {
                        return this;
                    }
                }
            }
        }

        public static QyCheckFilePermissionRsp parseFrom(byte[] bs) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyCheckFilePermissionRsp(), bs);
        }

        public static QyCheckFilePermissionRsp parseFrom(CodedInputByteBufferNano nano) throws IOException {
            return new QyCheckFilePermissionRsp().mergeFrom(nano);
        }
    }

    final class QyCheckFilePermissionReq extends ExtendableMessageNano<QyCheckFilePermissionReq> {
        private static volatile QyCheckFilePermissionReq[] _emptyArray;
        /**
         * uint64 held in a Java long. Values above Long.MAX_VALUE appear negative. The same holds
         * for vid.
         */
        public long corpId;
        public long vid;
        public byte[] storeId;
        public byte[] fileId;
        public boolean returnErrorWhenNoAuth;

        public static QyCheckFilePermissionReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyCheckFilePermissionReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyCheckFilePermissionReq() {
            clear();
        }

        public QyCheckFilePermissionReq clear() {
            corpId = 0L;
            vid = 0L;
            storeId = WireFormatNano.EMPTY_BYTES;
            fileId = WireFormatNano.EMPTY_BYTES;
            // Defaults to true, unlike the other bools. clear restores true, and input that omits
            // field 5 leaves it true.
            returnErrorWhenNoAuth = true;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano nano) throws IOException {
            long corpIdValue = corpId;
            if (corpIdValue != 0) {
                nano.writeUInt64(1, corpIdValue);
            }

            long vidValue = vid;
            if (vidValue != 0) {
                nano.writeUInt64(2, vidValue);
            }

            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(3, storeId);
            }

            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(4, fileId);
            }

            // The default is true, so only false is written.
            boolean returnErrorValue = returnErrorWhenNoAuth;
            if (!returnErrorValue) {
                nano.writeBool(5, returnErrorValue);
            }

            super.writeTo(nano);
        }

        @Override
        public int computeSerializedSize() {
            int total = super.computeSerializedSize();

            long corpIdValue = corpId;
            if (corpIdValue != 0) {
                total += CodedOutputByteBufferNano.computeUInt64Size(1, corpIdValue);
            }

            long vidValue = vid;
            if (vidValue != 0) {
                total += CodedOutputByteBufferNano.computeUInt64Size(2, vidValue);
            }

            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                total += CodedOutputByteBufferNano.computeBytesSize(3, storeId);
            }

            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                total += CodedOutputByteBufferNano.computeBytesSize(4, fileId);
            }

            boolean returnErrorValue = returnErrorWhenNoAuth;
            return !returnErrorValue ? total + CodedOutputByteBufferNano.computeBoolSize(5, returnErrorValue) : total;
        }

        @Override
        public QyCheckFilePermissionReq mergeFrom(CodedInputByteBufferNano nano) throws IOException {
            while (true) {
                int tag = nano.readTag();
                if (tag == 0) {
                    return this;
                }

                // 8 and 16 = fields 1 and 2 varint, 26 and 34 = fields 3 and 4 bytes, 40 = field 5
                // varint.
                if (tag == 8) {
                    corpId = nano.readUInt64();
                } else if (tag == 16) {
                    vid = nano.readUInt64();
                } else if (tag == 26) {
                    storeId = nano.readBytes();
                } else if (tag == 34) {
                    fileId = nano.readBytes();
                } else if (tag == 40) {
                    returnErrorWhenNoAuth = nano.readBool();
                } else {
                    if (!super.storeUnknownField(nano, tag)) {
                        return this;
                    }
                }
            }
        }

        public static QyCheckFilePermissionReq parseFrom(byte[] bs) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyCheckFilePermissionReq(), bs);
        }

        public static QyCheckFilePermissionReq parseFrom(CodedInputByteBufferNano nano) throws IOException {
            return new QyCheckFilePermissionReq().mergeFrom(nano);
        }
    }

    /**
     * The field numbers 1, 5, 8 and 9 are not contiguous and are tied to the wire format.
     */
    final class QyGetFtnDownUrlRsp extends ExtendableMessageNano<QyGetFtnDownUrlRsp> {
        private static volatile QyGetFtnDownUrlRsp[] _emptyArray;
        public byte[] url;
        public byte[] authCookie;
        /**
         * uint32 held in an int. Sizes above 2147483647 read back negative.
         */
        public int size;
        public byte[] md5;

        public static QyGetFtnDownUrlRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyGetFtnDownUrlRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyGetFtnDownUrlRsp() {
            clear();
        }

        public QyGetFtnDownUrlRsp clear() {
            url = WireFormatNano.EMPTY_BYTES;
            authCookie = WireFormatNano.EMPTY_BYTES;
            size = 0;
            md5 = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano nano) throws IOException {
            if (!Arrays.equals(url, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(1, url);
            }

            if (!Arrays.equals(authCookie, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(5, authCookie);
            }

            int sizeValue = size;
            if (sizeValue != 0) {
                nano.writeUInt32(8, sizeValue);
            }

            if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(9, md5);
            }

            super.writeTo(nano);
        }

        @Override
        public int computeSerializedSize() {
            int total = super.computeSerializedSize();

            if (!Arrays.equals(url, WireFormatNano.EMPTY_BYTES)) {
                total += CodedOutputByteBufferNano.computeBytesSize(1, url);
            }

            if (!Arrays.equals(authCookie, WireFormatNano.EMPTY_BYTES)) {
                total += CodedOutputByteBufferNano.computeBytesSize(5, authCookie);
            }

            int sizeValue = size;
            if (sizeValue != 0) {
                total += CodedOutputByteBufferNano.computeUInt32Size(8, sizeValue);
            }

            return !Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)
                    ? total + CodedOutputByteBufferNano.computeBytesSize(9, md5) : total;
        }

        @Override
        public QyGetFtnDownUrlRsp mergeFrom(CodedInputByteBufferNano nano) throws IOException {
            while (true) {
                int tag = nano.readTag();
                if (tag == 0) {
                    return this;
                }

                // 10 = field 1 bytes, 42 = field 5 bytes, 64 = field 8 varint, 74 = field 9 bytes.
                if (tag == 10) {
                    url = nano.readBytes();
                } else if (tag == 42) {
                    authCookie = nano.readBytes();
                } else if (tag == 64) {
                    size = nano.readUInt32();
                } else if (tag == 74) {
                    md5 = nano.readBytes();
                } else {
                    if (!super.storeUnknownField(nano, tag)) {
                        return this;
                    }
                }
            }
        }

        public static QyGetFtnDownUrlRsp parseFrom(byte[] bs) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyGetFtnDownUrlRsp(), bs);
        }

        public static QyGetFtnDownUrlRsp parseFrom(CodedInputByteBufferNano nano) throws IOException {
            return new QyGetFtnDownUrlRsp().mergeFrom(nano);
        }
    }

    final class QyGetFtnDownUrlReq extends ExtendableMessageNano<QyGetFtnDownUrlReq> {
        private static volatile QyGetFtnDownUrlReq[] _emptyArray;
        public long corpId;
        public long vid;
        public byte[] storeId;
        public int from;

        public static QyGetFtnDownUrlReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QyGetFtnDownUrlReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QyGetFtnDownUrlReq() {
            clear();
        }

        public QyGetFtnDownUrlReq clear() {
            corpId = 0L;
            vid = 0L;
            storeId = WireFormatNano.EMPTY_BYTES;
            // The default is 1, not 0. clear, writeTo and computeSerializedSize all rely on that
            // value, so it must change in all three together.
            from = 1;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano nano) throws IOException {
            long corpIdValue = corpId;
            if (corpIdValue != 0) {
                nano.writeUInt64(1, corpIdValue);
            }

            long vidValue = vid;
            if (vidValue != 0) {
                nano.writeUInt64(2, vidValue);
            }

            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                nano.writeBytes(3, storeId);
            }

            // The default is 1, so only other values are written.
            int fromValue = from;
            if (fromValue != 1) {
                // Written as int32. A negative value would take 10 payload bytes as a
                // sign-extended varint.
                nano.writeInt32(10, fromValue);
            }

            super.writeTo(nano);
        }

        @Override
        public int computeSerializedSize() {
            int total = super.computeSerializedSize();

            long corpIdValue = corpId;
            if (corpIdValue != 0) {
                total += CodedOutputByteBufferNano.computeUInt64Size(1, corpIdValue);
            }

            long vidValue = vid;
            if (vidValue != 0) {
                total += CodedOutputByteBufferNano.computeUInt64Size(2, vidValue);
            }

            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                total += CodedOutputByteBufferNano.computeBytesSize(3, storeId);
            }

            int fromValue = from;
            return fromValue != 1 ? total + CodedOutputByteBufferNano.computeInt32Size(10, fromValue) : total;
        }

        @Override
        public QyGetFtnDownUrlReq mergeFrom(CodedInputByteBufferNano nano) throws IOException {
            while (true) {
                int tag = nano.readTag();
                if (tag == 0) {
                    return this;
                }

                // 8 and 16 = fields 1 and 2 varint, 26 = field 3 bytes, 80 = field 10 varint.
                if (tag == 8) {
                    corpId = nano.readUInt64();
                } else if (tag == 16) {
                    vid = nano.readUInt64();
                } else if (tag == 26) {
                    storeId = nano.readBytes();
                } else if (tag == 80) {
                    int fromValue = nano.readInt32();
                    // Values outside the known enum range are ignored.
                    switch (fromValue) {
                        case 1:
                        case 2:
                            // An unlisted value keeps the previous from, which is 1 after clear.
                            // It is dropped, not stored as an unknown field.
                            from = fromValue;
                            break;
                        default:
                            break;
                    }
                } else {
                    if (!super.storeUnknownField(nano, tag)) {
                        return this;
                    }
                }
            }
        }

        public static QyGetFtnDownUrlReq parseFrom(byte[] bs) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyGetFtnDownUrlReq(), bs);
        }

        public static QyGetFtnDownUrlReq parseFrom(CodedInputByteBufferNano nano) throws IOException {
            return new QyGetFtnDownUrlReq().mergeFrom(nano);
        }
    }

}
