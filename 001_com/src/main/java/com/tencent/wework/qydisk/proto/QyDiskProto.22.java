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
 * Container for the message classes. Members of an interface are implicitly public and static, so
 * each class is created without an outer instance.
 */
public interface QyDiskProto {

    /**
     * Message holding a repeated field 1 of FileItem entries. Null entries in items are skipped on
     * output.
     */
    final class FileItemList extends ExtendableMessageNano<FileItemList> {
        private static volatile FileItemList[] _emptyArray;
        public FileItem[] items;

    
        /**
         * Shared zero-length array created once under the library's common lock. The volatile
         * field lets the unlocked first check see a fully built array.
         */
        public static FileItemList[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileItemList[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FileItemList() {
            clear();
        }

        public FileItemList clear() {
            items = FileItem.emptyArray();
            unknownFieldData = null;
            // -1 marks the cached size as not yet computed.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    FileItem element = items[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            // Unknown fields kept during parsing are written after the known ones.
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // Starts from the size of the preserved unknown fields, so the total covers everything
            // writeTo emits.
            int size = super.computeSerializedSize();
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    FileItem element = items[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public FileItemList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means the input is exhausted.
                    case 0:
                        return this;
                    default: {
                        // storeUnknownField keeps the unread field so super.writeTo can emit it
                        // again later. It returns false on an end-group tag, which ends this
                        // message.
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2). The
                        // helper counts how many consecutive entries carry this same tag and then
                        // rewinds, so the array grows once per run instead of once per item.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // New items are appended after any already held, so merging into the same
                        // object twice concatenates the lists rather than replacing them.
                        int i = items == null ? 0 : items.length;
                        FileItem[] newArray = new FileItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(items, 0, newArray, 0, i);
                        }
                        // Every item but the last is followed by consuming the next tag, which the
                        // count above has already shown to be another 10.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new FileItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }

                    
                        // The last item is read without consuming a tag, which leaves the
                        // following tag for the readTag at the top of the loop. A run of one skips
                        // the loop above and lands here directly.
                        newArray[i] = new FileItem();
                        input.readMessage(newArray[i]);
                        items = newArray;
                        break;
                    }
                }
            }
        }

    
        /**
         * Throws InvalidProtocolBufferNanoException if the bytes do not form a well-formed
         * message.
         */
        public static FileItemList parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileItemList(), data);
        }

        /**
         * Reads until the input ends or an end-group tag is met, then returns the new message.
         */
        public static FileItemList parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new FileItemList().mergeFrom(input);
        }

    }
    /**
     * Message with two repeated byte-string fields (tags 1 and 2) and a uint32 time (tag 3).
     */
    final class SpacePosList extends ExtendableMessageNano<SpacePosList> {
        private static volatile SpacePosList[] _emptyArray;
        public byte[][] spaceId;
        public byte[][] topSpaceId;
        public int time;

    
        public static SpacePosList[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpacePosList[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SpacePosList() {
            clear();
        }

    
        /**
         * Restores every field to its default and drops any kept unknown fields. It returns this
         * so calls can be chained.
         */
        public SpacePosList clear() {
            spaceId = WireFormatNano.EMPTY_BYTES_ARRAY;
            topSpaceId = WireFormatNano.EMPTY_BYTES_ARRAY;
            time = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

    
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (spaceId != null && spaceId.length > 0) {
                for (int i = 0; i < spaceId.length; i++) {
                    byte[] element = spaceId[i];
                    // A null element is skipped and is not written as an empty string.
                    if (element != null) {
                        output.writeBytes(1, element);
                    }
                }
            }
            if (topSpaceId != null && topSpaceId.length > 0) {
                for (int i = 0; i < topSpaceId.length; i++) {
                    byte[] element = topSpaceId[i];
                    if (element != null) {
                        output.writeBytes(2, element);
                    }
                }
            }
            // Zero is the default and is never written, so a reader cannot tell 0 apart from an
            // absent field.
            if (time != 0) {
                // The int is written as unsigned, so a negative value goes out as a large uint32
                // and reads back as the same negative int.
                output.writeUInt32(3, time);
            }
            super.writeTo(output);
        }

    
        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (spaceId != null && spaceId.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < spaceId.length; i++) {
                    byte[] element = spaceId[i];
                    // Null entries are skipped here just as in writeTo. This keeps the computed
                    // size equal to the bytes actually written.
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Each occurrence repeats the field tag, and tag 10 fits in one varint byte, hence
                // one byte per non-null entry. For two ids of 3 bytes each, dataSize is 2 * (1
                // length byte + 3) = 8, plus 2 tag bytes, giving 10.
                size += 1 * dataCount;
            }
            if (topSpaceId != null && topSpaceId.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < topSpaceId.length; i++) {
                    byte[] element = topSpaceId[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Tag 18 also fits in a single byte, so the same one-byte-per-entry rule applies.
                size += 1 * dataCount;
            }
            if (time != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, time);
            }
            return size;
        }

    
        @Override
        public SpacePosList mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 10: {
                        // Same run-counting read as in FileItemList, here for repeated byte
                        // strings under tag 10.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = spaceId == null ? 0 : spaceId.length;
                        byte[][] newArray = new byte[i + arrayLength][];
                        if (i != 0) {
                            System.arraycopy(spaceId, 0, newArray, 0, i);
                        }
                        // All entries but the last consume the repeated tag that follows them.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readBytes();
                            input.readTag();
                        }

                    
                        // The final entry leaves the next tag unread for the outer loop.
                        newArray[i] = input.readBytes();
                        spaceId = newArray;
                        break;
                    }
                    case 18: {
                        // Tag 18 is field 2 with the length-delimited wire type. New entries go
                        // after existing ones, exactly as for spaceId.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = topSpaceId == null ? 0 : topSpaceId.length;
                        byte[][] newArray = new byte[i + arrayLength][];
                        if (i != 0) {
                            System.arraycopy(topSpaceId, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readBytes();
                            input.readTag();
                        }

                    
                        newArray[i] = input.readBytes();
                        topSpaceId = newArray;
                        break;
                    }
                    case 24: {
                        // Values above Integer.MAX_VALUE arrive as negative ints. A later
                        // occurrence of tag 24 overwrites an earlier one.
                        time = input.readUInt32();
                        break;
                    }
                }
            }
        }

    
        public static SpacePosList parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpacePosList(), data);
        }

        public static SpacePosList parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new SpacePosList().mergeFrom(input);
        }

    }
    /**
     * Request with two uint64 identifiers and a byte-string spaceId in fields 1 to 3.
     */
    final class SpaceInfoReq extends ExtendableMessageNano<SpaceInfoReq> {
        private static volatile SpaceInfoReq[] _emptyArray;
        public long corpId;
        public long vid;
        public byte[] spaceId;

    
        public static SpaceInfoReq[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SpaceInfoReq() {
            clear();
        }

    
        public SpaceInfoReq clear() {
            corpId = 0L;
            vid = 0L;
            // An empty spaceId is the default and is not sent.
            spaceId = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

    
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields equal to their defaults are left out of the output; computeSerializedSize
            // uses the same conditions and must stay in step with them.
            if (corpId != 0) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0) {
                output.writeUInt64(2, vid);
            }
            // Arrays.equals compares contents, so any zero-length array is omitted just like the
            // shared empty default.
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, spaceId);
            }
            super.writeTo(output);
        }

    
        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (corpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, corpId);
            }
            if (vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, spaceId);
            }
            return size;
        }

    
        @Override
        public SpaceInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 8 is field 1 as a varint, 16 is field 2 as a varint and 26 is field 3
                    // length-delimited.
                    case 8: {
                        // A uint64 is read into a signed long, so values at or above 2^63 appear
                        // negative.
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 26: {
                        spaceId = input.readBytes();
                        break;
                    }
                }
            }
        }

    
        public static SpaceInfoReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceInfoReq(), data);
        }

        public static SpaceInfoReq parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new SpaceInfoReq().mergeFrom(input);
        }

    }
    /**
     * Response carrying one SpaceItem and a member count. item stays null when field 1 is absent.
     */
    final class SpaceInfoRsp extends ExtendableMessageNano<SpaceInfoRsp> {
        private static volatile SpaceInfoRsp[] _emptyArray;
        public SpaceItem item;
        public int spaceMemberCnt;

    
        public static SpaceInfoRsp[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceInfoRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SpaceInfoRsp() {
            clear();
        }

    
        public SpaceInfoRsp clear() {
            // null rather than an empty message, so writeTo omits field 1 entirely.
            item = null;
            spaceMemberCnt = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

    
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (item != null) {
                output.writeMessage(1, item);
            }
            if (spaceMemberCnt != 0) {
                output.writeUInt32(2, spaceMemberCnt);
            }
            super.writeTo(output);
        }

    
        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (item != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, item);
            }
            if (spaceMemberCnt != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, spaceMemberCnt);
            }
            return size;
        }

    
        @Override
        public SpaceInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 10: {
                        // A repeated field 1 merges into the existing item rather than replacing
                        // it, so later occurrences add to or overwrite parts of the earlier one.
                        if (item == null) {
                            item = new SpaceItem();
                        }
                        input.readMessage(item);
                        break;
                    }
                    case 16: {
                        spaceMemberCnt = input.readUInt32();
                        break;
                    }
                }
            }
        }

    
        public static SpaceInfoRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceInfoRsp(), data);
        }

        public static SpaceInfoRsp parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new SpaceInfoRsp().mergeFrom(input);
        }

    }
    /**
     * Request with two uint64 identifiers and a uint32 version; zero values are not sent.
     */
    final class SpaceListReq extends ExtendableMessageNano<SpaceListReq> {
        private static volatile SpaceListReq[] _emptyArray;
        public long corpId;
        public long vid;
        public int version;

    
        public static SpaceListReq[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SpaceListReq() {
            clear();
        }

    
        public SpaceListReq clear() {
            corpId = 0L;
            vid = 0L;
            version = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

    
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (corpId != 0) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0) {
                output.writeUInt64(2, vid);
            }
            if (version != 0) {
                output.writeUInt32(3, version);
            }
            super.writeTo(output);
        }

    
        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (corpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, corpId);
            }
            if (vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
            }
            if (version != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, version);
            }
            return size;
        }

    
        @Override
        public SpaceListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 24: {
                        version = input.readUInt32();
                        break;
                    }
                }
            }
        }

    
        public static SpaceListReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceListReq(), data);
        }

        public static SpaceListReq parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new SpaceListReq().mergeFrom(input);
        }

    }
    /**
     * Response with a SpaceItemList and a version. list is null unless field 1 was present.
     */
    final class SpaceListRsp extends ExtendableMessageNano<SpaceListRsp> {
        private static volatile SpaceListRsp[] _emptyArray;
        public SpaceItemList list;
        public int version;

    
        public static SpaceListRsp[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceListRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SpaceListRsp() {
            clear();
        }

    
        public SpaceListRsp clear() {
            list = null;
            version = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

    
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (list != null) {
                output.writeMessage(1, list);
            }
            if (version != 0) {
                output.writeUInt32(2, version);
            }
            super.writeTo(output);
        }

    
        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (list != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, list);
            }
            if (version != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, version);
            }
            return size;
        }

    
        @Override
        public SpaceListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 10: {
                        // As in SpaceInfoRsp, a second field 1 is merged into the list already
                        // held.
                        if (list == null) {
                            list = new SpaceItemList();
                        }
                        input.readMessage(list);
                        break;
                    }
                    case 16: {
                        version = input.readUInt32();
                        break;
                    }
                }
            }
        }

    
        public static SpaceListRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceListRsp(), data);
        }

        public static SpaceListRsp parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new SpaceListRsp().mergeFrom(input);
        }

    }
    /**
     * Request with the same identifiers as SpaceListReq but a byte-string syncKey in place of the
     * version.
     */
    final class SpaceListWithSyncKeyReq extends ExtendableMessageNano<SpaceListWithSyncKeyReq> {
        private static volatile SpaceListWithSyncKeyReq[] _emptyArray;
        public long corpId;
        public long vid;
        public byte[] syncKey;

    
        public static SpaceListWithSyncKeyReq[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceListWithSyncKeyReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SpaceListWithSyncKeyReq() {
            clear();
        }

    
        public SpaceListWithSyncKeyReq clear() {
            corpId = 0L;
            vid = 0L;
            syncKey = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

    
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (corpId != 0) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0) {
                output.writeUInt64(2, vid);
            }
            // An empty sync key is not sent, so the receiver sees the same as an absent field 3.
            if (!Arrays.equals(syncKey, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, syncKey);
            }
            super.writeTo(output);
        }

    
        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (corpId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, corpId);
            }
            if (vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
            }
            if (!Arrays.equals(syncKey, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, syncKey);
            }
            return size;
        }

    
        @Override
        public SpaceListWithSyncKeyReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 26: {
                        // A later occurrence of tag 26 replaces the key read earlier instead of
                        // appending to it.
                        syncKey = input.readBytes();
                        break;
                    }
                }
            }
        }

    
        public static SpaceListWithSyncKeyReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceListWithSyncKeyReq(), data);
        }

        public static SpaceListWithSyncKeyReq parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new SpaceListWithSyncKeyReq().mergeFrom(input);
        }

    }
}
