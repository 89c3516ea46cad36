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
 * Each nested class maps one protobuf message. A field equal to its default is never written, so a
 * receiver cannot tell a zero or empty value from an absent one.
 */
public interface QyDiskProto {

    /**
     * 分享卡片配置消息
     */
    final class ShareCardMgrReq extends ExtendableMessageNano<ShareCardMgrReq> {
        private static volatile ShareCardMgrReq[] _emptyArray;

        /**
         * The field is volatile and is checked again under the shared lock, so concurrent callers
         * all receive the same zero-length array instance.
         */
        public static ShareCardMgrReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ShareCardMgrReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional uint32 type = 1;
        public int type;

        // optional uint64 vid = 2;
        public long vid;

        // optional uint64 corpId = 3;
        public long corpId;

        // optional uint64 msgId = 4;
        public long msgId;

        // optional bytes buttonKey = 5;
        public byte[] buttonKey;

        public ShareCardMgrReq() {
            clear();
        }

        /**
         * Resets every field to exactly the default that writeTo skips. A cachedSize of -1 marks
         * the serialized size as not yet computed. The constructor relies on this method for its
         * initial state.
         */
        public ShareCardMgrReq clear() {
            type = 0;
            vid = 0L;
            corpId = 0L;
            msgId = 0L;
            buttonKey = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.type != 0) {
                output.writeUInt32(1, this.type);
            }
            if (this.vid != 0L) {
                output.writeUInt64(2, this.vid);
            }
            if (this.corpId != 0L) {
                output.writeUInt64(3, this.corpId);
            }
            if (this.msgId != 0L) {
                output.writeUInt64(4, this.msgId);
            }
            // The arrays are compared by content, so any zero-length array is skipped, not only
            // the shared EMPTY_BYTES instance.
            if (!Arrays.equals(this.buttonKey, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, this.buttonKey);
            }
            // Unknown fields kept from parsing are written after the known ones, so a parsed
            // message re-serializes them.
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // Every condition here must match the one in writeTo. Otherwise the length written
            // ahead of an embedded message will not match its bytes.
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.type);
            }
            if (this.vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            }
            if (this.corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.corpId);
            }
            if (this.msgId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(4, this.msgId);
            }
            if (!Arrays.equals(this.buttonKey, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.buttonKey);
            }
            return size;
        }

        @Override
        public ShareCardMgrReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Each tag is the field number shifted left three bits plus the wire type. For
            // example, 8 is field 1 as a varint and 42 is field 5 as length-delimited (5 << 3 |
            // 2). A tag of 0 means the end of input. The order of the case labels does not matter.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // storeUnknownField keeps an unrecognised field so it can be written out
                        // again. It returns false on an end-group tag, which ends this message.
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.type = input.readUInt32();
                        break;
                    }
                    case 16: {
                        this.vid = input.readUInt64();
                        break;
                    }
                    case 24: {
                        this.corpId = input.readUInt64();
                        break;
                    }
                    case 32: {
                        this.msgId = input.readUInt64();
                        break;
                    }
                    case 42: {
                        // A repeated occurrence of field 5 replaces the earlier value rather than
                        // appending to it.
                        this.buttonKey = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static ShareCardMgrReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Throws InvalidProtocolBufferNanoException when the bytes are not a well-formed
            // message.
            return MessageNano.mergeFrom(new ShareCardMgrReq(), data);
        }

        public static ShareCardMgrReq parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Reads until tag 0 or an end-group tag. It does not stop at a length, so the caller
            // sets any limit.
            return new ShareCardMgrReq().mergeFrom(input);
        }
    }

    /**
     * 权限管理消息请求包
     */
    final class ShareAuthMgrReq extends ExtendableMessageNano<ShareAuthMgrReq> {
        private static volatile ShareAuthMgrReq[] _emptyArray;

        public static ShareAuthMgrReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ShareAuthMgrReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional int32 type = 1; only values 1 to 7 are accepted when parsing
        public int type;

        // optional uint64 corpId = 2;
        public long corpId;

        // optional uint64 vid = 3;
        public long vid;

        // optional bytes docId = 4;
        public byte[] docId;

        // optional ShareAuthInfo shareAuthInfo = 5;
        public ShareAuthInfo shareAuthInfo;

        // optional bytes taskId = 6;
        public byte[] taskId;

        // optional bytes buttonKey = 7;
        public byte[] buttonKey;

        // optional bytes fileId = 8;
        public byte[] fileId;

        public ShareAuthMgrReq() {
            clear();
        }

        public ShareAuthMgrReq clear() {
            // type defaults to 1, not 0. writeTo omits the field only when it is 1, so after
            // clear() no type goes on the wire.
            type = 1;
            corpId = 0L;
            vid = 0L;
            docId = WireFormatNano.EMPTY_BYTES;
            shareAuthInfo = null;
            taskId = WireFormatNano.EMPTY_BYTES;
            buttonKey = WireFormatNano.EMPTY_BYTES;
            fileId = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // A type of 1 is never sent, so a receiver sees field 1 as absent and uses its own
            // default.
            if (this.type != 1) {
                // A negative type is written as a ten-byte varint, because int32 values are
                // sign-extended on the wire.
                output.writeInt32(1, this.type);
            }
            if (this.corpId != 0L) {
                output.writeUInt64(2, this.corpId);
            }
            if (this.vid != 0L) {
                output.writeUInt64(3, this.vid);
            }
            if (!Arrays.equals(this.docId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.docId);
            }
            if (this.shareAuthInfo != null) {
                output.writeMessage(5, this.shareAuthInfo);
            }
            if (!Arrays.equals(this.taskId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, this.taskId);
            }
            if (!Arrays.equals(this.buttonKey, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(7, this.buttonKey);
            }
            if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(8, this.fileId);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (this.corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.corpId);
            }
            if (this.vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.vid);
            }
            if (!Arrays.equals(this.docId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.docId);
            }
            if (this.shareAuthInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.shareAuthInfo);
            }
            if (!Arrays.equals(this.taskId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.taskId);
            }
            if (!Arrays.equals(this.buttonKey, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(7, this.buttonKey);
            }
            if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(8, this.fileId);
            }
            return size;
        }

        @Override
        public ShareAuthMgrReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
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
                        // Values outside 1 to 7 are read and dropped, and they are not kept as
                        // unknown fields. In that case type keeps whatever it held before, which
                        // is 1 after clear().
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                this.type = value;
                                // This break leaves only the inner switch; the break below leaves
                                // the tag switch.
                                break;
                        }
                        break;
                    }
                    case 16: {
                        this.corpId = input.readUInt64();
                        break;
                    }
                    case 24: {
                        this.vid = input.readUInt64();
                        break;
                    }
                    case 34: {
                        this.docId = input.readBytes();
                        break;
                    }
                    case 42: {
                        // A second occurrence of field 5 merges into the existing sub-message
                        // instead of replacing it.
                        if (this.shareAuthInfo == null) {
                            this.shareAuthInfo = new ShareAuthInfo();
                        }
                        input.readMessage(this.shareAuthInfo);
                        break;
                    }
                    case 50: {
                        this.taskId = input.readBytes();
                        break;
                    }
                    case 58: {
                        this.buttonKey = input.readBytes();
                        break;
                    }
                    case 66: {
                        this.fileId = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static ShareAuthMgrReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ShareAuthMgrReq(), data);
        }

        public static ShareAuthMgrReq parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new ShareAuthMgrReq().mergeFrom(input);
        }
    }

    final class GetEnterpriseDiskSettingReq extends ExtendableMessageNano<GetEnterpriseDiskSettingReq> {
        private static volatile GetEnterpriseDiskSettingReq[] _emptyArray;

        public static GetEnterpriseDiskSettingReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetEnterpriseDiskSettingReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * The field numbers differ from ShareCardMgrReq: here corpId is 1 and vid is 2, so the two
         * messages are not interchangeable on the wire. uint64 values above Long.MAX_VALUE read
         * back as negative longs, while their wire bytes stay unchanged.
         */
        public long corpId;
        public long vid;

        public GetEnterpriseDiskSettingReq() {
            clear();
        }

        public GetEnterpriseDiskSettingReq clear() {
            corpId = 0L;
            vid = 0L;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.corpId != 0L) {
                output.writeUInt64(1, this.corpId);
            }
            if (this.vid != 0L) {
                output.writeUInt64(2, this.vid);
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
            return size;
        }

        @Override
        public GetEnterpriseDiskSettingReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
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
                }
            }
        }

        public static GetEnterpriseDiskSettingReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetEnterpriseDiskSettingReq(), data);
        }

        public static GetEnterpriseDiskSettingReq parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new GetEnterpriseDiskSettingReq().mergeFrom(input);
        }
    }

    final class GetEnterpriseDiskSettingResp extends ExtendableMessageNano<GetEnterpriseDiskSettingResp> {
        private static volatile GetEnterpriseDiskSettingResp[] _emptyArray;

        public static GetEnterpriseDiskSettingResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetEnterpriseDiskSettingResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional uint32 opflag = 1;
        public int opflag;

        public GetEnterpriseDiskSettingResp() {
            clear();
        }

        public GetEnterpriseDiskSettingResp clear() {
            opflag = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // opflag is a uint32 held in an int. Values above Integer.MAX_VALUE appear negative in
            // Java but are still written as unsigned five-byte varints.
            if (this.opflag != 0) {
                output.writeUInt32(1, this.opflag);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.opflag != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.opflag);
            }
            return size;
        }

        @Override
        public GetEnterpriseDiskSettingResp mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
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
                        this.opflag = input.readUInt32();
                        break;
                    }
                }
            }
        }

        public static GetEnterpriseDiskSettingResp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetEnterpriseDiskSettingResp(), data);
        }

        public static GetEnterpriseDiskSettingResp parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new GetEnterpriseDiskSettingResp().mergeFrom(input);
        }
    }

    /**
     * 权限管理响应包
     */
    final class ShareAuthMgrRsp extends ExtendableMessageNano<ShareAuthMgrRsp> {
        private static volatile ShareAuthMgrRsp[] _emptyArray;

        public static ShareAuthMgrRsp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ShareAuthMgrRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional bool enableModifyShareAuth = 1;
        public boolean enableModifyShareAuth;

        // optional ShareAuthInfo shareAuthInfo = 2;
        public ShareAuthInfo shareAuthInfo;

        // optional bool enableOpenShareExternal = 3;
        public boolean enableOpenShareExternal;

        // repeated uint32 allowOperations = 4;
        public int[] allowOperations;

        // optional uint32 auth = 5;
        public int auth;

        // optional ShareAuthList conflictAuthList = 6;
        public ShareAuthList conflictAuthList;

        // optional SpaceItem spaceInfo = 7;
        public SpaceItem spaceInfo;

        // optional bool notifyMember = 8; defaults to true
        public boolean notifyMember;

        public ShareAuthMgrRsp() {
            clear();
        }

        /**
         * The list starts as the shared empty int array rather than null, and the sub-messages
         * start as null, so writeTo omits them until they are set.
         */
        public ShareAuthMgrRsp clear() {
            enableModifyShareAuth = false;
            shareAuthInfo = null;
            enableOpenShareExternal = false;
            allowOperations = WireFormatNano.EMPTY_INT_ARRAY;
            auth = 0;
            conflictAuthList = null;
            spaceInfo = null;
            // notifyMember defaults to true, so writeTo sends field 8 only when it is false. An
            // absent field 8 reads back as true.
            notifyMember = true;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.enableModifyShareAuth) {
                output.writeBool(1, this.enableModifyShareAuth);
            }
            if (this.shareAuthInfo != null) {
                output.writeMessage(2, this.shareAuthInfo);
            }
            if (this.enableOpenShareExternal) {
                output.writeBool(3, this.enableOpenShareExternal);
            }
            // Each element is written with its own tag (unpacked). mergeFrom accepts both this
            // form and the packed form under tag 34.
            if (this.allowOperations != null && this.allowOperations.length > 0) {
                for (int i = 0; i < this.allowOperations.length; i++) {
                    output.writeUInt32(4, this.allowOperations[i]);
                }
            }
            if (this.auth != 0) {
                output.writeUInt32(5, this.auth);
            }
            if (this.conflictAuthList != null) {
                output.writeMessage(6, this.conflictAuthList);
            }
            if (this.spaceInfo != null) {
                output.writeMessage(7, this.spaceInfo);
            }
            // This condition is inverted compared with the other bool fields, because the default
            // here is true.
            if (!this.notifyMember) {
                output.writeBool(8, this.notifyMember);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.enableModifyShareAuth) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, this.enableModifyShareAuth);
            }
            if (this.shareAuthInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.shareAuthInfo);
            }
            if (this.enableOpenShareExternal) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.enableOpenShareExternal);
            }
            if (this.allowOperations != null && this.allowOperations.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < this.allowOperations.length; i++) {
                    dataSize += CodedOutputByteBufferNano
                            .computeUInt32SizeNoTag(this.allowOperations[i]);
                }
                size += dataSize;
                // Tag 32 for field 4 fits in one byte, so each element adds one byte of tag. For
                // example, [1, 300] gives 1 + 2 data bytes plus 2 tag bytes, 5 bytes in all.
                size += 1 * this.allowOperations.length;
            }
            if (this.auth != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(5, this.auth);
            }
            if (this.conflictAuthList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.conflictAuthList);
            }
            if (this.spaceInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.spaceInfo);
            }
            if (!this.notifyMember) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, this.notifyMember);
            }
            return size;
        }

        @Override
        public ShareAuthMgrRsp mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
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
                        this.enableModifyShareAuth = input.readBool();
                        break;
                    }
                    // As with the other embedded messages here, a repeated occurrence merges into
                    // the object already held.
                    case 18: {
                        if (this.shareAuthInfo == null) {
                            this.shareAuthInfo = new ShareAuthInfo();
                        }
                        input.readMessage(this.shareAuthInfo);
                        break;
                    }
                    case 24: {
                        this.enableOpenShareExternal = input.readBool();
                        break;
                    }
                    case 32: {
                        // getRepeatedFieldArrayLength counts this element plus any tag-32 elements
                        // that follow it directly, then rewinds to the first value so the loop
                        // below can read them all.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 32);
                        // New elements are appended to any already parsed. Split runs, and packed
                        // and unpacked runs of field 4, therefore all accumulate into one array.
                        int i = this.allowOperations == null ? 0 : this.allowOperations.length;
                        int[] newArray = new int[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.allowOperations, 0, newArray, 0, i);
                        }
                        // Each element except the last is followed by reading the next tag, which
                        // uses up the tag-32 markers counted above. The tag after the last element
                        // is left for readTag at the top of the loop, so the field that follows is
                        // still dispatched.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readUInt32();
                            input.readTag();
                        }
                        newArray[i] = input.readUInt32();
                        this.allowOperations = newArray;
                        break;
                    }
                    case 34: {
                        // This is the packed form: one length prefix, then varints with no tags. A
                        // first pass under the pushed limit counts the values. The position is
                        // then rewound and the values are read a second time into an array of the
                        // right size.
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int arrayLength = 0;
                        int startPos = input.getPosition();
                        while (input.getBytesUntilLimit() > 0) {
                            input.readUInt32();
                            arrayLength++;
                        }
                        input.rewindToPosition(startPos);
                        int i = this.allowOperations == null ? 0 : this.allowOperations.length;
                        int[] newArray = new int[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.allowOperations, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readUInt32();
                        }
                        this.allowOperations = newArray;
                        // Restores the outer limit so that fields after the packed block are read.
                        input.popLimit(limit);
                        break;
                    }
                    case 40: {
                        this.auth = input.readUInt32();
                        break;
                    }
                    case 50: {
                        if (this.conflictAuthList == null) {
                            this.conflictAuthList = new ShareAuthList();
                        }
                        input.readMessage(this.conflictAuthList);
                        break;
                    }
                    case 58: {
                        if (this.spaceInfo == null) {
                            this.spaceInfo = new SpaceItem();
                        }
                        input.readMessage(this.spaceInfo);
                        break;
                    }
                    case 64: {
                        this.notifyMember = input.readBool();
                        break;
                    }
                }
            }
        }

        public static ShareAuthMgrRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ShareAuthMgrRsp(), data);
        }

        public static ShareAuthMgrRsp parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new ShareAuthMgrRsp().mergeFrom(input);
        }
    }
}
