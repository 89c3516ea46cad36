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

// Nested protobuf message types for disk info, upload results and file
// creation, with their serialization, parsing and reset code.
public interface QyDiskProto {
    /**
     * Message with one bool field; tag 8 is field 1 with varint wire type (1 << 3 | 0).
     */
    public static final class DiskInfoRsp extends
            ExtendableMessageNano<DiskInfoRsp> {

        /**
         * Volatile so that a thread skipping the lock in emptyArray() sees a fully built array
         * once the field is non-null.
         */
        private static volatile DiskInfoRsp[] _emptyArray;

        /**
         * Returns one shared zero-length array, created at most once even under concurrent first
         * calls because of the re-check inside the lock.
         */
        public static DiskInfoRsp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DiskInfoRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional bool is_disk_open = 1;
        public boolean isDiskOpen;

        public DiskInfoRsp() {
            clear();
        }

        public DiskInfoRsp clear() {
            isDiskOpen = false;
            // Dropping stored unknown fields makes a cleared message serialize only what is set
            // afterwards.
            unknownFieldData = null;
            // -1 marks the cached size as not yet computed, so the next size query recomputes it
            // instead of reusing a stale value.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // False is the default and is never written, so a reader cannot tell an explicit false
            // from an absent field.
            if (isDiskOpen != false) {
                output.writeBool(1, isDiskOpen);
            }
            // Unknown fields kept from parsing are written after the known ones, so unrecognised
            // data survives a parse-then-write round trip.
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // Each condition here must match writeTo exactly; a length prefix built from this size
            // would disagree with the bytes actually written.
            int size = super.computeSerializedSize();
            if (isDiskOpen != false) {
                size += CodedOutputByteBufferNano
                        .computeBoolSize(1, isDiskOpen);
            }
            return size;
        }

        @Override
        public DiskInfoRsp mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            // Reads tag by tag until the input runs out; a field seen twice keeps its last value.
            while (true) {
                int tag = input.readTag();
                // A tag of 0 means the input is exhausted, which ends the message normally.
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    // Tag = field number << 3 | wire type; 8 is field 1 as a varint.
                    case 8: {
                        // Any non-zero varint reads as true.
                        isDiskOpen = input.readBool();
                        break;
                    }
                    default: {
                        // Unlisted tags are kept as unknown data; false means the tag closes a
                        // group, so parsing stops and returns what has been read so far.
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        /**
         * Parses into a fresh instance so no values from a previous message carry over; malformed
         * bytes raise InvalidProtocolBufferNanoException.
         */
        public static DiskInfoRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DiskInfoRsp(), data);
        }

        public static DiskInfoRsp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new DiskInfoRsp().mergeFrom(input);
        }
    }

    /**
     * Request message with two uint64 fields, tags 8 (field 1) and 16 (field 2), both varints.
     */
    public static final class DiskInfoReq extends
            ExtendableMessageNano<DiskInfoReq> {

        private static volatile DiskInfoReq[] _emptyArray;

        public static DiskInfoReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DiskInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional uint64 corp_id = 1;
        public long corpId;

        // optional uint64 vid = 2;
        public long vid;

        public DiskInfoReq() {
            clear();
        }

        public DiskInfoReq clear() {
            corpId = 0L;
            vid = 0L;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Zero is the default and is skipped, so sending 0 is the same as not sending the
            // field.
            if (corpId != 0L) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(2, vid);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(1, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(2, vid);
            }
            return size;
        }

        @Override
        public DiskInfoReq mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 8: {
                        // uint64 is held in a signed long; values of 2^63 and above read back as
                        // negative numbers.
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        public static DiskInfoReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DiskInfoReq(), data);
        }

        public static DiskInfoReq parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new DiskInfoReq().mergeFrom(input);
        }
    }

    /**
     * Response message wrapping one nested FileItem under field 1 as length-delimited data, tag 10
     * (1 << 3 | 2).
     */
    public static final class UploadResultRsp extends
            ExtendableMessageNano<UploadResultRsp> {

        private static volatile UploadResultRsp[] _emptyArray;

        public static UploadResultRsp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UploadResultRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional FileItem item = 1;
        public FileItem item;

        public UploadResultRsp() {
            clear();
        }

        public UploadResultRsp clear() {
            // Null means the item is absent; writeTo and the size calculation both skip it.
            item = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (item != null) {
                output.writeMessage(1, item);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (item != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, item);
            }
            return size;
        }

        @Override
        public UploadResultRsp mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 10: {
                        // An existing item is merged into rather than replaced, so a second
                        // occurrence of field 1 combines with the first.
                        if (item == null) {
                            item = new FileItem();
                        }
                        input.readMessage(item);
                        break;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        public static UploadResultRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UploadResultRsp(), data);
        }

        public static UploadResultRsp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new UploadResultRsp().mergeFrom(input);
        }
    }

    /**
     * Request message of uint64 and bytes fields; field numbers jump from 10 to 12, so a field 11
     * on the wire ends up among the unknown fields.
     */
    public static final class UploadResultReq extends
            ExtendableMessageNano<UploadResultReq> {

        private static volatile UploadResultReq[] _emptyArray;

        public static UploadResultReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UploadResultReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional uint64 corp_id = 1;
        public long corpId;

        // optional uint64 vid = 2;
        public long vid;

        // optional bytes space_id = 3;
        public byte[] spaceId;

        // optional bytes store_id = 4;
        public byte[] storeId;

        // optional bytes father_id = 5;
        public byte[] fatherId;

        // optional bytes file_id = 6;
        public byte[] fileId;

        // optional bytes file_name = 7;
        public byte[] fileName;

        // optional uint64 file_size = 8;
        public long fileSize;

        // optional bytes sha = 9;
        public byte[] sha;

        // optional bytes md5 = 10;
        public byte[] md5;

        // optional bytes encry_key = 12;
        public byte[] encryKey;

        // optional bytes dfs_store_id = 13;
        public byte[] dfsStoreId;

        public UploadResultReq() {
            clear();
        }

        public UploadResultReq clear() {
            corpId = 0L;
            vid = 0L;
            // Byte fields are reset to the shared empty array rather than null; the Arrays.equals
            // checks in writeTo expect a non-null array to compare.
            spaceId = WireFormatNano.EMPTY_BYTES;
            storeId = WireFormatNano.EMPTY_BYTES;
            fatherId = WireFormatNano.EMPTY_BYTES;
            fileId = WireFormatNano.EMPTY_BYTES;
            fileName = WireFormatNano.EMPTY_BYTES;
            fileSize = 0L;
            sha = WireFormatNano.EMPTY_BYTES;
            md5 = WireFormatNano.EMPTY_BYTES;
            encryKey = WireFormatNano.EMPTY_BYTES;
            dfsStoreId = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (corpId != 0L) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(2, vid);
            }
            // Arrays.equals compares contents, so any zero-length array counts as unset and is not
            // written, not only the shared instance.
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, spaceId);
            }
            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, storeId);
            }
            if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, fatherId);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, fileId);
            }
            if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(7, fileName);
            }
            // Zero file size is not written, so a reader gets 0 back either way.
            if (fileSize != 0L) {
                output.writeUInt64(8, fileSize);
            }
            if (!Arrays.equals(sha, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(9, sha);
            }
            if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(10, md5);
            }
            if (!Arrays.equals(encryKey, WireFormatNano.EMPTY_BYTES)) {
                // Field 12 is length-delimited, giving tag 12 << 3 | 2 = 98 in mergeFrom.
                output.writeBytes(12, encryKey);
            }
            if (!Arrays.equals(dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(13, dfsStoreId);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // Conditions must match writeTo field for field, or the computed size will disagree
            // with the written bytes.
            int size = super.computeSerializedSize();
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(1, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(2, vid);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(3, spaceId);
            }
            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(4, storeId);
            }
            if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(5, fatherId);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(6, fileId);
            }
            if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(7, fileName);
            }
            if (fileSize != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(8, fileSize);
            }
            if (!Arrays.equals(sha, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(9, sha);
            }
            if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(10, md5);
            }
            if (!Arrays.equals(encryKey, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(12, encryKey);
            }
            if (!Arrays.equals(dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(13, dfsStoreId);
            }
            return size;
        }

        @Override
        public UploadResultReq mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 8: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    // 26 is field 3 length-delimited (3 << 3 | 2); the following bytes cases step
                    // by 8 per field number.
                    case 26: {
                        spaceId = input.readBytes();
                        break;
                    }
                    case 34: {
                        storeId = input.readBytes();
                        break;
                    }
                    case 42: {
                        fatherId = input.readBytes();
                        break;
                    }
                    case 50: {
                        fileId = input.readBytes();
                        break;
                    }
                    case 58: {
                        fileName = input.readBytes();
                        break;
                    }
                    // 64 is field 8 as a varint (8 << 3 | 0).
                    case 64: {
                        fileSize = input.readUInt64();
                        break;
                    }
                    case 74: {
                        sha = input.readBytes();
                        break;
                    }
                    case 82: {
                        md5 = input.readBytes();
                        break;
                    }
                    case 98: {
                        encryKey = input.readBytes();
                        break;
                    }
                    // 106 is field 13 length-delimited (13 << 3 | 2).
                    case 106: {
                        dfsStoreId = input.readBytes();
                        break;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        /**
         * A fresh instance means byte fields not present in the data stay as the empty array.
         */
        public static UploadResultReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UploadResultReq(), data);
        }

        public static UploadResultReq parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new UploadResultReq().mergeFrom(input);
        }
    }

    /**
     * Response message mixing bytes, uint32 and bool fields; tags range from 10 (field 1, bytes)
     * to 56 (field 7, varint).
     */
    public static final class CreateFileRsp extends
            ExtendableMessageNano<CreateFileRsp> {

        private static volatile CreateFileRsp[] _emptyArray;

        public static CreateFileRsp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CreateFileRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional bytes store_id = 1;
        public byte[] storeId;

        // optional bytes dns = 2;
        public byte[] dns;

        // optional uint32 wan_ip = 3;
        public int wanIp;

        // optional uint32 lan_ip = 4;
        public int lanIp;

        // optional uint32 port = 5;
        public int port;

        // optional bytes key = 6;
        public byte[] key;

        // optional bool is_exist = 7;
        public boolean isExist;

        public CreateFileRsp() {
            clear();
        }

        public CreateFileRsp clear() {
            storeId = WireFormatNano.EMPTY_BYTES;
            dns = WireFormatNano.EMPTY_BYTES;
            // The three uint32 fields default to 0 and are then left out of the output.
            wanIp = 0;
            lanIp = 0;
            port = 0;
            key = WireFormatNano.EMPTY_BYTES;
            isExist = false;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, storeId);
            }
            if (!Arrays.equals(dns, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, dns);
            }
            // Only zero is skipped; a negative int, which is a large unsigned value, is still
            // written.
            if (wanIp != 0) {
                output.writeUInt32(3, wanIp);
            }
            if (lanIp != 0) {
                output.writeUInt32(4, lanIp);
            }
            if (port != 0) {
                output.writeUInt32(5, port);
            }
            if (!Arrays.equals(key, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, key);
            }
            // False is never written, so an absent field and an explicit false look the same to a
            // reader.
            if (isExist != false) {
                output.writeBool(7, isExist);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(1, storeId);
            }
            if (!Arrays.equals(dns, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(2, dns);
            }
            if (wanIp != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(3, wanIp);
            }
            if (lanIp != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, lanIp);
            }
            if (port != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(5, port);
            }
            if (!Arrays.equals(key, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(6, key);
            }
            if (isExist != false) {
                size += CodedOutputByteBufferNano
                        .computeBoolSize(7, isExist);
            }
            return size;
        }

        @Override
        public CreateFileRsp mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 10: {
                        storeId = input.readBytes();
                        break;
                    }
                    case 18: {
                        dns = input.readBytes();
                        break;
                    }
                    // 24, 32 and 40 are fields 3, 4 and 5 as varints (n << 3 | 0).
                    case 24: {
                        wanIp = input.readUInt32();
                        break;
                    }
                    case 32: {
                        lanIp = input.readUInt32();
                        break;
                    }
                    case 40: {
                        port = input.readUInt32();
                        break;
                    }
                    // 50 is field 6 length-delimited; in this message that tag holds key, not the
                    // file id it means in UploadResultReq.
                    case 50: {
                        key = input.readBytes();
                        break;
                    }
                    // 56 is field 7 as a varint.
                    case 56: {
                        isExist = input.readBool();
                        break;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        public static CreateFileRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CreateFileRsp(), data);
        }

        public static CreateFileRsp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new CreateFileRsp().mergeFrom(input);
        }
    }

    /**
     * Request message; its field numbers differ from UploadResultReq for the same names (file_name
     * is 3 here, 7 there), so tags must not be copied between the two.
     */
    public static final class CreateFileReq extends
            ExtendableMessageNano<CreateFileReq> {

        private static volatile CreateFileReq[] _emptyArray;

        public static CreateFileReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CreateFileReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional uint64 corp_id = 1;
        public long corpId;

        // optional uint64 vid = 2;
        public long vid;

        // optional bytes file_name = 3;
        public byte[] fileName;

        // optional uint64 file_size = 4;
        public long fileSize;

        // optional bytes sha = 5;
        public byte[] sha;

        // optional bytes md5 = 6;
        public byte[] md5;

        public CreateFileReq() {
            clear();
        }

        public CreateFileReq clear() {
            corpId = 0L;
            vid = 0L;
            // Reset to the shared empty array so the Arrays.equals checks below always have a
            // non-null array.
            fileName = WireFormatNano.EMPTY_BYTES;
            fileSize = 0L;
            sha = WireFormatNano.EMPTY_BYTES;
            md5 = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (corpId != 0L) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(2, vid);
            }
            if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, fileName);
            }
            if (fileSize != 0L) {
                // Field 4 here gives tag 32 in mergeFrom, not the 64 UploadResultReq uses for file
                // size.
                output.writeUInt64(4, fileSize);
            }
            if (!Arrays.equals(sha, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, sha);
            }
            if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, md5);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // Same conditions as writeTo, so the size stays consistent with the bytes written.
            int size = super.computeSerializedSize();
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(1, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(2, vid);
            }
            if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(3, fileName);
            }
            if (fileSize != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(4, fileSize);
            }
            if (!Arrays.equals(sha, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(5, sha);
            }
            if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(6, md5);
            }
            return size;
        }

        @Override
        public CreateFileReq mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 8: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 26: {
                        fileName = input.readBytes();
                        break;
                    }
                    // 32 is field 4 as a varint, file size in this message.
                    case 32: {
                        fileSize = input.readUInt64();
                        break;
                    }
                    case 42: {
                        sha = input.readBytes();
                        break;
                    }
                    // 50 is field 6 length-delimited, md5 in this message.
                    case 50: {
                        md5 = input.readBytes();
                        break;
                    }
                    default: {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        /**
         * Starts from a fresh instance so unset fields keep their defaults rather than leftover
         * values.
         */
        public static CreateFileReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CreateFileReq(), data);
        }

        public static CreateFileReq parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new CreateFileReq().mergeFrom(input);
        }
    }
}
