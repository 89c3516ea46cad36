/*
 * Serializes and parses a set of protobuf nano messages that carry whiteboard content, read
 * records, push lists and notifications, plus one nested message carried inside SetWhiteBoardReq.
 * Every class follows the same cycle: the constructor calls clear to load defaults, writeTo and
 * computeSerializedSize walk the fields in ascending field-number order and skip any field still
 * at its default, and mergeFrom reads wire tags until the input ends and stores each recognised
 * field. The six request classes share field numbers 1 to 5 for type, corpId, vid, fileId and
 * spaceId, with type defaulting to 1 and parsing accepting only 1 or 2. Apart from the two int
 * constants, the only static state is each class's lazily created zero-length array, and tags a
 * class does not recognise are kept by the base class and written back after the known fields.
 */
package com.tencent.wework.proto;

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
 * Holds the message classes and two int constants as nested members, so callers reach them all
 * through one outer name; as an interface, its fields are implicitly public, static and final, so
 * the explicit modifiers change nothing.
 */
public interface QyDiskWhiteBoardProto {
    /**
     * The value 1 is also the default that clear gives every request's type field, and so the
     * value writeTo leaves off the wire; 2 is the only other value any request's mergeFrom will
     * store into type.
     */
    public static final int kFolderWhiteBoard = 1;
    public static final int kSpaceWhiteBoard = 2;

    /**
     * Nested message with seven scalar or byte fields on numbers 1 to 7. The wire order is
     * contentHasAt (1), contentHasAttach (2), publishIsManager (3), folderName (4), folderId (5),
     * folderDepth (6), spaceName (7), which differs from the declaration order below;
     * SetWhiteBoardReq embeds it as field 8.
     */
    public static final class SpaceNoticePublishMsg extends ExtendableMessageNano<SpaceNoticePublishMsg> {
        /**
         * Backing store for emptyArray; volatile so that the double-checked initialisation below
         * publishes a fully built array to threads that skip the lock.
         */
        private static volatile SpaceNoticePublishMsg[] _emptyArray;
        public byte[] folderId;
        public byte[] folderName;
        public int publishIsManager;
        public int folderDepth;
        public byte[] spaceName;
        public int contentHasAt;
        public int contentHasAttach;

        /**
         * Returns the same zero-length array on every call after the first; the outer null check
         * keeps later calls lock-free, and the second check inside the lock stops two racing
         * threads from each installing their own array.
         */
        public static SpaceNoticePublishMsg[] emptyArray() {
            if (_emptyArray == null) {
                // InternalNano.LAZY_INIT_LOCK is one static lock object for the nano runtime, so
                // this short critical section can briefly wait on the same initialisation in other
                // message classes.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SpaceNoticePublishMsg[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear so that a fresh instance starts with protobuf defaults: zeros, false, and the
         * shared empty byte array that writeTo treats as an absent field.
         */
        public SpaceNoticePublishMsg() {
            clear();
        }

        /**
         * Puts every field back to the value writeTo treats as absent, discards stored unknown
         * fields and sets cachedSize to -1 so a size computed before the reset is not reused.
         * Returning this allows chaining, for example msg.clear().mergeFrom(input) to refill an
         * existing instance instead of allocating a new one.
         */
        public SpaceNoticePublishMsg clear() {
            contentHasAt = 0;
            contentHasAttach = 0;
            publishIsManager = 0;
            folderName = WireFormatNano.EMPTY_BYTES;
            folderId = WireFormatNano.EMPTY_BYTES;
            folderDepth = 0;
            spaceName = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Emits only fields that differ from their defaults, in field-number order, then
         * super.writeTo appends the unknown-field bytes kept by mergeFrom. Any zero-length byte
         * array is skipped, because Arrays.equals compares contents, not identity. Example:
         * contentHasAt = 1 with everything else at default writes two bytes, tag 0x08 followed by
         * varint 1.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (contentHasAt != 0) {
                output.writeUInt32(1, contentHasAt);
            }
            if (contentHasAttach != 0) {
                output.writeUInt32(2, contentHasAttach);
            }
            if (publishIsManager != 0) {
                output.writeUInt32(3, publishIsManager);
            }
            if (!Arrays.equals(folderName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, folderName);
            }
            if (!Arrays.equals(folderId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, folderId);
            }
            if (folderDepth != 0) {
                output.writeUInt32(6, folderDepth);
            }
            if (!Arrays.equals(spaceName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(7, spaceName);
            }
            super.writeTo(output);
        }

        /**
         * Must count exactly the bytes writeTo emits, under the same conditions, because the nano
         * runtime sizes output buffers and nested length prefixes from this value; a field added
         * to writeTo needs a matching term here. Example: a three-byte folderName costs one tag
         * byte, one length byte and three data bytes, 5 in total.
         */
        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (contentHasAt != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, contentHasAt);
            }
            if (contentHasAttach != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, contentHasAttach);
            }
            if (publishIsManager != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, publishIsManager);
            }
            if (!Arrays.equals(folderName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, folderName);
            }
            if (!Arrays.equals(folderId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, folderId);
            }
            if (folderDepth != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(6, folderDepth);
            }
            if (!Arrays.equals(spaceName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(7, spaceName);
            }
            return size;
        }

