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

    public final static class SpaceItemList extends ExtendableMessageNano<SpaceItemList> {
        /**
         * The volatile field with the double-checked lock publishes one shared zero-length array
         * to all threads.
         */
        private static volatile SpaceItemList[] _emptyArray;
        public static SpaceItemList[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceItemList[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SpaceItem[] items;

        public long corpUseCapacity;
        public long corpMaxCapacity;
        public long memberUseCapacity;
        public long memberMaxCapacity;
        public long corpRestCapacityFree;
        public boolean capacityUnlimited;

        public SpaceItemList() {
            clear();
        }

        /**
         * Resets every field to its default and returns this for chaining. items ends up as the
         * shared empty array, not null. cachedSize -1 marks the size as not yet computed.
         */
        public SpaceItemList clear() {
            items = SpaceItem.emptyArray();
            corpUseCapacity = 0L;
            corpMaxCapacity = 0L;
            memberUseCapacity = 0L;
            memberMaxCapacity = 0L;
            corpRestCapacityFree = 0L;
            capacityUnlimited = false;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    SpaceItem element = this.items[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (this.corpUseCapacity != 0L) {
                output.writeUInt64(2, this.corpUseCapacity);
            }
            if (this.corpMaxCapacity != 0L) {
                output.writeUInt64(3, this.corpMaxCapacity);
            }
            if (this.memberUseCapacity != 0L) {
                output.writeUInt64(4, this.memberUseCapacity);
            }
            if (this.memberMaxCapacity != 0L) {
                output.writeUInt64(5, this.memberMaxCapacity);
            }
            if (this.corpRestCapacityFree != 0L) {
                output.writeUInt64(6, this.corpRestCapacityFree);
            }
            if (this.capacityUnlimited) {
                output.writeBool(7, this.capacityUnlimited);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    SpaceItem element = this.items[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            if (this.corpUseCapacity != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.corpUseCapacity);
            }
            if (this.corpMaxCapacity != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.corpMaxCapacity);
            }
            if (this.memberUseCapacity != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(4, this.memberUseCapacity);
            }
            if (this.memberMaxCapacity != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.memberMaxCapacity);
            }
            if (this.corpRestCapacityFree != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.corpRestCapacityFree);
            }
            if (this.capacityUnlimited) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, this.capacityUnlimited);
            }
            return size;
        }

        @Override
        public SpaceItemList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Each case value is (field number << 3) | wire type. 10 is field 1,
                // length-delimited; 16 is field 2, varint; 56 is field 7, varint.
                switch (tag) {
                    // Tag 0 means the input is exhausted.
                    case 0:
                        return this;
                    case 10: {
                        // Existing items are kept and the new run is appended. Merging the same
                        // bytes twice therefore doubles the list instead of replacing it.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.items == null ? 0 : this.items.length;
                        SpaceItem[] newArray = new SpaceItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.items, 0, newArray, 0, i);
                        }
                        // getRepeatedFieldArrayLength has counted the run of back-to-back tag-10
                        // entries and rewound to the first one. So each readTag here only consumes
                        // the known tag before the next element. The last element is read outside
                        // this loop, so the tag after the run is left for readTag at the top of
                        // the while loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new SpaceItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new SpaceItem();
                        input.readMessage(newArray[i]);
                        this.items = newArray;
                        continue;
                    }
                    case 16: {
                        this.corpUseCapacity = input.readUInt64();
                        continue;
                    }
                    case 24: {
                        this.corpMaxCapacity = input.readUInt64();
                        continue;
                    }
                    case 32: {
                        this.memberUseCapacity = input.readUInt64();
                        continue;
                    }
                    case 40: {
                        this.memberMaxCapacity = input.readUInt64();
                        continue;
                    }
                    case 48: {
                        this.corpRestCapacityFree = input.readUInt64();
                        continue;
                    }
                    case 56: {
                        this.capacityUnlimited = input.readBool();
                        continue;
                    }
                    // Unrecognised tags are kept in unknownFieldData so they survive a parse and
                    // write round trip. A false return, as for an end-group tag, stops parsing of
                    // this message.
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        /**
         * Malformed input raises InvalidProtocolBufferNanoException instead of returning a partial
         * message.
         */
        public static SpaceItemList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceItemList(), data);
        }

        /**
         * Reads until tag 0 or an end-group tag, so the caller's stream must end where this
         * message ends.
         */
        public static SpaceItemList parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SpaceItemList().mergeFrom(input);
        }
    }

    public final static class SpaceItem extends ExtendableMessageNano<SpaceItem> {

        private static volatile SpaceItem[] _emptyArray;
        public static SpaceItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public byte[] spaceId;
        public int type;
        public byte[] name;
        public AuthList authList;
        public long ctime;
        public long mtime;
        public long createrVid;
        public byte[] icon;
        public int auth;
        public int topTime;
        public long createCorpId;
        public int shareCorpCnt;
        public boolean isExternal;
        public int pos;
        public int spaceStatus;
        public boolean isMute; // 是否静音
        public int errCode;

        public SpaceItem() {
            clear();
        }

        /**
         * Byte fields are reset to the shared EMPTY_BYTES, which writeTo treats as unset; authList
         * goes back to null.
         */
        public SpaceItem clear() {
            spaceId = WireFormatNano.EMPTY_BYTES;
            type = 0;
            name = WireFormatNano.EMPTY_BYTES;
            authList = null;
            ctime = 0L;
            mtime = 0L;
            createrVid = 0L;
            icon = WireFormatNano.EMPTY_BYTES;
            auth = 0;
            topTime = 0;
            createCorpId = 0L;
            shareCorpCnt = 0;
            isExternal = false;
            pos = 0;
            spaceStatus = 0;
            isMute = false;
            errCode = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!Arrays.equals(this.spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.spaceId);
            }
            if (this.type != 0) {
                output.writeUInt32(2, this.type);
            }
            if (!Arrays.equals(this.name, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.name);
            }
            if (this.authList != null) {
                output.writeMessage(4, this.authList);
            }
            if (this.ctime != 0L) {
                output.writeUInt64(5, this.ctime);
            }
            if (this.mtime != 0L) {
                output.writeUInt64(6, this.mtime);
            }
            if (this.createrVid != 0L) {
                output.writeUInt64(7, this.createrVid);
            }
            if (!Arrays.equals(this.icon, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(8, this.icon);
            }
            if (this.auth != 0) {
                output.writeUInt32(9, this.auth);
            }
            if (this.topTime != 0) {
                output.writeUInt32(10, this.topTime);
            }
            if (this.createCorpId != 0) {
                output.writeUInt64(11, this.createCorpId);
            }
            if (this.shareCorpCnt != 0) {
                output.writeUInt32(12, this.shareCorpCnt);
            }
            if (this.isExternal) {
                output.writeBool(13, this.isExternal);
            }
            if (this.pos != 0) {
                output.writeUInt32(14, this.pos);
            }
            if (this.spaceStatus != 0) {
                output.writeUInt32(15, this.spaceStatus);
            }
            if (this.isMute) {
                output.writeBool(16, this.isMute);
            }
            if (this.errCode != 0) {
                output.writeInt32(17, this.errCode);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.spaceId);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.type);
            }
            if (!Arrays.equals(this.name, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.name);
            }
            if (this.authList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.authList);
            }
            if (this.ctime != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.ctime);
            }
            if (this.mtime != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.mtime);
            }
            if (this.createrVid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(7, this.createrVid);
            }
            if (!Arrays.equals(this.icon, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(8, this.icon);
            }
            if (this.auth != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(9, this.auth);
            }
            if (this.topTime != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(10, this.topTime);
            }
            if (this.createCorpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(11, this.createCorpId);
            }
            if (this.shareCorpCnt != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(12, this.shareCorpCnt);
            }
            if (this.isExternal) {
                size += CodedOutputByteBufferNano.computeBoolSize(13, this.isExternal);
            }
            if (this.pos != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(14, this.pos);
            }
            if (this.spaceStatus != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(15, this.spaceStatus);
            }
            if (this.isMute) {
                size += CodedOutputByteBufferNano.computeBoolSize(16, this.isMute);
            }
            if (this.errCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(17, this.errCode);
            }
            return size;
        }

        @Override
        public SpaceItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        this.spaceId = input.readBytes();
                        continue;
                    }
                    case 16: {
                        // Unsigned 32-bit fields land in a Java int, so values above
                        // Integer.MAX_VALUE show up as negative numbers.
                        this.type = input.readUInt32();
                        continue;
                    }
                    case 26: {
                        this.name = input.readBytes();
                        continue;
                    }
                    // A second authList occurrence is merged into the existing instance field by
                    // field rather than replacing it.
                    case 34: {
                        if (this.authList == null) {
                            this.authList = new AuthList();
                        }
                        input.readMessage(this.authList);
                        continue;
                    }
                    case 40: {
                        this.ctime = input.readUInt64();
                        continue;
                    }
                    case 48: {
                        this.mtime = input.readUInt64();
                        continue;
                    }
                    case 56: {
                        this.createrVid = input.readUInt64();
                        continue;
                    }
                    case 66: {
                        this.icon = input.readBytes();
                        continue;
                    }
                    case 72: {
                        this.auth = input.readUInt32();
                        continue;
                    }
                    case 80: {
                        this.topTime = input.readUInt32();
                        continue;
                    }
                    case 88: {
                        this.createCorpId = input.readUInt64();
                        continue;
                    }
                    case 96: {
                        this.shareCorpCnt = input.readUInt32();
                        continue;
                    }
                    case 104: {
                        this.isExternal = input.readBool();
                        continue;
                    }
                    case 112: {
                        this.pos = input.readUInt32();
                        continue;
                    }
                    case 120: {
                        this.spaceStatus = input.readUInt32();
                        continue;
                    }
                    // Field 16 as a varint gives tag 128, which takes two bytes on the wire;
                    // readTag returns the full value.
                    case 128: {
                        this.isMute = input.readBool();
                        continue;
                    }
                    // errCode is signed int32, so a negative value is sign-extended and takes 10
                    // bytes on the wire.
                    case 136: {
                        this.errCode = input.readInt32();
                        continue;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        public static SpaceItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceItem(), data);
        }

        public static SpaceItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SpaceItem().mergeFrom(input);
        }
    }

    public final static class AuthList extends ExtendableMessageNano<AuthList> {
        private static volatile AuthList[] _emptyArray;

        public static AuthList[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AuthList[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AuthInfo[] info;
        public long[] quitVid;
        public int version;
        public long secureFlag;
        public SecureSetting secureSetting;

        public AuthList() {
            clear();
        }

        /**
         * quitVid is reset to the shared empty long array, and info to the shared empty AuthInfo
         * array.
         */
        public AuthList clear() {
            info = AuthInfo.emptyArray();
            quitVid = WireFormatNano.EMPTY_LONG_ARRAY;
            version = 0;
            secureFlag = 0L;
            secureSetting = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.info != null && this.info.length > 0) {
                for (int i = 0; i < this.info.length; i++) {
                    AuthInfo element = this.info[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            // Values are always written unpacked, one tag each, although mergeFrom accepts both
            // the unpacked tag 16 and the packed tag 18.
            if (this.quitVid != null && this.quitVid.length > 0) {
                for (int i = 0; i < this.quitVid.length; i++) {
                    output.writeUInt64(2, this.quitVid[i]);
                }
            }
            if (this.version != 0) {
                output.writeUInt32(3, this.version);
            }
            if (this.secureFlag != 0L) {
                output.writeUInt64(4, this.secureFlag);
            }
            if (this.secureSetting != null) {
                output.writeMessage(5, this.secureSetting);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.info != null && this.info.length > 0) {
                for (int i = 0; i < this.info.length; i++) {
                    AuthInfo element = this.info[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            if (this.quitVid != null && this.quitVid.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < this.quitVid.length; i++) {
                    dataSize += CodedOutputByteBufferNano.computeUInt64SizeNoTag(this.quitVid[i]);
                }
                size += dataSize;
                // writeTo emits quitVid unpacked, with a one-byte tag (16) per value. So one byte
                // per element is added on top of the varint data. For {1, 300} the total is 1 + 2
                // data bytes + 2 tag bytes = 5.
                size += 1 * this.quitVid.length;
            }
            if (this.version != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.version);
            }
            if (this.secureFlag != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(4, this.secureFlag);
            }
            if (this.secureSetting != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.secureSetting);
            }
            return size;
        }

        @Override
        public AuthList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.info == null ? 0 : this.info.length;
                        AuthInfo[] newArray = new AuthInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.info, 0, newArray, 0, i);
                        }
                        // Same run handling as for items. Each readTag inside the loop skips a tag
                        // already known to be 10, and the final element leaves the next tag
                        // unread.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new AuthInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new AuthInfo();
                        input.readMessage(newArray[i]);
                        this.info = newArray;
                        continue;
                    }
                    case 16: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                        int i = this.quitVid == null ? 0 : this.quitVid.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.quitVid, 0, newArray, 0, i);
                        }
                        // Unpacked run of tag-16 values. Each value has its own tag, which readTag
                        // consumes before the next value; the last one leaves the following tag
                        // for the outer loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readUInt64();
                            input.readTag();
                        }
                        newArray[i] = input.readUInt64();
                        this.quitVid = newArray;
                        continue;
                    }
                    case 18: {
                        // packed encoding: count the values first, then read them
                        int limit = input.pushLimit(input.readRawVarint32());
                        int arrayLength = 0;
                        int pos = input.getPosition();
                        while (input.getBytesUntilLimit() > 0) {
                            input.readUInt64();
                            arrayLength++;
                        }
                        // The values are read a second time into an array of the counted size. For
                        // example, payload bytes 01 AC 02 count as 2 values, 1 and 300.
                        input.rewindToPosition(pos);
                        int i = this.quitVid == null ? 0 : this.quitVid.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.quitVid, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readUInt64();
                        }
                        this.quitVid = newArray;
                        input.popLimit(limit);
                        continue;
                    }
                    case 24: {
                        this.version = input.readUInt32();
                        continue;
                    }
                    case 32: {
                        this.secureFlag = input.readUInt64();
                        continue;
                    }
                    // A repeated occurrence merges into the existing secureSetting instead of
                    // replacing it.
                    case 42: {
                        if (this.secureSetting == null) {
                            this.secureSetting = new SecureSetting();
                        }
                        input.readMessage(this.secureSetting);
                        continue;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        public static AuthList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AuthList(), data);
        }

        public static AuthList parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AuthList().mergeFrom(input);
        }
    }

}
