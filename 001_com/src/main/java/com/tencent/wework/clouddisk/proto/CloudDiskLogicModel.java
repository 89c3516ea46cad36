/*
 * Defines integer codes and protobuf-nano message classes for cloud-disk entries, comments, object
 * relations, search results and ID mappings. Each message class holds public fields and writes the
 * non-default ones with writeTo. It predicts that byte count with computeSerializedSize and
 * rebuilds itself tag by tag in mergeFrom. Several classes wrap repeated CloudDiskProto messages,
 * CloudObjectEntryEx nests a SearchMatchResult, and kCloudObjectEntryExField attaches a
 * CloudObjectEntryEx to a CloudObjectEntry as an extension. Unknown and extension fields read by
 * mergeFrom go into unknownFieldData and are written back by super.writeTo, so a parse-then-write
 * round trip keeps them.
 */
package com.tencent.wework.clouddisk.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.Extension;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.tencent.wework.clouddisk.proto.CloudDiskProto.CloudCommentInfo;
import com.tencent.wework.clouddisk.proto.CloudDiskProto.CloudModifyObjectItem;
import com.tencent.wework.clouddisk.proto.CloudDiskProto.CloudObjectEntry;
import com.tencent.wework.clouddisk.proto.CloudDiskProto.ObjectID2FileIDItem;

import java.io.IOException;
import java.util.Arrays;

/**
 * The interface is only a namespace: its constants and nested classes are implicitly static, so
 * code refers to them as CloudDiskLogicModel.X without implementing anything.
 */
public interface CloudDiskLogicModel {
    public static final int AddComment = 1;
    /**
     * CloudDiskErrorNone is 0 and every CloudDiskError value listed here is negative except
     * CloudDiskError_LocalJava, which is 1000, so a plain "less than zero" test does not catch
     * that one.
     */
    public static final int CloudDiskErrorNone = 0;
    public static final int CloudDiskError_Abort = -10000123;
    public static final int CloudDiskError_DB_Exception = -20000110;
    public static final int CloudDiskError_LocalJava = 1000;
    public static final int CloudDiskError_Local_NoHasData = -10000122;
    public static final int CloudDiskError_Logic_Service_Interal_Exception = -30000110;
    public static final int CloudDiskError_RequestData_Exception = -10000132;
    public static final int CloudDiskError_RequestData_Result_Exception = -10000134;
    public static final int CloudDiskError_RequestData_Serialize_Exception = -10000133;
    public static final int CloudDiskError_Request_Database_Exception = -10000131;
    public static final int CloudDiskError_Request_Param_Exception = -10000131;
    public static final int CloudDiskError_ResponseData_Exception = -10000124;
    public static final int CloudDiskError_ResponseData_Parse_Exception = -10000125;
    public static final int CloudDiskError_Response_FTN_Exception = -10000150;
    public static final int CloudDiskError_Upload_FileSize_Over_4G_Exception = -10000152;
    public static final int CloudDiskError_Upload_FileSize_Zero_Exception = -10000151;
    /**
     * CloudDiskSearchType_ObjectName equals 0, the default that CloudObjectSearchResult.clear
     * gives searchType, so a searchType holding it writes no field 3 record.
     */
    public static final int CloudDiskSearchType_ObjectName = 0;
    public static final int DeleteComment = 2;
    /**
     * FALSE and TRUE are int flags 0 and 1, not Java booleans.
     */
    public static final int FALSE = 0;
    /**
     * Sort types run from -1 (None) to 6 (Phone); ModifyTime, FileSize and FileName each take an
     * adjacent pair, with the even value for the _AES name and the odd value for the _DEC name:
     * 0/1, 2/3, 4/5.
     */
    public static final int FolderContentSortType_FileName_AES = 4;
    public static final int FolderContentSortType_FileName_DEC = 5;
    public static final int FolderContentSortType_FileSize_AES = 2;
    public static final int FolderContentSortType_FileSize_DEC = 3;
    public static final int FolderContentSortType_ModifyTime_AES = 0;
    public static final int FolderContentSortType_ModifyTime_DEC = 1;
    public static final int FolderContentSortType_None = -1;
    public static final int FolderContentSortType_Phone = 6;
    public static final int GetCommentList = 3;
    /**
     * If this -1000 is held in an int32 field such as uploaderrorcode, it costs 11 bytes on the
     * wire (1 tag byte plus a 10-byte varint), because negative int32 values are sign-extended to
     * 64 bits.
     */
    public static final int LocalObjectUploadErrorType_File_Not_Exist = -1000;
    public static final int LocalObjectUploadErrorType_NONE = 0;
    /**
     * Upload states span 0 to 3; NONE equals the 0 that CloudObjectEntryEx.clear assigns to
     * uploadstate, and writeTo skips zeros, so that state leaves no field 3 record.
     */
    public static final int LocalObjectUploadStateType_Cancel = 3;
    public static final int LocalObjectUploadStateType_Failed = 2;
    public static final int LocalObjectUploadStateType_NONE = 0;
    public static final int LocalObjectUploadStateType_Uploading = 1;
    /**
     * ObjectEntryType_Cloud equals the objectEntryType default of 0, so of these two values only
     * ObjectEntryType_Local produces a field 1 record in CloudObjectEntryEx.writeTo.
     */
    public static final int ObjectEntryType_Cloud = 0;
    public static final int ObjectEntryType_Local = 1;
    /**
     * SearchMatchTypeNone is 0, the default of SearchMatchResult.matchType, so that match type is
     * not serialized.
     */
    public static final int SearchMatchTypeNone = 0;
    public static final int SearchMatchTypeObjectCreatorName = 2;
    public static final int SearchMatchTypeObjectName = 1;
    public static final int TRUE = 1;
    /**
     * Field type 11 is the protobuf message type, and tag 8002 is field number 1000 with wire type
     * 2 (1000 << 3 | 2 = 8002). A CloudObjectEntry therefore carries its CloudObjectEntryEx as a
     * length-delimited field 1000, read and set through getExtension and setExtension with this
     * descriptor.
     */
    public static final Extension<CloudObjectEntry, CloudObjectEntryEx> kCloudObjectEntryExField = Extension.createMessageTyped(11, CloudObjectEntryEx.class, 8002);