        /**
         * Each tag is (fieldNumber << 3) | wireType, so 8 is field 1 as a varint and 34 is field 4
         * as length-delimited bytes. Values are merged into this instance: a field seen twice
         * keeps the later value, and fields absent from the input keep whatever they held before
         * the call.
         */
        @Override
        public SpaceNoticePublishMsg mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 when the input, or the limit set for an enclosing message,
                    // is exhausted, which ends the merge with the fields read so far.
                    case 0:
                        return this;
                    // Tags without a case go to storeUnknownField, which keeps their bytes so
                    // writeTo can emit them again; it returns false for an end-group tag, which
                    // ends this message. Placing default first does not matter, since the switch
                    // matches by value.
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // readUInt32 returns a Java int, so a wire value above Integer.MAX_VALUE lands
                    // here as a negative number.
                    case 8: {
                        contentHasAt = input.readUInt32();
                        break;
                    }
                    case 16: {
                        contentHasAttach = input.readUInt32();
                        break;
                    }
                    case 24: {
                        publishIsManager = input.readUInt32();
                        break;
                    }
                    // 34 = (4 << 3) | 2: field 4, length-delimited; the payload length comes from
                    // the varint that follows the tag.
                    case 34: {
                        folderName = input.readBytes();
                        break;
                    }
                    case 42: {
                        folderId = input.readBytes();
                        break;
                    }
                    // 48 = (6 << 3) | 0: field 6 as a varint.
                    case 48: {
                        folderDepth = input.readUInt32();
                        break;
                    }
                    // 58 = (7 << 3) | 2: field 7, the last known field of this message.
                    case 58: {
                        spaceName = input.readBytes();
                        break;
                    }
                }
            }
        }

        /**
         * Builds a new instance from a complete byte array; MessageNano.mergeFrom throws
         * InvalidProtocolBufferNanoException when the bytes are malformed or truncated.
         */
        public static SpaceNoticePublishMsg parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SpaceNoticePublishMsg(), data);
        }

        /**
         * Reads from the stream's current position until a 0 tag or an end-group tag, so a caller
         * parsing from a larger buffer needs pushLimit first to stop at this message's end.
         */
        public static SpaceNoticePublishMsg parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new SpaceNoticePublishMsg().mergeFrom(input);
        }
    }

    /**
     * Request made of the shared header (type, corpId, vid, fileId, spaceId on fields 1 to 5) plus
     * notUseBase64 on field 6.
     */
    public static final class GetWhiteBoardReq extends ExtendableMessageNano<GetWhiteBoardReq> {
        private static volatile GetWhiteBoardReq[] _emptyArray;
        /**
         * Accepts 1 or 2 when parsed; defaults to 1, the value of kFolderWhiteBoard.
         */
        public int type;
        /**
         * corpId and vid travel as uint64 varints, so a negative Java long still encodes, taking
         * the maximum ten bytes.
         */
        public long corpId;
        public long vid;
        public byte[] fileId;
        public byte[] spaceId;
        public boolean notUseBase64;

        public static GetWhiteBoardReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetWhiteBoardReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetWhiteBoardReq() {
            clear();
        }

        public GetWhiteBoardReq clear() {
            // The default is 1 rather than 0, so every check against the default in writeTo and
            // computeSerializedSize compares with 1; a type of 1 never reaches the wire and a
            // reader defaulting to 1 gets it back.
            type = 1;
            corpId = 0L;
            vid = 0L;
            fileId = WireFormatNano.EMPTY_BYTES;
            spaceId = WireFormatNano.EMPTY_BYTES;
            notUseBase64 = false;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Only type values other than 1 are written; since parsing keeps only 1 or 2, in
            // practice this writes 2 as tag 0x08 then 0x02.
            if (type != 1) {
                output.writeInt32(1, type);
            }
            if (corpId != 0L) {
                output.writeUInt64(2, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(3, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, fileId);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, spaceId);
            }
            // Only true is written, as tag 48 (0x30) and byte 1; false and absence are the same on
            // the wire.
            if (notUseBase64 != false) {
                output.writeBool(6, notUseBase64);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: type = 2 adds computeInt32Size(1, 2) = 2 bytes; type = 1 adds nothing,
            // matching the skip in writeTo.
            if (type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, fileId);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, spaceId);
            }
            if (notUseBase64 != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, notUseBase64);
            }
            return size;
        }

        @Override
        public GetWhiteBoardReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // The value is read as int32, then only 1 or 2 is stored; any other value, for
                    // example 5, is consumed and dropped, leaving type at its previous value, 1
                    // after clear. The inner break leaves the inner switch only, and the outer
                    // break ends this case.
                    case 8: {
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                                type = value;
                                break;
                        }
                        break;
                    }
                    // 16 = (2 << 3) | 0: corpId as a varint; 24 below is vid on field 3.
                    case 16: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 24: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 34: {
                        fileId = input.readBytes();
                        break;
                    }
                    case 42: {
                        spaceId = input.readBytes();
                        break;
                    }
                    // 48 here is field 6 as a varint, the boolean; in SetWhiteBoardReq the same
                    // boolean sits on field 7 with tag 56.
                    case 48: {
                        notUseBase64 = input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Parses one complete GetWhiteBoardReq from bytes; a missing type field leaves the default
         * 1.
         */
        public static GetWhiteBoardReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetWhiteBoardReq(), data);
        }

        public static GetWhiteBoardReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GetWhiteBoardReq().mergeFrom(input);
        }
    }

    /**
     * Response with three fields: content bytes on field 1, vid as uint64 on field 2 and time as
     * uint32 on field 3. It has no type field, so its first tag is 10 rather than 8.
     */
    public static final class GetWhiteBoardRsp extends ExtendableMessageNano<GetWhiteBoardRsp> {
        private static volatile GetWhiteBoardRsp[] _emptyArray;
        public byte[] content;
        public long vid;
        /**
         * Stored as uint32 in a Java int; wire values above Integer.MAX_VALUE read back as
         * negative.
         */
        public int time;

        public static GetWhiteBoardRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetWhiteBoardRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetWhiteBoardRsp() {
            clear();
        }

        public GetWhiteBoardRsp clear() {
            content = WireFormatNano.EMPTY_BYTES;
            vid = 0L;
            time = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Empty content is not written, so an empty payload and a missing one both parse back
            // to the empty array.
            if (!Arrays.equals(content, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, content);
            }
            if (vid != 0L) {
                output.writeUInt64(2, vid);
            }
            if (time != 0) {
                output.writeUInt32(3, time);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: content of 200 bytes costs 1 tag byte, 2 length-varint bytes (200 needs
            // two) and 200 data bytes, 203 in total.
            if (!Arrays.equals(content, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, content);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
            }
            if (time != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, time);
            }
            return size;
        }

        @Override
        public GetWhiteBoardRsp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // 10 = (1 << 3) | 2: field 1, length-delimited.
                    case 10: {
                        content = input.readBytes();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    // 24 = (3 << 3) | 0: time as a varint.
                    case 24: {
                        time = input.readUInt32();
                        break;
                    }
                }
            }
        }

        public static GetWhiteBoardRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetWhiteBoardRsp(), data);
        }

        public static GetWhiteBoardRsp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GetWhiteBoardRsp().mergeFrom(input);
        }
    }

    /**
     * Request made of the shared header plus content bytes (field 6), notUseBase64 (field 7) and a
     * nested SpaceNoticePublishMsg (field 8).
     */
    public static final class SetWhiteBoardReq extends ExtendableMessageNano<SetWhiteBoardReq> {
        private static volatile SetWhiteBoardReq[] _emptyArray;
        public int type;
        public long corpId;
        public long vid;
        public byte[] fileId;
        public byte[] spaceId;
        public byte[] content;
        public boolean notUseBase64;
        /**
         * Null means field 8 is absent; unlike the byte fields there is no empty default object,
         * so writeTo checks for null.
         */
        public SpaceNoticePublishMsg ossMsg;

        public static SetWhiteBoardReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SetWhiteBoardReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SetWhiteBoardReq() {
            clear();
        }

        public SetWhiteBoardReq clear() {
            type = 1;
            corpId = 0L;
            vid = 0L;
            fileId = WireFormatNano.EMPTY_BYTES;
            spaceId = WireFormatNano.EMPTY_BYTES;
            content = WireFormatNano.EMPTY_BYTES;
            notUseBase64 = false;
            // Setting null instead of clearing the nested instance means no field 8 is written
            // after clear, whatever data the previously attached message held.
            ossMsg = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (type != 1) {
                output.writeInt32(1, type);
            }
            if (corpId != 0L) {
                output.writeUInt64(2, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(3, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, fileId);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, spaceId);
            }
            if (!Arrays.equals(content, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, content);
            }
            if (notUseBase64 != false) {
                output.writeBool(7, notUseBase64);
            }
            // Written as tag 66, a varint length, then the nested message's own bytes; a non-null
            // but empty ossMsg still costs 2 bytes, tag plus zero length.
            if (ossMsg != null) {
                output.writeMessage(8, ossMsg);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, fileId);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, spaceId);
            }
            if (!Arrays.equals(content, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, content);
            }
            if (notUseBase64 != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, notUseBase64);
            }
            // computeMessageSize recomputes the nested message's size, including its length
            // prefix, each time the outer size is computed, so changes made to ossMsg before
            // serialising are counted.
            if (ossMsg != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, ossMsg);
            }
            return size;
        }

        @Override
        public SetWhiteBoardReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                        // Same filter as the other requests: only 1 or 2 replace type, other
                        // values are read and ignored.
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                                type = value;
                                break;
                        }
                        break;
                    }
                    case 16: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 24: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 34: {
                        fileId = input.readBytes();
                        break;
                    }
                    case 42: {
                        spaceId = input.readBytes();
                        break;
                    }
                    // 50 = (6 << 3) | 2: content as length-delimited bytes; 56 below is the
                    // boolean on field 7.
                    case 50: {
                        content = input.readBytes();
                        break;
                    }
                    case 56: {
                        notUseBase64 = input.readBool();
                        break;
                    }
                    // If ossMsg is already set it is reused, so two field-8 occurrences merge into
                    // one nested message instead of the second replacing the first. readMessage
                    // bounds the nested mergeFrom by the length prefix, so that loop sees tag 0 at
                    // the end of its own bytes and returns here.
                    case 66: {
                        if (ossMsg == null) {
                            ossMsg = new SpaceNoticePublishMsg();
                        }
                        input.readMessage(ossMsg);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete SetWhiteBoardReq, including any nested SpaceNoticePublishMsg, from
         * bytes.
         */
        public static SetWhiteBoardReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SetWhiteBoardReq(), data);
        }

        public static SetWhiteBoardReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new SetWhiteBoardReq().mergeFrom(input);
        }
    }

    /**
     * Response with a single bytes field, res, on field 1.
     */
    public static final class SetWhiteBoardRsp extends ExtendableMessageNano<SetWhiteBoardRsp> {
        private static volatile SetWhiteBoardRsp[] _emptyArray;
        public byte[] res;

        public static SetWhiteBoardRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SetWhiteBoardRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SetWhiteBoardRsp() {
            clear();
        }

        public SetWhiteBoardRsp clear() {
            res = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // An empty res writes nothing, so a default instance serialises to zero bytes unless
            // unknown fields were kept.
            if (!Arrays.equals(res, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, res);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(res, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, res);
            }
            return size;
        }

        @Override
        public SetWhiteBoardRsp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // 10 = (1 << 3) | 2: res as length-delimited bytes.
                    case 10: {
                        res = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static SetWhiteBoardRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SetWhiteBoardRsp(), data);
        }

        public static SetWhiteBoardRsp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new SetWhiteBoardRsp().mergeFrom(input);
        }
    }

    /**
     * Request made of the shared header plus readerUin on field 100, a number far above the
     * others, which changes the tag size.
     */
    public static final class GetReadRecordReq extends ExtendableMessageNano<GetReadRecordReq> {
        private static volatile GetReadRecordReq[] _emptyArray;
        public int type;
        public long corpId;
        public long vid;
        public byte[] fileId;
        public byte[] spaceId;
        /**
         * Sent as uint64 on field 100; zero is treated as absent.
         */
        public long readerUin;

        public static GetReadRecordReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetReadRecordReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetReadRecordReq() {
            clear();
        }

        public GetReadRecordReq clear() {
            // Default type 1 matches the other requests, so all six share one header default.
            type = 1;
            corpId = 0L;
            vid = 0L;
            fileId = WireFormatNano.EMPTY_BYTES;
            spaceId = WireFormatNano.EMPTY_BYTES;
            readerUin = 0L;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (type != 1) {
                output.writeInt32(1, type);
            }
            if (corpId != 0L) {
                output.writeUInt64(2, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(3, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, fileId);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, spaceId);
            }
            // Field 100 needs a two-byte tag, since 100 << 3 = 800 exceeds 127;
            // computeSerializedSize counts both bytes.
            if (readerUin != 0L) {
                output.writeUInt64(100, readerUin);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, fileId);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, spaceId);
            }
            // Example: readerUin = 1 adds 2 tag bytes plus 1 value byte, 3 in total.
            if (readerUin != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(100, readerUin);
            }
            return size;
        }

        @Override
        public GetReadRecordReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                                type = value;
                                break;
                        }
                        break;
                    }
                    case 16: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 24: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 34: {
                        fileId = input.readBytes();
                        break;
                    }
                    case 42: {
                        spaceId = input.readBytes();
                        break;
                    }
                    // 800 = (100 << 3) | 0: field 100 as a varint; readTag returns the whole
                    // two-byte tag as this single int.
                    case 800: {
                        readerUin = input.readUInt64();
                        break;
                    }
                }
            }
        }

        public static GetReadRecordReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetReadRecordReq(), data);
        }

        public static GetReadRecordReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GetReadRecordReq().mergeFrom(input);
        }
    }

    /**
     * Response with one boolean, hasReaded, on field 1.
     */
    public static final class GetReadRecordRsp extends ExtendableMessageNano<GetReadRecordRsp> {
        private static volatile GetReadRecordRsp[] _emptyArray;
        public boolean hasReaded;

        public static GetReadRecordRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetReadRecordRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetReadRecordRsp() {
            clear();
        }

        public GetReadRecordRsp clear() {
            hasReaded = false;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // false is not written, so an empty response and one holding false both parse to
            // false.
            if (hasReaded != false) {
                output.writeBool(1, hasReaded);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (hasReaded != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, hasReaded);
            }
            return size;
        }

        @Override
        public GetReadRecordRsp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // 8 = (1 << 3) | 0: the boolean as a varint; any nonzero varint reads as true.
                    case 8: {
                        hasReaded = input.readBool();
                        break;
                    }
                }
            }
        }

        public static GetReadRecordRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetReadRecordRsp(), data);
        }

        public static GetReadRecordRsp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GetReadRecordRsp().mergeFrom(input);
        }
    }

    /**
     * Same fields, numbers and wire types as GetReadRecordReq, so bytes written by either class
     * parse into the other.
     */
    public static final class SetReadRecordReq extends ExtendableMessageNano<SetReadRecordReq> {
        private static volatile SetReadRecordReq[] _emptyArray;
        public int type;
        public long corpId;
        public long vid;
        public byte[] fileId;
        public byte[] spaceId;
        public long readerUin;

        public static SetReadRecordReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SetReadRecordReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SetReadRecordReq() {
            clear();
        }

        public SetReadRecordReq clear() {
            type = 1;
            corpId = 0L;
            vid = 0L;
            fileId = WireFormatNano.EMPTY_BYTES;
            spaceId = WireFormatNano.EMPTY_BYTES;
            readerUin = 0L;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Same rule as the other requests: type 1 is the default and is left off the wire.
            if (type != 1) {
                output.writeInt32(1, type);
            }
            if (corpId != 0L) {
                output.writeUInt64(2, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(3, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, fileId);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, spaceId);
            }
            // Two-byte tag 800 for field 100, as in GetReadRecordReq.
            if (readerUin != 0L) {
                output.writeUInt64(100, readerUin);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, fileId);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, spaceId);
            }
            if (readerUin != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(100, readerUin);
            }
            return size;
        }

        @Override
        public SetReadRecordReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Values other than 1 or 2 are consumed and ignored, keeping the previous
                    // type.
                    case 8: {
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                                type = value;
                                break;
                        }
                        break;
                    }
                    case 16: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 24: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 34: {
                        fileId = input.readBytes();
                        break;
                    }
                    case 42: {
                        spaceId = input.readBytes();
                        break;
                    }
                    // 800 = (100 << 3) | 0: readerUin as a varint.
                    case 800: {
                        readerUin = input.readUInt64();
                        break;
                    }
                }
            }
        }

        public static SetReadRecordReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SetReadRecordReq(), data);
        }

        public static SetReadRecordReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new SetReadRecordReq().mergeFrom(input);
        }
    }

    /**
     * Message with no declared fields; without writeTo or computeSerializedSize overrides, the
     * base versions emit only the unknown fields kept by mergeFrom, so a fresh instance serialises
     * to zero bytes.
     */
    public static final class SetReadRecordRsp extends ExtendableMessageNano<SetReadRecordRsp> {
        private static volatile SetReadRecordRsp[] _emptyArray;

        public static SetReadRecordRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SetReadRecordRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SetReadRecordRsp() {
            clear();
        }

        /**
         * Only the unknown-field store and the cached size need resetting, since there are no
         * declared fields.
         */
        public SetReadRecordRsp clear() {
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Every nonzero tag takes the default branch, so any content is kept as unknown fields and
         * round-trips unchanged through writeTo.
         */
        @Override
        public SetReadRecordRsp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                }
            }
        }

        /**
         * Parses bytes into an empty response, keeping any content as unknown fields.
         */
        public static SetReadRecordRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SetReadRecordRsp(), data);
        }

        public static SetReadRecordRsp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new SetReadRecordRsp().mergeFrom(input);
        }
    }

    /**
     * Request made of the shared header plus two repeated uint64 lists (pushVids on field 6,
     * noPushVids on field 11), three byte fields on 7 to 9 and pushAll on field 10. Both lists are
     * written unpacked but parsed in either packed or unpacked form.
     */
    public static final class PushWhiteBoardReq extends ExtendableMessageNano<PushWhiteBoardReq> {
        private static volatile PushWhiteBoardReq[] _emptyArray;
        public int type;
        public long corpId;
        public long vid;
        public byte[] fileId;
        public byte[] spaceId;
        /**
         * Repeated uint64 values on field 6; null and an empty array both mean no entries.
         */
        public long[] pushVids;
        public byte[] subtitle;
        public byte[] content;
        public byte[] jumpUrl;
        public boolean pushAll;
        /**
         * Repeated uint64 values on field 11, handled exactly like pushVids but under tags 88 and
         * 90.
         */
        public long[] noPushVids;

        public static PushWhiteBoardReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PushWhiteBoardReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PushWhiteBoardReq() {
            clear();
        }

        public PushWhiteBoardReq clear() {
            type = 1;
            corpId = 0L;
            vid = 0L;
            fileId = WireFormatNano.EMPTY_BYTES;
            spaceId = WireFormatNano.EMPTY_BYTES;
            // Starts from the shared zero-length long array, so clearing allocates nothing for
            // either list.
            pushVids = WireFormatNano.EMPTY_LONG_ARRAY;
            subtitle = WireFormatNano.EMPTY_BYTES;
            content = WireFormatNano.EMPTY_BYTES;
            jumpUrl = WireFormatNano.EMPTY_BYTES;
            pushAll = false;
            noPushVids = WireFormatNano.EMPTY_LONG_ARRAY;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (type != 1) {
                output.writeInt32(1, type);
            }
            if (corpId != 0L) {
                output.writeUInt64(2, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(3, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, fileId);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, spaceId);
            }
            // Writes one tag per element (unpacked form). Example: pushVids = {7, 9} writes 48, 7,
            // 48, 9, four bytes.
            if (pushVids != null && pushVids.length > 0) {
                for (int i = 0; i < pushVids.length; i++) {
                    output.writeUInt64(6, pushVids[i]);
                }
            }
            if (!Arrays.equals(subtitle, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(7, subtitle);
            }
            if (!Arrays.equals(content, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(8, content);
            }
            if (!Arrays.equals(jumpUrl, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(9, jumpUrl);
            }
            // pushAll is written only when true, as tag 80 then byte 1.
            if (pushAll != false) {
                output.writeBool(10, pushAll);
            }
            // Same unpacked form as pushVids, with tag 88 before each element.
            if (noPushVids != null && noPushVids.length > 0) {
                for (int i = 0; i < noPushVids.length; i++) {
                    output.writeUInt64(11, noPushVids[i]);
                }
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, fileId);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, spaceId);
            }
            if (pushVids != null && pushVids.length > 0) {
                // Sums only the value varints here; tags are added separately below.
                int dataSize = 0;
                for (int i = 0; i < pushVids.length; i++) {
                    dataSize += CodedOutputByteBufferNano
                            .computeUInt64SizeNoTag(pushVids[i]);
                }
                size += dataSize;
                // Adds one tag byte per element, which holds because tag 48 fits in one byte.
                // Example: pushVids = {5, 300} gives dataSize 1 + 2 = 3, plus 2 tag bytes, 5 in
                // total.
                size += 1 * pushVids.length;
            }
            if (!Arrays.equals(subtitle, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(7, subtitle);
            }
            if (!Arrays.equals(content, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(8, content);
            }
            if (!Arrays.equals(jumpUrl, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(9, jumpUrl);
            }
            if (pushAll != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(10, pushAll);
            }
            if (noPushVids != null && noPushVids.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < noPushVids.length; i++) {
                    dataSize += CodedOutputByteBufferNano
                            .computeUInt64SizeNoTag(noPushVids[i]);
                }
                size += dataSize;
                // Tag 88 is also below 128, so one byte per element again covers the tags.
                size += 1 * noPushVids.length;
            }
            return size;
        }

        @Override
        public PushWhiteBoardReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                                type = value;
                                break;
                        }
                        break;
                    }
                    case 16: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 24: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 34: {
                        fileId = input.readBytes();
                        break;
                    }
                    case 42: {
                        spaceId = input.readBytes();
                        break;
                    }
                    // Unpacked form. getRepeatedFieldArrayLength counts how many tag-48 entries
                    // follow in a row, starting with the one just read, then rewinds, so the count
                    // is at least 1. A later run of 48 tags, or a packed block, appends to the
                    // values already held.
                    case 48: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 48);
                        // Existing element count; example: 2 held and a run of 3 gives an array of
                        // 5, copying the first 2 before reading.
                        int i = pushVids == null ? 0 : pushVids.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(pushVids, 0, newArray, 0, i);
                        }
                        // Reads each value and then its following tag, which the count above
                        // already found to be 48; the final value is read without a tag.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readUInt64();
                            input.readTag();
                        }
                        // The last value is read without consuming the next tag, so the outer loop
                        // reads that tag itself and dispatches it.
                        newArray[i] = input.readUInt64();
                        pushVids = newArray;
                        break;
                    }
                    // Packed form: 50 = (6 << 3) | 2, one length prefix followed by varints with
                    // no tags between them.
                    case 50: {
                        int length = input.readRawVarint32();
                        // pushLimit confines reads to the packed block, so getBytesUntilLimit
                        // reports the bytes left in it; limit holds the outer limit to restore
                        // afterward.
                        int limit = input.pushLimit(length);
                        int arrayLength = 0;
                        int startPos = input.getPosition();
                        // Varints differ in width, so the block is read once only to count values;
                        // example: bytes for 5 and 300 are 3 bytes that count as 2 values.
                        while (input.getBytesUntilLimit() > 0) {
                            input.readUInt64();
                            arrayLength++;
                        }
                        // Returns to the first value so the second pass reads the same bytes again
                        // to fill the array.
                        input.rewindToPosition(startPos);
                        int i = pushVids == null ? 0 : pushVids.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(pushVids, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readUInt64();
                        }
                        pushVids = newArray;
                        // Restores the outer limit so parsing continues past the packed block into
                        // the following fields.
                        input.popLimit(limit);
                        break;
                    }
                    case 58: {
                        subtitle = input.readBytes();
                        break;
                    }
                    case 66: {
                        content = input.readBytes();
                        break;
                    }
                    case 74: {
                        jumpUrl = input.readBytes();
                        break;
                    }
                    case 80: {
                        pushAll = input.readBool();
                        break;
                    }
                    case 88: {
                        // 88 = (11 << 3) | 0: the same unpacked run handling as tag 48, growing
                        // noPushVids.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 88);
                        int i = noPushVids == null ? 0 : noPushVids.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(noPushVids, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readUInt64();
                            input.readTag();
                        }
                        newArray[i] = input.readUInt64();
                        noPushVids = newArray;
                        break;
                    }
                    // 90 = (11 << 3) | 2: packed noPushVids, counted in one pass and read in a
                    // second, as for tag 50.
                    case 90: {
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int arrayLength = 0;
                        int startPos = input.getPosition();
                        while (input.getBytesUntilLimit() > 0) {
                            input.readUInt64();
                            arrayLength++;
                        }
                        input.rewindToPosition(startPos);
                        int i = noPushVids == null ? 0 : noPushVids.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(noPushVids, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readUInt64();
                        }
                        noPushVids = newArray;
                        // Restores the outer limit, as in the tag-50 branch.
                        input.popLimit(limit);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete PushWhiteBoardReq; lists from several runs or packed blocks arrive
         * concatenated in input order.
         */
        public static PushWhiteBoardReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PushWhiteBoardReq(), data);
        }

        public static PushWhiteBoardReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new PushWhiteBoardReq().mergeFrom(input);
        }
    }

    /**
     * Message with no declared fields, like SetReadRecordRsp: only unknown fields kept by
     * mergeFrom are written back.
     */
    public static final class PushWhiteBoardRsp extends ExtendableMessageNano<PushWhiteBoardRsp> {
        private static volatile PushWhiteBoardRsp[] _emptyArray;

        public static PushWhiteBoardRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PushWhiteBoardRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PushWhiteBoardRsp() {
            clear();
        }

        public PushWhiteBoardRsp clear() {
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Every nonzero tag is kept as an unknown field; the loop ends at tag 0 or an end-group
         * tag.
         */
        @Override
        public PushWhiteBoardRsp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                }
            }
        }

        public static PushWhiteBoardRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PushWhiteBoardRsp(), data);
        }

        public static PushWhiteBoardRsp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new PushWhiteBoardRsp().mergeFrom(input);
        }
    }

    /**
     * Request made only of the shared header fields 1 to 5, with the same defaults and type filter
     * as the other requests.
     */
    public static final class NotifyWhiteBoardReq extends ExtendableMessageNano<NotifyWhiteBoardReq> {
        private static volatile NotifyWhiteBoardReq[] _emptyArray;
        public int type;
        public long corpId;
        public long vid;
        public byte[] fileId;
        public byte[] spaceId;

        public static NotifyWhiteBoardReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new NotifyWhiteBoardReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public NotifyWhiteBoardReq() {
            clear();
        }

        public NotifyWhiteBoardReq clear() {
            type = 1;
            corpId = 0L;
            vid = 0L;
            fileId = WireFormatNano.EMPTY_BYTES;
            spaceId = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // A type of 1 is the default and is left off the wire.
            if (type != 1) {
                output.writeInt32(1, type);
            }
            if (corpId != 0L) {
                output.writeUInt64(2, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(3, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, fileId);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, spaceId);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Mirrors writeTo; a default instance has size 0 apart from unknown fields.
            if (type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, fileId);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, spaceId);
            }
            return size;
        }

        @Override
        public NotifyWhiteBoardReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Only 1 or 2 replace type; other values are read and dropped.
                    case 8: {
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                                type = value;
                                break;
                        }
                        break;
                    }
                    case 16: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 24: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 34: {
                        fileId = input.readBytes();
                        break;
                    }
                    // 42 = (5 << 3) | 2: spaceId as length-delimited bytes, the last known field
                    // here.
                    case 42: {
                        spaceId = input.readBytes();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete NotifyWhiteBoardReq from bytes.
         */
        public static NotifyWhiteBoardReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new NotifyWhiteBoardReq(), data);
        }

        public static NotifyWhiteBoardReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new NotifyWhiteBoardReq().mergeFrom(input);
        }
    }

    /**
     * Message with no declared fields; serialises to zero bytes unless unknown fields were kept
     * during parsing.
     */
    public static final class NotifyWhiteBoardRsp extends ExtendableMessageNano<NotifyWhiteBoardRsp> {
        private static volatile NotifyWhiteBoardRsp[] _emptyArray;

        public static NotifyWhiteBoardRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new NotifyWhiteBoardRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public NotifyWhiteBoardRsp() {
            clear();
        }

        public NotifyWhiteBoardRsp clear() {
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Any nonzero tag goes to storeUnknownField; the loop ends at tag 0 or when
         * storeUnknownField returns false.
         */
        @Override
        public NotifyWhiteBoardRsp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                }
            }
        }

        /**
         * Parses bytes into an empty response, keeping any content as unknown fields.
         */
        public static NotifyWhiteBoardRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new NotifyWhiteBoardRsp(), data);
        }

        public static NotifyWhiteBoardRsp parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new NotifyWhiteBoardRsp().mergeFrom(input);
        }
    }
}
