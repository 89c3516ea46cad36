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

// Nested protobuf message types for the disk service: document template and copy requests
// and responses, and secure sharing settings. Each type provides its fields, serialization,
// size computation, parsing and a lazily created empty array. The unknownFieldData and
// cachedSize members used here are inherited from ExtendableMessageNano.
public interface QyDiskProto {

    /**
     * Request to create a document template from an existing document. Fields left at their
     * cleared defaults (0, empty bytes, false) are never written, so they cannot be told apart
     * from unset.
     */
    final class WWAddDocTplReq extends ExtendableMessageNano<WWAddDocTplReq> {
        private static volatile WWAddDocTplReq[] _emptyArray;

        /**
         * Double-checked lazy init: the volatile field lets readers skip the lock once set. Every
         * caller gets the same shared zero-length array.
         */
        public static WWAddDocTplReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWAddDocTplReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public long vid;

        public long corpId;

        // 来源文档doc_id
        public byte[] docId;

        // 文档语言
        public byte[] lang;

        // 多表格文档
        public boolean multiSheet;

        public WWAddDocTplReq() {
            clear();
        }

        public WWAddDocTplReq clear() {
            vid = 0L;
            corpId = 0L;
            docId = WireFormatNano.EMPTY_BYTES;
            lang = WireFormatNano.EMPTY_BYTES;
            multiSheet = false;
            unknownFieldData = null;
            // -1 marks the cached size as not yet computed, so a cleared object never reports a
            // stale length.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // uint64 is held in a signed long. Values above Long.MAX_VALUE read as negative but
            // are still non-zero, so they are still written.
            if (this.vid != 0) {
                output.writeUInt64(1, this.vid);
            }
            if (this.corpId != 0) {
                output.writeUInt64(2, this.corpId);
            }
            // Arrays.equals compares contents, so any zero-length array is skipped, not just the
            // shared EMPTY_BYTES instance.
            if (!Arrays.equals(this.docId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.docId);
            }
            if (!Arrays.equals(this.lang, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.lang);
            }
            if (this.multiSheet) {
                output.writeBool(5, this.multiSheet);
            }
            // Stored unknown fields are appended after the known ones, so data from newer senders
            // survives a parse and rewrite.
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // Each condition must match writeTo exactly; otherwise the computed size disagrees
            // with the bytes written and length-prefixed nesting breaks.
            int size = super.computeSerializedSize();
            if (this.vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.vid);
            }
            if (this.corpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.corpId);
            }
            if (!Arrays.equals(this.docId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.docId);
            }
            if (!Arrays.equals(this.lang, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.lang);
            }
            if (this.multiSheet) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.multiSheet);
            }
            return size;
        }

        @Override
        public WWAddDocTplReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        // Tag 0 means the input is exhausted, which is the normal end of parsing.
                        return this;
                    default: {
                        // Unknown tags are kept in unknownFieldData and written back by
                        // super.writeTo. A false return means an end-group tag was read, which
                        // ends this message.
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Each tag is (field number << 3) | wire type. For example, 8 is field 1
                    // varint, 26 is field 3 length-delimited (3 << 3 | 2), and 40 is field 5
                    // varint. The default case comes first, but Java matches cases by value, so
                    // this order changes nothing.
                    case 8: {
                        this.vid = input.readUInt64();
                        break;
                    }
                    case 16: {
                        this.corpId = input.readUInt64();
                        break;
                    }
                    case 26: {
                        this.docId = input.readBytes();
                        break;
                    }
                    case 34: {
                        this.lang = input.readBytes();
                        break;
                    }
                    case 40: {
                        this.multiSheet = input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete serialized message. Malformed input raises
         * InvalidProtocolBufferNanoException.
         */
        public static WWAddDocTplReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WWAddDocTplReq(), data);
        }

        /**
         * Reads until tag 0 or an end-group tag, so the stream must be limited to this message's
         * bytes.
         */
        public static WWAddDocTplReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WWAddDocTplReq().mergeFrom(input);
        }
    }

    /**
     * Response to a document copy, carrying the new document's identifiers.
     */
    final class CopyDocRsp extends ExtendableMessageNano<CopyDocRsp> {
        private static volatile CopyDocRsp[] _emptyArray;

        public static CopyDocRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CopyDocRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // 新文档文档ID
        public byte[] newDocId;

        // 文档分享码
        public byte[] shareCode;

        // 文档类型
        public int type;

        public byte[] restoreFatherId;

        public byte[] docUrl;

        public CopyDocRsp() {
            clear();
        }

        public CopyDocRsp clear() {
            newDocId = WireFormatNano.EMPTY_BYTES;
            shareCode = WireFormatNano.EMPTY_BYTES;
            type = 0;
            restoreFatherId = WireFormatNano.EMPTY_BYTES;
            docUrl = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!Arrays.equals(this.newDocId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.newDocId);
            }
            if (!Arrays.equals(this.shareCode, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.shareCode);
            }
            // type is written as uint32. A negative int still passes the non-zero test, and
            // readUInt32 returns the same bits as an int.
            if (this.type != 0) {
                output.writeUInt32(3, this.type);
            }
            if (!Arrays.equals(this.restoreFatherId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.restoreFatherId);
            }
            if (!Arrays.equals(this.docUrl, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, this.docUrl);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.newDocId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.newDocId);
            }
            if (!Arrays.equals(this.shareCode, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.shareCode);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.type);
            }
            if (!Arrays.equals(this.restoreFatherId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.restoreFatherId);
            }
            if (!Arrays.equals(this.docUrl, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.docUrl);
            }
            return size;
        }

        @Override
        public CopyDocRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 10 = field 1 and 42 = field 5, both length-delimited (wire type 2). 24 is
                    // field 3 varint.
                    case 10: {
                        this.newDocId = input.readBytes();
                        break;
                    }
                    case 18: {
                        this.shareCode = input.readBytes();
                        break;
                    }
                    case 24: {
                        this.type = input.readUInt32();
                        break;
                    }
                    case 34: {
                        this.restoreFatherId = input.readBytes();
                        break;
                    }
                    case 42: {
                        this.docUrl = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static CopyDocRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CopyDocRsp(), data);
        }

        public static CopyDocRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CopyDocRsp().mergeFrom(input);
        }
    }

    /**
     * Copy request. Field numbers here are corpId = 1 and vid = 2, the reverse of WWAddDocTplReq
     * (vid = 1, corpId = 2). Do not copy tag constants between the two.
     */
    final class CopyDocReq extends ExtendableMessageNano<CopyDocReq> {
        private static volatile CopyDocReq[] _emptyArray;

        public static CopyDocReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CopyDocReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public long corpId;

        public long vid;

        // 当前文档docid
        public byte[] docId;

        public byte[] destFatherId;

        public CopyDocReq() {
            clear();
        }

        /**
         * The cleared state equals an empty message: serializing it produces only the stored
         * unknown fields, which are none after clear.
         */
        public CopyDocReq clear() {
            corpId = 0L;
            vid = 0L;
            docId = WireFormatNano.EMPTY_BYTES;
            destFatherId = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.corpId != 0) {
                output.writeUInt64(1, this.corpId);
            }
            if (this.vid != 0) {
                output.writeUInt64(2, this.vid);
            }
            if (!Arrays.equals(this.docId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.docId);
            }
            if (!Arrays.equals(this.destFatherId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.destFatherId);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.corpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
            }
            if (this.vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            }
            if (!Arrays.equals(this.docId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.docId);
            }
            if (!Arrays.equals(this.destFatherId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.destFatherId);
            }
            return size;
        }

        @Override
        public CopyDocReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        this.vid = input.readUInt64();
                        break;
                    }
                    case 26: {
                        this.docId = input.readBytes();
                        break;
                    }
                    case 34: {
                        this.destFatherId = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static CopyDocReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CopyDocReq(), data);
        }

        public static CopyDocReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CopyDocReq().mergeFrom(input);
        }
    }

    /**
     * Sharing and watermark settings. Unlike the other types here, one field (enableShareUrl) has
     * a non-false default, which changes how it is written.
     */
    final class SecureSetting extends ExtendableMessageNano<SecureSetting> {
        private static volatile SecureSetting[] _emptyArray;

        public static SecureSetting[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SecureSetting[0];
                    }
                }
            }
            return _emptyArray;
        }

        // 水印
        public boolean enableWatermark;

        // 管理员水印
        public boolean enableWatermarkAdmin;

        public boolean addMemberOnlyAdmin;

        // Defaults to true, so it is only written when false.
        public boolean enableShareUrl;

        public boolean shareUrlNoApprove;

        public int shareUrlNoApproveDefaultAuth;

        public SecureSetting() {
            clear();
        }

        /**
         * enableShareUrl is reset to true, not false. Keep this in step with the inverted check in
         * writeTo and computeSerializedSize.
         */
        public SecureSetting clear() {
            enableWatermark = false;
            enableWatermarkAdmin = false;
            addMemberOnlyAdmin = false;
            enableShareUrl = true;
            shareUrlNoApprove = false;
            shareUrlNoApproveDefaultAuth = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.enableWatermark) {
                output.writeBool(1, this.enableWatermark);
            }
            if (this.enableWatermarkAdmin) {
                output.writeBool(2, this.enableWatermarkAdmin);
            }
            if (this.addMemberOnlyAdmin) {
                output.writeBool(3, this.addMemberOnlyAdmin);
            }
            // Inverted test: true is the cleared default, so only false goes on the wire. A parser
            // built from this class restores true when field 4 is absent.
            if (!this.enableShareUrl) {
                output.writeBool(4, this.enableShareUrl);
            }
            if (this.shareUrlNoApprove) {
                output.writeBool(5, this.shareUrlNoApprove);
            }
            if (this.shareUrlNoApproveDefaultAuth != 0) {
                output.writeUInt32(7, this.shareUrlNoApproveDefaultAuth);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.enableWatermark) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, this.enableWatermark);
            }
            if (this.enableWatermarkAdmin) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.enableWatermarkAdmin);
            }
            if (this.addMemberOnlyAdmin) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.addMemberOnlyAdmin);
            }
            if (!this.enableShareUrl) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.enableShareUrl);
            }
            if (this.shareUrlNoApprove) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.shareUrlNoApprove);
            }
            if (this.shareUrlNoApproveDefaultAuth != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(7, this.shareUrlNoApproveDefaultAuth);
            }
            return size;
        }

        /**
         * Only fields present in the input are assigned; the rest keep their current values. To
         * get the defaults for absent fields, merge into a fresh or cleared object.
         */
        @Override
        public SecureSetting mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        this.enableWatermark = input.readBool();
                        break;
                    }
                    case 16: {
                        this.enableWatermarkAdmin = input.readBool();
                        break;
                    }
                    case 24: {
                        this.addMemberOnlyAdmin = input.readBool();
                        break;
                    }
                    case 32: {
                        this.enableShareUrl = input.readBool();
                        break;
                    }
                    case 40: {
                        this.shareUrlNoApprove = input.readBool();
                        break;
                    }
                    // Tag 56 is field 7 with wire type 0 (7 << 3 | 0). The numbering here jumps
                    // from 5 to 7, so a new field must not reuse 7.
                    case 56: {
                        this.shareUrlNoApproveDefaultAuth = input.readUInt32();
                        break;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static SecureSetting parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SecureSetting(), data);
        }

        public static SecureSetting parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SecureSetting().mergeFrom(input);
        }
    }
}