    /**
     * Extra per-entry data: an entry type, the local file path as raw bytes, an upload state and
     * error code, and an optional nested SearchMatchResult (field 5, absent while null).
     */
    public static final class CloudObjectEntryEx extends ExtendableMessageNano<CloudObjectEntryEx> {
        /**
         * One zero-length array shared by all callers of emptyArray, created on first use;
         * volatile, so a thread that reads it as non-null sees the finished array.
         */
        private static volatile CloudObjectEntryEx[] _emptyArray;
        public int objectEntryType;
        /**
         * Kept as bytes, not String, so writeTo copies them unchanged without any charset
         * conversion.
         */
        public byte[] localfilepath;
        public int uploadstate;
        public int uploaderrorcode;
        public SearchMatchResult searchResult;

        /**
         * Double-checked locking: the outer null test skips the lock once the array exists, and
         * the inner test stops two threads that both saw null from each creating one. After the
         * first call, every caller gets the same instance.
         */
        public static CloudObjectEntryEx[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudObjectEntryEx[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calling clear here means a new instance starts with localfilepath set to EMPTY_BYTES
         * rather than null, which the Arrays.equals checks in writeTo and computeSerializedSize
         * rely on.
         */
        public CloudObjectEntryEx() {
            this.clear();
        }

        /**
         * Resets every field to the default that writeTo skips and returns this for chaining.
         * Clearing unknownFieldData drops any stored unknown or extension fields. cachedSize = -1
         * marks the size as not yet computed, so the next size request recomputes it instead of
         * returning a stale count.
         */
        public CloudObjectEntryEx clear() {
            this.objectEntryType = 0;
            this.localfilepath = WireFormatNano.EMPTY_BYTES;
            this.uploadstate = 0;
            this.uploaderrorcode = 0;
            this.searchResult = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in field-number order and only where they differ from the defaults clear
         * sets. A freshly cleared instance writes nothing of its own, only what super.writeTo
         * emits from unknownFieldData.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.objectEntryType != 0) {
                output.writeInt32(1, this.objectEntryType);
            }

            // Arrays.equals compares contents, so any zero-length array is skipped, not only the
            // EMPTY_BYTES instance itself.
            if (!Arrays.equals(this.localfilepath, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.localfilepath);
            }

            if (this.uploadstate != 0) {
                output.writeInt32(3, this.uploadstate);
            }

            if (this.uploaderrorcode != 0) {
                output.writeInt32(4, this.uploaderrorcode);
            }

            // writeMessage prefixes the nested message with its cached size, which the size
            // computation fills in, so searchResult should not be changed between sizing this
            // message and writing it.
            if (this.searchResult != null) {
                output.writeMessage(5, this.searchResult);
            }

            // Unknown and extension fields are appended after the known ones.
            super.writeTo(output);
        }

        /**
         * Must apply exactly the same skip conditions as writeTo, field by field, or the length
         * prefix written for this message when nested (for example as the extension) would not
         * match the bytes that follow. Example: objectEntryType 1 and a 5-byte localfilepath give
         * 2 + (1 tag + 1 length + 5) = 9 bytes, plus whatever super counts.
         */
        public int computeSerializedSize() {
            // Starting from the superclass count includes the bytes of unknown and extension
            // fields.
            int size = super.computeSerializedSize();
            if (this.objectEntryType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.objectEntryType);
            }

            if (!Arrays.equals(this.localfilepath, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.localfilepath);
            }

            if (this.uploadstate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.uploadstate);
            }

            if (this.uploaderrorcode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.uploaderrorcode);
            }

            if (this.searchResult != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.searchResult);
            }

            return size;
        }

        /**
         * Reads tags until readTag returns 0 at the end of the input or limit. Each tag is the
         * field number shifted left by 3, or-ed with the wire type: 8, 24 and 32 are varint fields
         * 1, 3 and 4, while 18 and 42 are length-delimited fields 2 and 5. A repeated scalar keeps
         * its last value, and fields absent from the input keep whatever this instance already
         * held.
         */
        public CloudObjectEntryEx mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.objectEntryType = input.readInt32();
                        break;
                    case 18:
                        this.localfilepath = input.readBytes();
                        break;
                    case 24:
                        this.uploadstate = input.readInt32();
                        break;
                    case 32:
                        this.uploaderrorcode = input.readInt32();
                        break;
                    case 42:
                        // An existing searchResult is reused, so a second field-5 record merges
                        // into the first instead of replacing it.
                        if (this.searchResult == null) {
                            this.searchResult = new SearchMatchResult();
                        }

                        input.readMessage(this.searchResult);
                        break;
                    // storeUnknownField skips the field and records its bytes in unknownFieldData;
                    // it returns false only on an end-group tag, which ends this message.
                    default:
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * The whole array must form one message; malformed input raises
         * InvalidProtocolBufferNanoException.
         */
        public static CloudObjectEntryEx parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudObjectEntryEx(), data);
        }

        /**
         * Parses from the stream's current position up to its end or current limit into a fresh,
         * cleared instance.
         */
        public static CloudObjectEntryEx parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new CloudObjectEntryEx()).mergeFrom(input);
        }
    }

    /**
     * An object id, an operation type, a continue_ value and a repeated list of CloudCommentInfo
     * stored as field 4.
     */
    public static final class CloudCommentInfoList extends ExtendableMessageNano<CloudCommentInfoList> {
        private static volatile CloudCommentInfoList[] _emptyArray;
        public String objectid;
        public int opType;
        public int continue_;
        public CloudCommentInfo[] objectlist;

        public static CloudCommentInfoList[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudCommentInfoList[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudCommentInfoList() {
            this.clear();
        }

        /**
         * objectlist gets CloudCommentInfo's shared empty array instead of null, so a cleared list
         * writes no field 4 records and mergeFrom appends to a zero-length array.
         */
        public CloudCommentInfoList clear() {
            this.objectid = "";
            this.opType = 0;
            this.continue_ = 0;
            this.objectlist = CloudCommentInfo.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Calling equals on objectid means it must not be null when the message is written or
            // sized; a null here throws NullPointerException.
            if (!this.objectid.equals("")) {
                output.writeString(1, this.objectid);
            }

            if (this.opType != 0) {
                output.writeInt32(2, this.opType);
            }

            if (this.continue_ != 0) {
                output.writeInt32(3, this.continue_);
            }

            // Each non-null element becomes its own tag-34 record, not a packed block, and null
            // slots are skipped: {a, null, b} writes two records and parses back as a two-element
            // array.
            if (this.objectlist != null && this.objectlist.length > 0) {
                for (int i = 0; i < this.objectlist.length; ++i) {
                    CloudCommentInfo element = this.objectlist[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }

            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.objectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.objectid);
            }

            if (this.opType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.opType);
            }

            if (this.continue_ != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.continue_);
            }

            // The null check matches writeTo, so skipped slots add no bytes to the size either.
            if (this.objectlist != null && this.objectlist.length > 0) {
                for (int i = 0; i < this.objectlist.length; ++i) {
                    CloudCommentInfo element = this.objectlist[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }

            return size;
        }

        /**
         * Tag 10 is the string field 1, 16 and 24 are varint fields 2 and 3, and 34 is field 4,
         * one CloudCommentInfo per record.
         */
        public CloudCommentInfoList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.objectid = input.readString();
                        break;
                    case 16:
                        this.opType = input.readInt32();
                        break;
                    case 24:
                        this.continue_ = input.readInt32();
                        break;
                    case 34:
                        // getRepeatedFieldArrayLength counts this record plus every directly
                        // following tag-34 record, then rewinds the input to where it started. The
                        // array is therefore grown once per run of consecutive records, not once
                        // per element; the result is at least 1.
                        int repeatCount = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        // A null objectlist counts as empty. Existing elements are copied over, so
                        // merging into a filled instance appends rather than replaces: 2 held plus
                        // a run of 3 gives a new array of length 5.
                        int oldLength = this.objectlist == null ? 0 : this.objectlist.length;
                        CloudCommentInfo[] newArray = new CloudCommentInfo[oldLength + repeatCount];
                        if (oldLength != 0) {
                            System.arraycopy(this.objectlist, 0, newArray, 0, oldLength);
                        }

                        int j;
                        // All elements but the last are read here, each followed by readTag to
                        // consume the tag of the next record in the run. Continuing the example, j
                        // = 2 and j = 3 are read in the loop and j ends at 4.
                        for (j = oldLength; j < newArray.length - 1; ++j) {
                            newArray[j] = new CloudCommentInfo();
                            input.readMessage(newArray[j]);
                            input.readTag();
                        }

                        // The last element is read without consuming a tag afterwards, so the
                        // outer loop's readTag sees whatever follows the run.
                        newArray[j] = new CloudCommentInfo();
                        input.readMessage(newArray[j]);
                        // Only the reference is swapped; the previous array object is left
                        // untouched.
                        this.objectlist = newArray;
                        break;
                    default:
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * The byte array must hold exactly one CloudCommentInfoList; invalid data raises
         * InvalidProtocolBufferNanoException.
         */
        public static CloudCommentInfoList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudCommentInfoList(), data);
        }

        public static CloudCommentInfoList parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new CloudCommentInfoList()).mergeFrom(input);
        }
    }

    /**
     * A single repeated field 1 holding CloudModifyObjectItem messages.
     */
    public static final class CloudModifyObjectList extends ExtendableMessageNano<CloudModifyObjectList> {
        private static volatile CloudModifyObjectList[] _emptyArray;
        public CloudModifyObjectItem[] objectlist;

        public static CloudModifyObjectList[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudModifyObjectList[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudModifyObjectList() {
            this.clear();
        }

        public CloudModifyObjectList clear() {
            // The shared empty array from CloudModifyObjectItem stands in for null, so a cleared
            // list serializes to nothing of its own.
            this.objectlist = CloudModifyObjectItem.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * With one repeated field and no scalars, a null or empty objectlist leaves only what
         * super.writeTo adds from unknownFieldData.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.objectlist != null && this.objectlist.length > 0) {
                for (int i = 0; i < this.objectlist.length; ++i) {
                    CloudModifyObjectItem element = this.objectlist[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }

            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.objectlist != null && this.objectlist.length > 0) {
                for (int i = 0; i < this.objectlist.length; ++i) {
                    CloudModifyObjectItem element = this.objectlist[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }

            return size;
        }

        /**
         * Tag 10 is field 1 with wire type 2; any other tag is stored as unknown by the default
         * branch.
         */
        public CloudModifyObjectList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // The run of consecutive tag-10 records is counted up front, so one array
                        // allocation covers the whole run; a non-consecutive later run triggers
                        // another grow-and-copy.
                        int repeatCount = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int oldLength = this.objectlist == null ? 0 : this.objectlist.length;
                        CloudModifyObjectItem[] newArray = new CloudModifyObjectItem[oldLength + repeatCount];
                        if (oldLength != 0) {
                            System.arraycopy(this.objectlist, 0, newArray, 0, oldLength);
                        }

                        int j;
                        // readTag between elements consumes the next tag-10 of the run; the last
                        // element, read after the loop, leaves the following tag for the outer
                        // readTag.
                        for (j = oldLength; j < newArray.length - 1; ++j) {
                            newArray[j] = new CloudModifyObjectItem();
                            input.readMessage(newArray[j]);
                            input.readTag();
                        }

                        newArray[j] = new CloudModifyObjectItem();
                        input.readMessage(newArray[j]);
                        this.objectlist = newArray;
                        break;
                    default:
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Builds a fresh instance from the whole array; malformed data raises
         * InvalidProtocolBufferNanoException.
         */
        public static CloudModifyObjectList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudModifyObjectList(), data);
        }

        public static CloudModifyObjectList parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new CloudModifyObjectList()).mergeFrom(input);
        }
    }

    /**
     * An object id, a type, a parent object id and a top object id; type is encoded as uint32,
     * unlike the int32 fields in the other messages here.
     */
    public static final class CloudObjectER extends ExtendableMessageNano<CloudObjectER> {
        private static volatile CloudObjectER[] _emptyArray;
        public String objectid;
        public int type;
        public String parentobjectid;
        public String topobjectid;

        public static CloudObjectER[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudObjectER[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudObjectER() {
            this.clear();
        }

        /**
         * All three strings default to "" rather than null, matching the equals("") checks in
         * writeTo and computeSerializedSize.
         */
        public CloudObjectER clear() {
            this.objectid = "";
            this.type = 0;
            this.parentobjectid = "";
            this.topobjectid = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * objectid, parentobjectid and topobjectid must all be non-null when writing, because
         * equals is called on each.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.objectid.equals("")) {
                output.writeString(1, this.objectid);
            }

            // writeUInt32 treats the int as unsigned, so -1 is written as a 5-byte varint instead
            // of the 10 bytes writeInt32 would use; readUInt32 under tag 16 returns the same bit
            // pattern, so negative values still round-trip.
            if (this.type != 0) {
                output.writeUInt32(2, this.type);
            }

            if (!this.parentobjectid.equals("")) {
                output.writeString(3, this.parentobjectid);
            }

            if (!this.topobjectid.equals("")) {
                output.writeString(4, this.topobjectid);
            }

            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.objectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.objectid);
            }

            // Must use the uint32 size to match writeTo: type 300 costs 1 tag byte plus 2 varint
            // bytes = 3, and -1 costs 1 + 5 = 6.
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.type);
            }

            if (!this.parentobjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.parentobjectid);
            }

            if (!this.topobjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.topobjectid);
            }

            return size;
        }

        /**
         * Tags 10, 26 and 34 are the string fields 1, 3 and 4; tag 16 is the uint32 field 2. Each
         * later record overwrites the earlier value.
         */
        public CloudObjectER mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.objectid = input.readString();
                        break;
                    case 16:
                        this.type = input.readUInt32();
                        break;
                    case 26:
                        this.parentobjectid = input.readString();
                        break;
                    case 34:
                        this.topobjectid = input.readString();
                        break;
                    default:
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Whole-array parse into a new instance; invalid input raises
         * InvalidProtocolBufferNanoException.
         */
        public static CloudObjectER parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudObjectER(), data);
        }

        public static CloudObjectER parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new CloudObjectER()).mergeFrom(input);
        }
    }

    /**
     * Four int32 values for match type, begin, length and score, plus targetStr as raw bytes in
     * field 5.
     */
    public static final class SearchMatchResult extends ExtendableMessageNano<SearchMatchResult> {
        private static volatile SearchMatchResult[] _emptyArray;
        public int matchType;
        public int matchBegin;
        public int matchLength;
        public int matchScore;
        public byte[] targetStr;

        public static SearchMatchResult[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchMatchResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SearchMatchResult() {
            this.clear();
        }

        /**
         * targetStr starts as EMPTY_BYTES, not null, so the Arrays.equals checks see an empty
         * array and skip field 5.
         */
        public SearchMatchResult clear() {
            this.matchType = 0;
            this.matchBegin = 0;
            this.matchLength = 0;
            this.matchScore = 0;
            this.targetStr = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * All four ints use int32 encoding, so any negative value costs 11 bytes (1 tag byte plus
         * a 10-byte varint), while values 0 to 127 cost 2 and 0 costs nothing.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.matchType != 0) {
                output.writeInt32(1, this.matchType);
            }

            if (this.matchBegin != 0) {
                output.writeInt32(2, this.matchBegin);
            }

            if (this.matchLength != 0) {
                output.writeInt32(3, this.matchLength);
            }

            if (this.matchScore != 0) {
                output.writeInt32(4, this.matchScore);
            }

            if (!Arrays.equals(this.targetStr, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, this.targetStr);
            }

            super.writeTo(output);
        }

        /**
         * Mirrors writeTo: matchBegin 3 and matchLength 4 with everything else at default give 2 +
         * 2 = 4 bytes plus any unknown-field bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.matchType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.matchType);
            }

            if (this.matchBegin != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.matchBegin);
            }

            if (this.matchLength != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.matchLength);
            }

            if (this.matchScore != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.matchScore);
            }

            if (!Arrays.equals(this.targetStr, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.targetStr);
            }

            return size;
        }

        /**
         * Tags 8, 16, 24 and 32 are varint fields 1 to 4, and tag 42 is the bytes field 5. Unlike
         * CloudObjectEntryEx's field 5, targetStr is replaced wholesale by each record, not
         * merged.
         */
        public SearchMatchResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.matchType = input.readInt32();
                        break;
                    case 16:
                        this.matchBegin = input.readInt32();
                        break;
                    case 24:
                        this.matchLength = input.readInt32();
                        break;
                    case 32:
                        this.matchScore = input.readInt32();
                        break;
                    case 42:
                        this.targetStr = input.readBytes();
                        break;
                    default:
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Parses the whole array into a new instance; malformed data raises
         * InvalidProtocolBufferNanoException.
         */
        public static SearchMatchResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchMatchResult(), data);
        }

        public static SearchMatchResult parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new SearchMatchResult()).mergeFrom(input);
        }
    }

    /**
     * A parent object id in field 1 and a repeated list of CloudObjectEntry in field 2.
     */
    public static final class CloudObjectEntryList extends ExtendableMessageNano<CloudObjectEntryList> {
        private static volatile CloudObjectEntryList[] _emptyArray;
        public String parentobjectid;
        public CloudObjectEntry[] objectlist;

        public static CloudObjectEntryList[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudObjectEntryList[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudObjectEntryList() {
            this.clear();
        }

        public CloudObjectEntryList clear() {
            this.parentobjectid = "";
            // Shared CloudObjectEntry empty array instead of null, so writeTo and mergeFrom need
            // no special case after clear.
            this.objectlist = CloudObjectEntry.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // parentobjectid must be non-null at write time, since equals is called on it.
            if (!this.parentobjectid.equals("")) {
                output.writeString(1, this.parentobjectid);
            }

            // Entries are written as separate tag-18 records in array order, skipping null slots,
            // so parsing preserves their order but drops the nulls.
            if (this.objectlist != null && this.objectlist.length > 0) {
                for (int i = 0; i < this.objectlist.length; ++i) {
                    CloudObjectEntry element = this.objectlist[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }

            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.parentobjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.parentobjectid);
            }

            if (this.objectlist != null && this.objectlist.length > 0) {
                for (int i = 0; i < this.objectlist.length; ++i) {
                    CloudObjectEntry element = this.objectlist[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }

            return size;
        }

        /**
         * Tag 10 is the string field 1 and tag 18 the repeated message field 2; other tags go to
         * unknownFieldData.
         */
        public CloudObjectEntryList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.parentobjectid = input.readString();
                        break;
                    case 18:
                        // Counts the run of consecutive tag-18 records starting here, then
                        // rewinds, so the new array has room for all of them at once.
                        int repeatCount = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int oldLength = this.objectlist == null ? 0 : this.objectlist.length;
                        CloudObjectEntry[] newArray = new CloudObjectEntry[oldLength + repeatCount];
                        if (oldLength != 0) {
                            System.arraycopy(this.objectlist, 0, newArray, 0, oldLength);
                        }

                        int i;
                        // Reads each element except the last and consumes the tag before the next;
                        // with oldLength 0 and a run of 1, the loop body does not run and i stays
                        // 0.
                        for (i = oldLength; i < newArray.length - 1; ++i) {
                            newArray[i] = new CloudObjectEntry();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }

                        // The final element of the run is read without consuming a tag, leaving
                        // the next one for the outer loop.
                        newArray[i] = new CloudObjectEntry();
                        input.readMessage(newArray[i]);
                        this.objectlist = newArray;
                        break;
                    default:
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Whole-array parse; invalid data raises InvalidProtocolBufferNanoException.
         */
        public static CloudObjectEntryList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudObjectEntryList(), data);
        }

        public static CloudObjectEntryList parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new CloudObjectEntryList()).mergeFrom(input);
        }
    }

    /**
     * An object id, a search type, a keyword as raw bytes and a repeated list of matching
     * CloudObjectEntry. On the wire, keyword is field 2 and searchType field 3, the reverse of
     * their declaration order.
     */
    public static final class CloudObjectSearchResult extends ExtendableMessageNano<CloudObjectSearchResult> {
        private static volatile CloudObjectSearchResult[] _emptyArray;
        public String objectid;
        public int searchType;
        public byte[] keyword;
        public CloudObjectEntry[] objectlist;

        public static CloudObjectSearchResult[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudObjectSearchResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudObjectSearchResult() {
            this.clear();
        }

        /**
         * keyword starts as EMPTY_BYTES and objectlist as the shared empty array, so a cleared
         * result serializes to nothing of its own.
         */
        public CloudObjectSearchResult clear() {
            this.objectid = "";
            this.keyword = WireFormatNano.EMPTY_BYTES;
            this.searchType = 0;
            this.objectlist = CloudObjectEntry.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Written in field-number order: objectid (1), keyword (2), searchType (3), then each
         * non-null entry (4). objectid must be non-null at this point.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.objectid.equals("")) {
                output.writeString(1, this.objectid);
            }

            // A zero-length keyword is skipped whatever array instance holds it, because
            // Arrays.equals compares contents.
            if (!Arrays.equals(this.keyword, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.keyword);
            }

            if (this.searchType != 0) {
                output.writeInt32(3, this.searchType);
            }

            if (this.objectlist != null && this.objectlist.length > 0) {
                for (int i = 0; i < this.objectlist.length; ++i) {
                    CloudObjectEntry element = this.objectlist[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }

            super.writeTo(output);
        }

        /**
         * Uses the same conditions and field numbers as writeTo; for example, objectid "ab" and a
         * 3-byte keyword give (1 + 1 + 2) + (1 + 1 + 3) = 9 bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.objectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.objectid);
            }

            if (!Arrays.equals(this.keyword, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.keyword);
            }

            if (this.searchType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.searchType);
            }

            if (this.objectlist != null && this.objectlist.length > 0) {
                for (int i = 0; i < this.objectlist.length; ++i) {
                    CloudObjectEntry element = this.objectlist[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }

            return size;
        }

        /**
         * Tag 10 is the string field 1, 18 the bytes field 2, 24 the varint field 3 and 34 the
         * repeated message field 4.
         */
        public CloudObjectSearchResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.objectid = input.readString();
                        break;
                    case 18:
                        this.keyword = input.readBytes();
                        break;
                    case 24:
                        this.searchType = input.readInt32();
                        break;
                    case 34:
                        // Counts this tag-34 record and each that follows it directly, then
                        // rewinds, so the run is read into one new array.
                        int repeatCount = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        // Existing entries are kept, so two field-4 runs separated by another
                        // field both end up in objectlist, in input order.
                        int oldLength = this.objectlist == null ? 0 : this.objectlist.length;
                        CloudObjectEntry[] newArray = new CloudObjectEntry[oldLength + repeatCount];
                        if (oldLength != 0) {
                            System.arraycopy(this.objectlist, 0, newArray, 0, oldLength);
                        }

                        int i;
                        // The loop stops one short of the end so that the last element's following
                        // tag is left for the outer readTag.
                        for (i = oldLength; i < newArray.length - 1; ++i) {
                            newArray[i] = new CloudObjectEntry();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }

                        newArray[i] = new CloudObjectEntry();
                        input.readMessage(newArray[i]);
                        this.objectlist = newArray;
                        break;
                    default:
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Parses the whole array into a new instance; malformed input raises
         * InvalidProtocolBufferNanoException.
         */
        public static CloudObjectSearchResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudObjectSearchResult(), data);
        }

        public static CloudObjectSearchResult parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new CloudObjectSearchResult()).mergeFrom(input);
        }
    }

    /**
     * A single repeated field 1 holding ObjectID2FileIDItem messages.
     */
    public static final class ObjectID2FileIDItemList extends ExtendableMessageNano<ObjectID2FileIDItemList> {
        private static volatile ObjectID2FileIDItemList[] _emptyArray;
        public ObjectID2FileIDItem[] objectlist;

        public static ObjectID2FileIDItemList[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ObjectID2FileIDItemList[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ObjectID2FileIDItemList() {
            this.clear();
        }

        /**
         * The shared ObjectID2FileIDItem empty array replaces any previous list; the old array
         * object is not changed.
         */
        public ObjectID2FileIDItemList clear() {
            this.objectlist = ObjectID2FileIDItem.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Each non-null item is written as its own tag-10 record; a list with only null slots
         * writes nothing but the superclass data.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.objectlist != null && this.objectlist.length > 0) {
                for (int i = 0; i < this.objectlist.length; ++i) {
                    ObjectID2FileIDItem element = this.objectlist[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }

            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.objectlist != null && this.objectlist.length > 0) {
                for (int i = 0; i < this.objectlist.length; ++i) {
                    ObjectID2FileIDItem element = this.objectlist[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }

            return size;
        }

        /**
         * Tag 10 is field 1 with wire type 2; reading stops at the end of the input or at an
         * end-group tag.
         */
        public ObjectID2FileIDItemList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // The counted run length is at least 1, so the new array always has at
                        // least one slot past oldLength for the read after the loop.
                        int repeatCount = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int oldLength = this.objectlist == null ? 0 : this.objectlist.length;
                        ObjectID2FileIDItem[] newArray = new ObjectID2FileIDItem[oldLength + repeatCount];
                        if (oldLength != 0) {
                            System.arraycopy(this.objectlist, 0, newArray, 0, oldLength);
                        }

                        int i;
                        // Each pass reads one item and consumes the tag of the next record in the
                        // run; the last item is handled separately below.
                        for (i = oldLength; i < newArray.length - 1; ++i) {
                            newArray[i] = new ObjectID2FileIDItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }

                        // The last item of the run is read without a trailing readTag, so the
                        // outer loop's readTag picks up the following tag.
                        newArray[i] = new ObjectID2FileIDItem();
                        input.readMessage(newArray[i]);
                        this.objectlist = newArray;
                        break;
                    default:
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * The byte array must hold one ObjectID2FileIDItemList; invalid data raises
         * InvalidProtocolBufferNanoException.
         */
        public static ObjectID2FileIDItemList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ObjectID2FileIDItemList(), data);
        }

        public static ObjectID2FileIDItemList parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new ObjectID2FileIDItemList()).mergeFrom(input);
        }
    }
}
