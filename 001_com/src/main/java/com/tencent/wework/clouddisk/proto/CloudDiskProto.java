/*
 * Defines the wire messages and integer constants for a cloud-disk client, built on the protobuf
 * nano runtime. Each nested class is a mutable message with public fields: clear() resets every
 * field to its default, writeTo() streams only non-default fields in field-number order,
 * computeSerializedSize() predicts exactly those bytes, and mergeFrom() reads tags until the input
 * ends, folding known fields in and keeping the rest as unknown data. Request and response classes
 * embed shared entry types such as CloudObjectEntry, CloudCommentInfo, CloudObjectAcl and
 * ObjectID2FileIDItem, so a change to one of those changes the encoding of every message that
 * nests it. Decoding starts at a static parseFrom, which builds a fresh instance and merges into
 * it.
 */
package com.tencent.wework.clouddisk.proto;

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
 * Holds the message classes as nested types and the numeric constants as interface fields, which
 * Java makes implicitly public, static and final. Several groups reuse the same small integers:
 * DeleteOp, DirEntry, DownloadRole, MT_AddMember, NormalObjStatus, PreviewOp, Success and UserType
 * all equal 1, so a bare number says nothing about which group it belongs to, and each must be
 * compared only against constants of its own group.
 */
public interface CloudDiskProto {
    /**
     * AclAndNameOp belongs to a run of consecutive values: DeleteOp 1, ModifyNameOp 2, MoveOp 3,
     * CopyOp 4, AclAndNameOp 5. Because they are consecutive rather than powers of two, they name
     * one choice each and cannot be combined; for example MoveOp (3) is not DeleteOp plus
     * ModifyNameOp in any meaningful sense even though 1 | 2 = 3.
     */
    int AclAndNameOp = 5;
    int Cancel = 3;
    int CopyOp = 4;
    int DeleteObjStatus = 2;
    int DeleteOp = 1;
    int DirEntry = 1;
    /**
     * PreviewOp 1, UploadOp 2, DownloadOp 4, EditOp 8 and ManageOp 16 are distinct powers of two,
     * so they occupy separate bits and can be OR-ed together without overlap: PreviewOp |
     * DownloadOp = 5, and (mask & EditOp) != 0 tests a single bit. DownloadOp shares the value 4
     * with CopyOp, so the two groups must not be mixed in one variable.
     */
    int DownloadOp = 4;
    /**
     * DownloadRole 1, EditRole 2 and ManageRole 3 are consecutive, not bit flags: ManageRole
     * equals DownloadRole | EditRole, so a role must be tested with ==, since a mask test for
     * EditRole would also match ManageRole.
     */
    int DownloadRole = 1;
    int EditOp = 8;
    int EditRole = 2;
    int Failed = 2;
    int FileEntry = 2;
    /**
     * The MT_ values cover 1 through 14 with no gaps and no repeats; they are listed
     * alphabetically, so the numeric order differs from the source order, for example MT_AddMember
     * 1 sits between MT_AddComment 12 and MT_AddReply 13.
     */
    int MT_AddComment = 12;
    int MT_AddMember = 1;
    int MT_AddReply = 13;
    int MT_CreateNormalDir = 5;
    int MT_DelFile = 10;
    int MT_DelMember = 2;
    int MT_DelNormalDir = 7;
    int MT_DelShareDir = 3;
    int MT_ModifyAcl = 4;
    int MT_RenameFile = 11;
    int MT_RenameNormalDir = 6;
    int MT_RenameShareDir = 14;
    int MT_UploadFileToRootDir = 8;
    int MT_UploadFileToSubDir = 9;
    int ManageOp = 16;
    int ManageRole = 3;
    int ModifyNameOp = 2;
    int MoveOp = 3;
    int NormalObjStatus = 1;
    int PartyType = 2;
    int PreviewOp = 1;
    int Success = 1;
    int UploadOp = 2;
    int UserType = 1;
    /**
     * The WWErrCloudDisk codes are negative and cover -4200001 through -4200010 once each. They
     * are sorted by name, not value, so InternalErr (-4200004) appears before InvalidParam
     * (-4200003); a range check such as code <= -4200001 && code >= -4200010 matches exactly this
     * set.
     */
    int WWErrCloudDiskAccessDeny = -4200001;
    int WWErrCloudDiskAclVersionOut = -4200002;
    int WWErrCloudDiskInternalErr = -4200004;
    int WWErrCloudDiskInvalidParam = -4200003;
    int WWErrCloudDiskNoManagerAcl = -4200009;
    int WWErrCloudDiskObjectNotExist = -4200005;
    int WWErrCloudDiskOverCapacity = -4200010;
    int WWErrCloudDiskPerDirMissing = -4200007;
    int WWErrCloudDiskTopDirMissing = -4200008;
    int WWErrCloudDiskUserDeleted = -4200006;

    /**
     * Carries a list of CloudCommentInfo entries under field 1 and nothing else; an empty list
     * encodes to zero bytes, so an empty response and an empty byte array decode to the same
     * object.
     */
    public static final class CloudBatchGetCommentsResp extends ExtendableMessageNano<CloudBatchGetCommentsResp> {
        /**
         * Shared zero-length array handed out by emptyArray(); volatile makes a thread that sees
         * it non-null also see it fully constructed.
         */
        private static volatile CloudBatchGetCommentsResp[] _emptyArray;
        public CloudCommentInfo[] commentlist;

        /**
         * Builds the shared empty array on first use with double-checked locking: the outer null
         * test avoids the lock on later calls, and the inner test stops a second thread that
         * waited on InternalNano.LAZY_INIT_LOCK from replacing the instance the first thread
         * already published.
         */
        public static CloudBatchGetCommentsResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudBatchGetCommentsResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudBatchGetCommentsResp() {
            // Calling clear() here means every field starts at its protocol default, so string and
            // array fields are never null on a freshly built message.
            clear();
        }

        public CloudBatchGetCommentsResp clear() {
            // Resets to the shared empty array rather than null, so callers can read
            // commentlist.length without a null check; the array has no slots, so sharing it
            // cannot leak elements between messages.
            this.commentlist = CloudCommentInfo.emptyArray();
            // Dropping unknownFieldData discards any fields preserved from earlier parsing, so a
            // cleared message re-encodes to nothing.
            this.unknownFieldData = null;
            // -1 marks the size as not yet computed; the base class stores the result of
            // computeSerializedSize here, and nested messages are written with that cached length,
            // so the size pass must run after the last edit and before writing.
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Null slots inside the array are skipped rather than written, so an array of three
            // with one null encodes two records; each non-null element becomes its own field-1
            // record (tag byte 10, a length varint, then the element body).
            if (this.commentlist != null && this.commentlist.length > 0) {
                for (int i = 0; i < this.commentlist.length; i++) {
                    CloudCommentInfo element = this.commentlist[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            // The base call appends any unknown fields kept from parsing after the known ones,
            // which lets this class pass through fields it does not define when a message is
            // decoded and re-encoded.
            super.writeTo(output);
        }

        /**
         * Returns exactly the byte count writeTo produces: it applies the same null-slot skip and
         * the same field numbers, and any change to one method must be made to the other or an
         * enclosing length prefix will be wrong.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.commentlist != null && this.commentlist.length > 0) {
                for (int i = 0; i < this.commentlist.length; i++) {
                    CloudCommentInfo element = this.commentlist[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        /**
         * Reads records until the input is exhausted, appending list entries to those already
         * present rather than replacing them; calling it twice on the same buffer therefore
         * doubles the list.
         */
        public CloudBatchGetCommentsResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 when the buffer or the current pushed limit is exhausted,
                // which is the normal loop exit.
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 10 is field 1 shifted left by 3 with wire type 2 (length-delimited), the form
                // every embedded message takes.
                if (tag == 10) {
                    // Counts how many field-1 records follow in an unbroken run, including the one
                    // whose tag was just read, then rewinds, so the array is grown once per run
                    // instead of once per element.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    // Existing entries are kept: with 2 entries already present and a run of 3 on
                    // the wire, newArray has 5 slots and reading starts at index 2.
                    int i = this.commentlist == null ? 0 : this.commentlist.length;
                    CloudCommentInfo[] newArray = new CloudCommentInfo[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.commentlist, 0, newArray, 0, i);
                    }
                    // Reads every element but the last, consuming the repeated tag between
                    // elements; the last one is read after the loop without readTag so that the
                    // outer loop's readTag sees the next, different field.
                    while (i < newArray.length - 1) {
                        newArray[i] = new CloudCommentInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new CloudCommentInfo();
                    input.readMessage(newArray[i]);
                    this.commentlist = newArray;
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete byte array into a new instance; malformed or truncated input raises
         * InvalidProtocolBufferNanoException instead of returning a partial message.
         */
        public static CloudBatchGetCommentsResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudBatchGetCommentsResp(), data);
        }

        /**
         * Continues from the stream's current position and stops at its end or current limit, so
         * the caller controls where this message ends.
         */
        public static CloudBatchGetCommentsResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudBatchGetCommentsResp().mergeFrom(input);
        }
    }

    /**
     * Carries a list of CloudOneCommentIndex entries under field 1, one per comment to look up; it
     * shares its layout with CloudBatchGetCommentsResp, differing only in the element type.
     */
    public static final class CloudBatchGetCommentsReq extends ExtendableMessageNano<CloudBatchGetCommentsReq> {
        private static volatile CloudBatchGetCommentsReq[] _emptyArray;
        /**
         * Defaults to the shared empty array; an empty list produces a zero-byte request.
         */
        public CloudOneCommentIndex[] indexs;

        public static CloudBatchGetCommentsReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudBatchGetCommentsReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudBatchGetCommentsReq() {
            clear();
        }

        public CloudBatchGetCommentsReq clear() {
            // Reset to the shared empty array so the writeTo and size loops see zero elements
            // rather than null.
            this.indexs = CloudOneCommentIndex.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each non-null index is written as a separate tag-10 record in array order; null
            // slots vanish, so the receiver cannot tell that a slot was left empty.
            if (this.indexs != null && this.indexs.length > 0) {
                for (int i = 0; i < this.indexs.length; i++) {
                    CloudOneCommentIndex element = this.indexs[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // Example: two indexes whose bodies are 12 and 15 bytes each cost one tag byte plus
            // one length byte, giving 14 + 17 = 31 bytes.
            int size = super.computeSerializedSize();
            if (this.indexs != null && this.indexs.length > 0) {
                for (int i = 0; i < this.indexs.length; i++) {
                    CloudOneCommentIndex element = this.indexs[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        public CloudBatchGetCommentsReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Same run-counting as the other repeated message fields: a run of records
                    // sharing tag 10 is sized once, then read element by element.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.indexs == null ? 0 : this.indexs.length;
                    CloudOneCommentIndex[] newArray = new CloudOneCommentIndex[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.indexs, 0, newArray, 0, i);
                    }
                    // The loop body runs arrayLength - 1 times and the final read below handles
                    // the last element, so a run of one record skips the loop entirely.
                    while (i < newArray.length - 1) {
                        newArray[i] = new CloudOneCommentIndex();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new CloudOneCommentIndex();
                    input.readMessage(newArray[i]);
                    this.indexs = newArray;
                } else if (!storeUnknownField(input, tag)) {
                    // An end-group tag stops parsing at once and returns what has been read so
                    // far.
                    return this;
                }
            }
        }

        public static CloudBatchGetCommentsReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudBatchGetCommentsReq(), data);
        }

        public static CloudBatchGetCommentsReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudBatchGetCommentsReq().mergeFrom(input);
        }
    }

    /**
     * Identifies one comment by a string objectid (field 1) and a uint64 commentid (field 2); a
     * zero commentid and an empty objectid are both indistinguishable from absent.
     */
    public static final class CloudOneCommentIndex extends ExtendableMessageNano<CloudOneCommentIndex> {
        private static volatile CloudOneCommentIndex[] _emptyArray;
        /**
         * Java long holding an unsigned 64-bit value: ids of 2^63 or more read back as negative
         * numbers but encode to the same bytes, so they must be compared for equality, not ordered
         * with <.
         */
        public long commentid;
        public String objectid;

        public static CloudOneCommentIndex[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudOneCommentIndex[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudOneCommentIndex() {
            clear();
        }

        public CloudOneCommentIndex clear() {
            // Strings default to the empty string, not null; writeTo and computeSerializedSize
            // call equals on this field, so assigning null makes both throw NullPointerException.
            this.objectid = "";
            this.commentid = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An empty objectid is treated as unset and not written, so the receiver sees the same
            // empty default.
            if (!this.objectid.equals("")) {
                output.writeString(1, this.objectid);
            }
            // A commentid of 0 is skipped, which means 0 cannot be sent as a real id.
            if (this.commentid != 0) {
                // Varint encoding: commentid 300 takes two payload bytes plus the tag byte 16,
                // three bytes in all.
                output.writeUInt64(2, this.commentid);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.objectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.objectid);
            }
            if (this.commentid != 0) {
                // Returning early on the last field gives the same total as adding and falling
                // through; any field added after commentid must go before this return.
                return size + CodedOutputByteBufferNano.computeUInt64Size(2, this.commentid);
            }
            return size;
        }

        public CloudOneCommentIndex mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 10 is field 1 as a length-delimited string, decoded as UTF-8 by readString.
                if (tag == 10) {
                    this.objectid = input.readString();
                } else if (tag == 16) {
                    this.commentid = input.readUInt64();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Builds a new index from a complete encoded array; the result has empty defaults for any
         * field the bytes omit.
         */
        public static CloudOneCommentIndex parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudOneCommentIndex(), data);
        }

        public static CloudOneCommentIndex parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudOneCommentIndex().mergeFrom(input);
        }
    }

    /**
     * Returns one page of comments under field 1 plus two uint32 counters, endflag (field 2) and
     * totalcnt (field 3); both counters are omitted from the bytes whenever they are 0.
     */
    public static final class CloudGetCommentListResp extends ExtendableMessageNano<CloudGetCommentListResp> {
        private static volatile CloudGetCommentListResp[] _emptyArray;
        /**
         * Starts as the shared empty array; parsing appends to it, so reusing one instance for
         * several pages without clear() accumulates all of them.
         */
        public CloudCommentInfo[] commentlist;
        /**
         * Java int holding a uint32; values above 2^31 - 1 appear negative in Java but encode back
         * unchanged.
         */
        public int endflag;
        public int totalcnt;

        public static CloudGetCommentListResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudGetCommentListResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudGetCommentListResp() {
            clear();
        }

        public CloudGetCommentListResp clear() {
            this.commentlist = CloudCommentInfo.emptyArray();
            this.endflag = 0;
            this.totalcnt = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Comments are written in array order under tag 10, and mergeFrom rebuilds them in the
            // same order, so position in the array survives a round trip.
            if (this.commentlist != null && this.commentlist.length > 0) {
                for (int i = 0; i < this.commentlist.length; i++) {
                    CloudCommentInfo element = this.commentlist[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            // A zero endflag is not written, so a reader cannot distinguish an explicit 0 from a
            // missing field; both decode to 0.
            if (this.endflag != 0) {
                output.writeUInt32(2, this.endflag);
            }
            if (this.totalcnt != 0) {
                output.writeUInt32(3, this.totalcnt);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // Example: one comment whose body is 20 bytes (22 with tag and length), endflag 1 (2
            // bytes) and totalcnt 150 (tag plus two varint bytes, 3 bytes) sum to 27 bytes.
            int size = super.computeSerializedSize();
            if (this.commentlist != null && this.commentlist.length > 0) {
                for (int i = 0; i < this.commentlist.length; i++) {
                    CloudCommentInfo element = this.commentlist[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            if (this.endflag != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.endflag);
            }
            if (this.totalcnt != 0) {
                // totalcnt is the last field, so its size is added on the return.
                return size + CodedOutputByteBufferNano.computeUInt32Size(3, this.totalcnt);
            }
            return size;
        }

        public CloudGetCommentListResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // The comment list may arrive in several runs separated by other fields; each run
                // is appended after the entries read so far.
                if (tag == 10) {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.commentlist == null ? 0 : this.commentlist.length;
                    CloudCommentInfo[] newArray = new CloudCommentInfo[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.commentlist, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new CloudCommentInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new CloudCommentInfo();
                    input.readMessage(newArray[i]);
                    this.commentlist = newArray;
                } else if (tag == 16) {
                    this.endflag = input.readUInt32();
                } else if (tag == 24) {
                    this.totalcnt = input.readUInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudGetCommentListResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudGetCommentListResp(), data);
        }

        public static CloudGetCommentListResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudGetCommentListResp().mergeFrom(input);
        }
    }

    /**
     * Requests a page of comments for one objectid (field 1), with lastcommenttime (uint32, field
     * 2), lastcommentid (uint64, field 3) and limit (uint32, field 4); each numeric field is
     * dropped from the bytes when it is 0.
     */
    public static final class CloudGetCommentListReq extends ExtendableMessageNano<CloudGetCommentListReq> {
        private static volatile CloudGetCommentListReq[] _emptyArray;
        /**
         * Unsigned 64-bit value held in a long; see the sign caveat on commentid above.
         */
        public long lastcommentid;
        /**
         * uint32 held in an int; a value of 0 is never sent.
         */
        public int lastcommenttime;
        /**
         * 0 is the default and is not written, so a limit of 0 and an absent limit look the same
         * to the receiver.
         */
        public int limit;
        public String objectid;

        public static CloudGetCommentListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudGetCommentListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudGetCommentListReq() {
            clear();
        }

        public CloudGetCommentListReq clear() {
            // Resetting all four fields lets one request object be reused for each page without
            // leftovers from the last call.
            this.objectid = "";
            this.lastcommenttime = 0;
            this.lastcommentid = 0;
            this.limit = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.objectid.equals("")) {
                output.writeString(1, this.objectid);
            }
            // Fields are written in ascending number order 1, 2, 3, 4, matching the order
            // mergeFrom expects most often, though mergeFrom accepts any order.
            if (this.lastcommenttime != 0) {
                output.writeUInt32(2, this.lastcommenttime);
            }
            if (this.lastcommentid != 0) {
                output.writeUInt64(3, this.lastcommentid);
            }
            // Example: limit 20 becomes tag byte 32 followed by the single varint byte 20.
            if (this.limit != 0) {
                output.writeUInt32(4, this.limit);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // Example: objectid of 10 ASCII characters (1 tag + 1 length + 10 = 12),
            // lastcommenttime absent, lastcommentid 0 absent, limit 20 (2) gives 14 bytes.
            int size = super.computeSerializedSize();
            if (!this.objectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.objectid);
            }
            if (this.lastcommenttime != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.lastcommenttime);
            }
            if (this.lastcommentid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.lastcommentid);
            }
            if (this.limit != 0) {
                return size + CodedOutputByteBufferNano.computeUInt32Size(4, this.limit);
            }
            return size;
        }

        public CloudGetCommentListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 10 carries objectid; each tag below is field number times 8 plus the varint
                // wire type 0: 16, 24, 32.
                if (tag == 10) {
                    this.objectid = input.readString();
                } else if (tag == 16) {
                    this.lastcommenttime = input.readUInt32();
                } else if (tag == 24) {
                    // readUInt64 reads the full 64 bits into the long without sign conversion.
                    this.lastcommentid = input.readUInt64();
                } else if (tag == 32) {
                    this.limit = input.readUInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudGetCommentListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudGetCommentListReq(), data);
        }

        public static CloudGetCommentListReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudGetCommentListReq().mergeFrom(input);
        }
    }

    /**
     * Reports the outcome of deleting a comment: objectid (field 1), commentid (field 2), vid
     * (field 3) and totalcnt (field 4), each omitted when empty or zero.
     */
    public static final class CloudDelCommentResp extends ExtendableMessageNano<CloudDelCommentResp> {
        private static volatile CloudDelCommentResp[] _emptyArray;
        public long commentid;
        public String objectid;
        /**
         * uint32 held in an int, written only when non-zero.
         */
        public int totalcnt;
        /**
         * uint64 in a long; zero is the unset value and is never written.
         */
        public long vid;

        public static CloudDelCommentResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudDelCommentResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudDelCommentResp() {
            clear();
        }

        public CloudDelCommentResp clear() {
            this.objectid = "";
            this.commentid = 0;
            this.vid = 0;
            this.totalcnt = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // String fields must be non-null here, since equals is called directly on them.
            if (!this.objectid.equals("")) {
                output.writeString(1, this.objectid);
            }
            if (this.commentid != 0) {
                output.writeUInt64(2, this.commentid);
            }
            if (this.vid != 0) {
                output.writeUInt64(3, this.vid);
            }
            if (this.totalcnt != 0) {
                output.writeUInt32(4, this.totalcnt);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // Mirrors writeTo field for field; each of the four fields adds its tag byte plus its
            // payload only when it is non-default.
            int size = super.computeSerializedSize();
            if (!this.objectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.objectid);
            }
            if (this.commentid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.commentid);
            }
            if (this.vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.vid);
            }
            // totalcnt is added on the return, making it the last field counted.
            if (this.totalcnt != 0) {
                return size + CodedOutputByteBufferNano.computeUInt32Size(4, this.totalcnt);
            }
            return size;
        }

        public CloudDelCommentResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // The four tags are 10 (string), 16, 24 and 32 (varints); any other tag is kept as
                // unknown data.
                if (tag == 10) {
                    this.objectid = input.readString();
                } else if (tag == 16) {
                    this.commentid = input.readUInt64();
                } else if (tag == 24) {
                    this.vid = input.readUInt64();
                } else if (tag == 32) {
                    this.totalcnt = input.readUInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudDelCommentResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudDelCommentResp(), data);
        }

        public static CloudDelCommentResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudDelCommentResp().mergeFrom(input);
        }
    }

    /**
     * Names a comment to delete by objectid (field 1), commentid (field 2) and vid (field 3), with
     * the same field numbers the response uses for the same names.
     */
    public static final class CloudDelCommentReq extends ExtendableMessageNano<CloudDelCommentReq> {
        private static volatile CloudDelCommentReq[] _emptyArray;
        public long commentid;
        public String objectid;
        public long vid;

        public static CloudDelCommentReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudDelCommentReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudDelCommentReq() {
            clear();
        }

        public CloudDelCommentReq clear() {
            // Defaults give a message with no fields set, which encodes to zero bytes.
            this.objectid = "";
            this.commentid = 0;
            this.vid = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.objectid.equals("")) {
                output.writeString(1, this.objectid);
            }
            // commentid 0 is dropped, so a delete request can never carry 0 as a commentid.
            if (this.commentid != 0) {
                output.writeUInt64(2, this.commentid);
            }
            if (this.vid != 0) {
                output.writeUInt64(3, this.vid);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // Example: objectid of 8 ASCII characters (10 bytes), commentid 1 (2 bytes) and vid 0
            // (absent) give 12 bytes.
            int size = super.computeSerializedSize();
            if (!this.objectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.objectid);
            }
            if (this.commentid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.commentid);
            }
            // vid is the last field, so its size is added on the return.
            if (this.vid != 0) {
                return size + CodedOutputByteBufferNano.computeUInt64Size(3, this.vid);
            }
            return size;
        }

        public CloudDelCommentReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.objectid = input.readString();
                } else if (tag == 16) {
                    this.commentid = input.readUInt64();
                } else if (tag == 24) {
                    this.vid = input.readUInt64();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudDelCommentReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudDelCommentReq(), data);
        }

        public static CloudDelCommentReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudDelCommentReq().mergeFrom(input);
        }
    }

    /**
     * Returns objectid (field 1), the stored comment as an embedded CloudCommentInfo (field 2) and
     * totalcnt (field 3).
     */
    public static final class CloudAddCommentResp extends ExtendableMessageNano<CloudAddCommentResp> {
        private static volatile CloudAddCommentResp[] _emptyArray;
        /**
         * Null means absent; a non-null but empty CloudCommentInfo is still written as tag 18
         * followed by length 0, two bytes, so null and empty are different on the wire.
         */
        public CloudCommentInfo commentinfo;
        public String objectid;
        public int totalcnt;

        public static CloudAddCommentResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudAddCommentResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudAddCommentResp() {
            clear();
        }

        public CloudAddCommentResp clear() {
            this.objectid = "";
            // Nested messages reset to null rather than to a fresh instance, so clear() also drops
            // any reference to the previous comment object.
            this.commentinfo = null;
            this.totalcnt = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.objectid.equals("")) {
                output.writeString(1, this.objectid);
            }
            // The nested message is written with the length cached during the size pass, so it
            // must not be edited between computing the size and writing.
            if (this.commentinfo != null) {
                output.writeMessage(2, this.commentinfo);
            }
            if (this.totalcnt != 0) {
                output.writeUInt32(3, this.totalcnt);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.objectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.objectid);
            }
            if (this.commentinfo != null) {
                // computeMessageSize adds the tag byte, a length varint and the nested message's
                // own serialized size.
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.commentinfo);
            }
            if (this.totalcnt != 0) {
                return size + CodedOutputByteBufferNano.computeUInt32Size(3, this.totalcnt);
            }
            return size;
        }

        public CloudAddCommentResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.objectid = input.readString();
                } else if (tag == 18) {
                    // If the field appears more than once, later records are merged into the same
                    // instance field by field rather than replacing it, and an instance already
                    // set by the caller is merged into too.
                    if (this.commentinfo == null) {
                        this.commentinfo = new CloudCommentInfo();
                    }
                    input.readMessage(this.commentinfo);
                } else if (tag == 24) {
                    this.totalcnt = input.readUInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudAddCommentResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudAddCommentResp(), data);
        }

        public static CloudAddCommentResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudAddCommentResp().mergeFrom(input);
        }
    }

    /**
     * Sends a new comment as an embedded CloudCommentInfo (field 2) for the object named by
     * objectid (field 1).
     */
    public static final class CloudAddCommentReq extends ExtendableMessageNano<CloudAddCommentReq> {
        private static volatile CloudAddCommentReq[] _emptyArray;
        /**
         * Null until set; the request omits field 2 entirely when it is null.
         */
        public CloudCommentInfo commentinfo;
        public String objectid;

        public static CloudAddCommentReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudAddCommentReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudAddCommentReq() {
            clear();
        }

        public CloudAddCommentReq clear() {
            this.objectid = "";
            // Dropping the nested reference means the next mergeFrom builds a new CloudCommentInfo
            // instead of merging into an old one.
            this.commentinfo = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.objectid.equals("")) {
                output.writeString(1, this.objectid);
            }
            // writeMessage writes tag 18, the cached length of commentinfo, then its body.
            if (this.commentinfo != null) {
                output.writeMessage(2, this.commentinfo);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.objectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.objectid);
            }
            if (this.commentinfo != null) {
                // commentinfo is the last field, so its size is added on the return.
                return size + CodedOutputByteBufferNano.computeMessageSize(2, this.commentinfo);
            }
            return size;
        }

        public CloudAddCommentReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.objectid = input.readString();
                } else if (tag == 18) {
                    // Created lazily on the first field-2 record, so a request with no comment
                    // keeps commentinfo null after parsing.
                    if (this.commentinfo == null) {
                        this.commentinfo = new CloudCommentInfo();
                    }
                    input.readMessage(this.commentinfo);
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudAddCommentReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudAddCommentReq(), data);
        }

        public static CloudAddCommentReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudAddCommentReq().mergeFrom(input);
        }
    }

    /**
     * Describes one comment with eight fields numbered 1 through 8; numeric fields are unsigned
     * varints, objectid is a UTF-8 string, and the two content fields are raw bytes. Every field
     * is omitted from the bytes when it is zero or empty.
     */
    public static final class CloudCommentInfo extends ExtendableMessageNano<CloudCommentInfo> {
        private static volatile CloudCommentInfo[] _emptyArray;
        /**
         * Kept as raw bytes, not a String, so its content passes through without any character
         * decoding.
         */
        public byte[] commentcontent;
        public long commentid;
        /**
         * uint32 held in an int; values above 2^31 - 1 read as negative in Java.
         */
        public int commenttime;
        public String objectid;
        public long replytovid;
        /**
         * Raw bytes like commentcontent; an empty array is treated as absent.
         */
        public byte[] richcontent;
        public long tocommentid;
        public long vid;

        public static CloudCommentInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudCommentInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudCommentInfo() {
            clear();
        }

        public CloudCommentInfo clear() {
            // Byte fields reset to WireFormatNano.EMPTY_BYTES, a shared zero-length array, so they
            // are never null after clear().
            this.vid = 0;
            this.objectid = "";
            this.commenttime = 0;
            this.commentcontent = WireFormatNano.EMPTY_BYTES;
            this.tocommentid = 0;
            this.commentid = 0;
            this.replytovid = 0;
            this.richcontent = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Field 1 is written first; fields go out in number order 1 through 8.
            if (this.vid != 0) {
                output.writeUInt64(1, this.vid);
            }
            if (!this.objectid.equals("")) {
                output.writeString(2, this.objectid);
            }
            if (this.commenttime != 0) {
                output.writeUInt32(3, this.commenttime);
            }
            // Arrays.equals compares contents, so any zero-length array counts as absent, not only
            // the shared EMPTY_BYTES instance.
            if (!Arrays.equals(this.commentcontent, WireFormatNano.EMPTY_BYTES)) {
                // writeBytes writes the tag, a length varint and the raw bytes; a 200-byte content
                // costs 1 + 2 + 200 = 203 bytes.
                output.writeBytes(4, this.commentcontent);
            }
            if (this.tocommentid != 0) {
                output.writeUInt64(5, this.tocommentid);
            }
            if (this.commentid != 0) {
                output.writeUInt64(6, this.commentid);
            }
            if (this.replytovid != 0) {
                output.writeUInt64(7, this.replytovid);
            }
            if (!Arrays.equals(this.richcontent, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(8, this.richcontent);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // Every branch mirrors one in writeTo with the same field number and condition.
            int size = super.computeSerializedSize();
            if (this.vid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.vid);
            }
            if (!this.objectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.objectid);
            }
            if (this.commenttime != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.commenttime);
            }
            if (!Arrays.equals(this.commentcontent, WireFormatNano.EMPTY_BYTES)) {
                // computeBytesSize includes the tag byte and the length prefix, so a 5-byte
                // content adds 7.
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.commentcontent);
            }
            if (this.tocommentid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.tocommentid);
            }
            if (this.commentid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.commentid);
            }
            if (this.replytovid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(7, this.replytovid);
            }
            if (!Arrays.equals(this.richcontent, WireFormatNano.EMPTY_BYTES)) {
                // richcontent is the last field, so its size is added on the return.
                return size + CodedOutputByteBufferNano.computeBytesSize(8, this.richcontent);
            }
            return size;
        }

        public CloudCommentInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tags in the switch are field number times 8 plus the wire type: 8, 24, 40, 48
                // and 56 are varints; 18, 34 and 66 are length-delimited.
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.vid = input.readUInt64();
                        break;
                    case 18:
                        this.objectid = input.readString();
                        break;
                    case 24:
                        this.commenttime = input.readUInt32();
                        break;
                    case 34:
                        // readBytes returns a new array holding the field's bytes.
                        this.commentcontent = input.readBytes();
                        break;
                    case 40:
                        this.tocommentid = input.readUInt64();
                        break;
                    case 48:
                        this.commentid = input.readUInt64();
                        break;
                    case 56:
                        this.replytovid = input.readUInt64();
                        break;
                    case 66:
                        this.richcontent = input.readBytes();
                        break;
                    default:
                        // Unrecognised tags are stored and the loop continues; only an end-group
                        // tag stops parsing early.
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * A fully parsed comment has every field the bytes omit left at its clear() default.
         */
        public static CloudCommentInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudCommentInfo(), data);
        }

        public static CloudCommentInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudCommentInfo().mergeFrom(input);
        }
    }

    /**
     * Carries nine fields: msgtype (uint32, field 1); raw-byte fields wording, ext, topicname and
     * toobjectname (fields 2, 5, 7, 8); and string id fields topobjectid, toobjectid,
     * parentobjectid and selectobjid (fields 3, 4, 6, 9). Empty and zero values are left out of
     * the encoding.
     */
    public static final class CloudDiskHelperAppMsg extends ExtendableMessageNano<CloudDiskHelperAppMsg> {
        private static volatile CloudDiskHelperAppMsg[] _emptyArray;
        /**
         * Opaque bytes; this class neither parses nor validates them.
         */
        public byte[] ext;
        /**
         * uint32 held in an int; 0 is the unset value and is never written.
         */
        public int msgtype;
        public String parentobjectid;
        public String selectobjid;
        public String toobjectid;
        /**
         * Held as bytes rather than String, so any text it carries is not decoded here.
         */
        public byte[] toobjectname;
        public byte[] topicname;
        public String topobjectid;
        public byte[] wording;

        public static CloudDiskHelperAppMsg[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudDiskHelperAppMsg[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudDiskHelperAppMsg() {
            clear();
        }

        public CloudDiskHelperAppMsg clear() {
            // All string fields reset to "" and all byte fields to EMPTY_BYTES so the equals and
            // Arrays.equals checks in writeTo never meet null.
            this.msgtype = 0;
            this.wording = WireFormatNano.EMPTY_BYTES;
            this.topobjectid = "";
            this.toobjectid = "";
            this.ext = WireFormatNano.EMPTY_BYTES;
            this.parentobjectid = "";
            this.topicname = WireFormatNano.EMPTY_BYTES;
            this.toobjectname = WireFormatNano.EMPTY_BYTES;
            this.selectobjid = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are written in number order 1 through 9, alternating between byte and string
            // types as the field numbers dictate.
            if (this.msgtype != 0) {
                output.writeUInt32(1, this.msgtype);
            }
            if (!Arrays.equals(this.wording, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.wording);
            }
            if (!this.topobjectid.equals("")) {
                output.writeString(3, this.topobjectid);
            }
            if (!this.toobjectid.equals("")) {
                output.writeString(4, this.toobjectid);
            }
            // ext is written only when it has at least one byte.
            if (!Arrays.equals(this.ext, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, this.ext);
            }
            if (!this.parentobjectid.equals("")) {
                output.writeString(6, this.parentobjectid);
            }
            if (!Arrays.equals(this.topicname, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(7, this.topicname);
            }
            if (!Arrays.equals(this.toobjectname, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(8, this.toobjectname);
            }
            if (!this.selectobjid.equals("")) {
                output.writeString(9, this.selectobjid);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // Example: msgtype 5 (2 bytes), a 4-byte wording (6 bytes) and a 6-character ASCII
            // topobjectid (8 bytes) give 16 bytes, with the remaining six fields absent.
            int size = super.computeSerializedSize();
            if (this.msgtype != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.msgtype);
            }
            if (!Arrays.equals(this.wording, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.wording);
            }
            if (!this.topobjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.topobjectid);
            }
            if (!this.toobjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.toobjectid);
            }
            if (!Arrays.equals(this.ext, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.ext);
            }
            if (!this.parentobjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.parentobjectid);
            }
            if (!Arrays.equals(this.topicname, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(7, this.topicname);
            }
            if (!Arrays.equals(this.toobjectname, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(8, this.toobjectname);
            }
            if (!this.selectobjid.equals("")) {
                // selectobjid, field 9, is the last field, so its size is added on the return.
                return size + CodedOutputByteBufferNano.computeStringSize(9, this.selectobjid);
            }
            return size;
        }

        public CloudDiskHelperAppMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tag values follow field*8 + wire type: msgtype uses varint tag 8, the others are
                // length-delimited tags 18, 26, 34, 42, 50, 58, 66 and 74.
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.msgtype = input.readUInt32();
                        break;
                    case 18:
                        // Byte fields are read with readBytes and string fields with readString;
                        // the type used must match the field's declared Java type.
                        this.wording = input.readBytes();
                        break;
                    case 26:
                        this.topobjectid = input.readString();
                        break;
                    case 34:
                        this.toobjectid = input.readString();
                        break;
                    case 42:
                        this.ext = input.readBytes();
                        break;
                    case 50:
                        this.parentobjectid = input.readString();
                        break;
                    case 58:
                        this.topicname = input.readBytes();
                        break;
                    case 66:
                        this.toobjectname = input.readBytes();
                        break;
                    case 74:
                        this.selectobjid = input.readString();
                        break;
                    default:
                        // Any other tag is preserved as unknown data and re-emitted by writeTo.
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static CloudDiskHelperAppMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudDiskHelperAppMsg(), data);
        }

        public static CloudDiskHelperAppMsg parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudDiskHelperAppMsg().mergeFrom(input);
        }
    }

    /**
     * Returns ObjectID2FileIDItem entries under field 1; it uses the same item type as the
     * request, so each result item carries the same field set as a request item.
     */
    public static final class CloudObjID2FileIDResp extends ExtendableMessageNano<CloudObjID2FileIDResp> {
        private static volatile CloudObjID2FileIDResp[] _emptyArray;
        /**
         * Starts as the shared empty array; a response with no items stays empty after parsing.
         */
        public ObjectID2FileIDItem[] fileids;

        public static CloudObjID2FileIDResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudObjID2FileIDResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudObjID2FileIDResp() {
            clear();
        }

        public CloudObjID2FileIDResp clear() {
            this.fileids = ObjectID2FileIDItem.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Null slots are skipped, so the encoded count can be lower than fileids.length.
            if (this.fileids != null && this.fileids.length > 0) {
                for (int i = 0; i < this.fileids.length; i++) {
                    ObjectID2FileIDItem element = this.fileids[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // Each item contributes its own tag, length prefix and body; for example three items
            // of 30 bytes each give 3 * 32 = 96 bytes.
            int size = super.computeSerializedSize();
            if (this.fileids != null && this.fileids.length > 0) {
                for (int i = 0; i < this.fileids.length; i++) {
                    ObjectID2FileIDItem element = this.fileids[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        public CloudObjID2FileIDResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Items that arrive in one run are sized together and read in wire order.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.fileids == null ? 0 : this.fileids.length;
                    ObjectID2FileIDItem[] newArray = new ObjectID2FileIDItem[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.fileids, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new ObjectID2FileIDItem();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    // The final item of the run is read without consuming a following tag, leaving
                    // that tag for the outer loop.
                    newArray[i] = new ObjectID2FileIDItem();
                    input.readMessage(newArray[i]);
                    this.fileids = newArray;
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudObjID2FileIDResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudObjID2FileIDResp(), data);
        }

        public static CloudObjID2FileIDResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudObjID2FileIDResp().mergeFrom(input);
        }
    }

    /**
     * Sends ObjectID2FileIDItem entries under field 1, the same element type and field number the
     * response uses.
     */
    public static final class CloudObjID2FileIDReq extends ExtendableMessageNano<CloudObjID2FileIDReq> {
        private static volatile CloudObjID2FileIDReq[] _emptyArray;
        /**
         * The field is named objectids but holds whole items; only the fields set on each item are
         * sent.
         */
        public ObjectID2FileIDItem[] objectids;

        public static CloudObjID2FileIDReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudObjID2FileIDReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudObjID2FileIDReq() {
            clear();
        }

        public CloudObjID2FileIDReq clear() {
            // Reset to the shared empty array so an unfilled request encodes to zero bytes.
            this.objectids = ObjectID2FileIDItem.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Writes items in array order, one tag-10 record each; null slots are dropped.
            if (this.objectids != null && this.objectids.length > 0) {
                for (int i = 0; i < this.objectids.length; i++) {
                    ObjectID2FileIDItem element = this.objectids[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Must stay in step with writeTo, including the null-slot skip.
            if (this.objectids != null && this.objectids.length > 0) {
                for (int i = 0; i < this.objectids.length; i++) {
                    ObjectID2FileIDItem element = this.objectids[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        public CloudObjID2FileIDReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // On a repeated run the array grows by the run length; earlier items stay at
                    // the front.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.objectids == null ? 0 : this.objectids.length;
                    ObjectID2FileIDItem[] newArray = new ObjectID2FileIDItem[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.objectids, 0, newArray, 0, i);
                    }
                    // Each iteration creates a fresh item, reads it, then consumes the tag that
                    // introduces the next item in the run.
                    while (i < newArray.length - 1) {
                        newArray[i] = new ObjectID2FileIDItem();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new ObjectID2FileIDItem();
                    input.readMessage(newArray[i]);
                    this.objectids = newArray;
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudObjID2FileIDReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudObjID2FileIDReq(), data);
        }

        public static CloudObjID2FileIDReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudObjID2FileIDReq().mergeFrom(input);
        }
    }

    /**
     * Holds five fields: objectid (string, 1), topobjectid (string, 2), fileid (bytes, 3), retCode
     * (int32, 4) and msgcontenttype (int32, 5); the last two are signed, unlike most numeric
     * fields here.
     */
    public static final class ObjectID2FileIDItem extends ExtendableMessageNano<ObjectID2FileIDItem> {
        private static volatile ObjectID2FileIDItem[] _emptyArray;
        /**
         * Raw bytes, not a String; an empty array means unset.
         */
        public byte[] fileid;
        public int msgcontenttype;
        public String objectid;
        /**
         * Signed 32-bit field; negative values are valid and are written on the wire.
         */
        public int retCode;
        public String topobjectid;

        public static ObjectID2FileIDItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ObjectID2FileIDItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ObjectID2FileIDItem() {
            clear();
        }

        public ObjectID2FileIDItem clear() {
            // Both string ids reset to "" and fileid to EMPTY_BYTES so the checks in writeTo never
            // see null.
            this.objectid = "";
            this.topobjectid = "";
            this.fileid = WireFormatNano.EMPTY_BYTES;
            this.retCode = 0;
            this.msgcontenttype = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.objectid.equals("")) {
                output.writeString(1, this.objectid);
            }
            if (!this.topobjectid.equals("")) {
                output.writeString(2, this.topobjectid);
            }
            if (!Arrays.equals(this.fileid, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.fileid);
            }
            // retCode is written whenever it is non-zero, including negative values.
            if (this.retCode != 0) {
                // writeInt32 sign-extends negatives to 64 bits, so a negative retCode such as -1
                // takes ten varint bytes plus the tag byte 32, eleven bytes in all, while 1 takes
                // two.
                output.writeInt32(4, this.retCode);
            }
            if (this.msgcontenttype != 0) {
                output.writeInt32(5, this.msgcontenttype);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // Sizes mirror writeTo; computeInt32Size charges the ten-byte form for any negative
            // value, matching the sign extension on write.
            int size = super.computeSerializedSize();
            if (!this.objectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.objectid);
            }
            if (!this.topobjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.topobjectid);
            }
            if (!Arrays.equals(this.fileid, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.fileid);
            }
            if (this.retCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.retCode);
            }
            if (this.msgcontenttype != 0) {
                // msgcontenttype is the last field, so its size is added on the return.
                return size + CodedOutputByteBufferNano.computeInt32Size(5, this.msgcontenttype);
            }
            return size;
        }

        public ObjectID2FileIDItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tags 10, 18 and 26 are the length-delimited fields 1 to 3; tags 32 and 40 are
                // the varint fields 4 and 5.
                if (tag == 10) {
                    this.objectid = input.readString();
                } else if (tag == 18) {
                    this.topobjectid = input.readString();
                } else if (tag == 26) {
                    this.fileid = input.readBytes();
                } else if (tag == 32) {
                    // readInt32 reads the varint and keeps its low 32 bits, so a ten-byte
                    // sign-extended -1 reads back as -1.
                    this.retCode = input.readInt32();
                } else if (tag == 40) {
                    this.msgcontenttype = input.readInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static ObjectID2FileIDItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ObjectID2FileIDItem(), data);
        }

        public static ObjectID2FileIDItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ObjectID2FileIDItem().mergeFrom(input);
        }
    }

    /**
     * Returns a list of CloudObjectEntry under field 3 only; fields 1 and 2 are not defined here,
     * so records with tags 10 or 18 end up in unknown data instead of objectlist.
     */
    public static final class CloudSaveResp extends ExtendableMessageNano<CloudSaveResp> {
        private static volatile CloudSaveResp[] _emptyArray;
        /**
         * Written and read with field number 3; changing the number would make the list unreadable
         * by code that uses 3.
         */
        public CloudObjectEntry[] objectlist;

        public static CloudSaveResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudSaveResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudSaveResp() {
            clear();
        }

        public CloudSaveResp clear() {
            // Reset to the shared empty array so a response without entries has a zero-length
            // list, not null.
            this.objectlist = CloudObjectEntry.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.objectlist != null && this.objectlist.length > 0) {
                for (int i = 0; i < this.objectlist.length; i++) {
                    CloudObjectEntry element = this.objectlist[i];
                    if (element != null) {
                        // Field 3 as a message gives tag byte 26 (3 * 8 + 2), which is what
                        // mergeFrom tests for.
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.objectlist != null && this.objectlist.length > 0) {
                for (int i = 0; i < this.objectlist.length; i++) {
                    CloudObjectEntry element = this.objectlist[i];
                    if (element != null) {
                        // Same field number 3 as in writeTo, so the tag size counted is one byte,
                        // matching tag 26.
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        public CloudSaveResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 26 is field 3, length-delimited; the run counter below is given the same tag so
                // it counts only records of this field.
                if (tag == 26) {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = this.objectlist == null ? 0 : this.objectlist.length;
                    CloudObjectEntry[] newArray = new CloudObjectEntry[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.objectlist, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new CloudObjectEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new CloudObjectEntry();
                    input.readMessage(newArray[i]);
                    this.objectlist = newArray;
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudSaveResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudSaveResp(), data);
        }

        public static CloudSaveResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudSaveResp().mergeFrom(input);
        }
    }

    /**
     * Sends CloudSaveInfo entries (field 1) together with parentobjectid (field 2) and topobjectid
     * (field 3).
     */
    public static final class CloudSaveReq extends ExtendableMessageNano<CloudSaveReq> {
        private static volatile CloudSaveReq[] _emptyArray;
        /**
         * The list is written before the two string fields, but mergeFrom accepts them in any
         * order and from several separate runs.
         */
        public CloudSaveInfo[] info;
        public String parentobjectid;
        public String topobjectid;

        public static CloudSaveReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudSaveReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudSaveReq() {
            clear();
        }

        public CloudSaveReq clear() {
            this.info = CloudSaveInfo.emptyArray();
            // Both strings default to "" and are omitted from the bytes while empty.
            this.parentobjectid = "";
            this.topobjectid = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each non-null CloudSaveInfo becomes one field-1 record.
            if (this.info != null && this.info.length > 0) {
                for (int i = 0; i < this.info.length; i++) {
                    CloudSaveInfo element = this.info[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (!this.parentobjectid.equals("")) {
                output.writeString(2, this.parentobjectid);
            }
            if (!this.topobjectid.equals("")) {
                output.writeString(3, this.topobjectid);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: two infos of 50 bytes (52 each), a 6-character parentobjectid (8) and an
            // empty topobjectid give 112 bytes.
            if (this.info != null && this.info.length > 0) {
                for (int i = 0; i < this.info.length; i++) {
                    CloudSaveInfo element = this.info[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            if (!this.parentobjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.parentobjectid);
            }
            if (!this.topobjectid.equals("")) {
                // topobjectid is the last field, so its size is added on the return.
                return size + CodedOutputByteBufferNano.computeStringSize(3, this.topobjectid);
            }
            return size;
        }

        public CloudSaveReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Infos in one run are sized together and appended after any already present.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.info == null ? 0 : this.info.length;
                    CloudSaveInfo[] newArray = new CloudSaveInfo[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.info, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new CloudSaveInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new CloudSaveInfo();
                    input.readMessage(newArray[i]);
                    this.info = newArray;
                } else if (tag == 18) {
                    this.parentobjectid = input.readString();
                } else if (tag == 26) {
                    this.topobjectid = input.readString();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudSaveReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudSaveReq(), data);
        }

        public static CloudSaveReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudSaveReq().mergeFrom(input);
        }
    }

    /**
     * Wraps a single opaque byte field pbmsg under field 1; the bytes are carried as is and never
     * decoded by this class.
     */
    public static final class CloudSaveInfo extends ExtendableMessageNano<CloudSaveInfo> {
        private static volatile CloudSaveInfo[] _emptyArray;
        /**
         * Raw bytes; an empty array is the unset value and is not written.
         */
        public byte[] pbmsg;

        public static CloudSaveInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudSaveInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudSaveInfo() {
            clear();
        }

        public CloudSaveInfo clear() {
            this.pbmsg = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A zero-length pbmsg is skipped, so sending an empty payload is indistinguishable
            // from sending none.
            if (!Arrays.equals(this.pbmsg, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.pbmsg);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.pbmsg, WireFormatNano.EMPTY_BYTES)) {
                // The only field, so its size is added on the return: for a 100-byte pbmsg that is
                // 1 tag + 1 length + 100 = 102 bytes.
                return size + CodedOutputByteBufferNano.computeBytesSize(1, this.pbmsg);
            }
            return size;
        }

        public CloudSaveInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // readBytes copies the payload into a new array, so the result does not share
                    // storage with the input buffer.
                    this.pbmsg = input.readBytes();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudSaveInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudSaveInfo(), data);
        }

        public static CloudSaveInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudSaveInfo().mergeFrom(input);
        }
    }

    /**
     * Returns a list of CloudObjectEntry under field 1, the same entry type other responses here
     * use.
     */
    public static final class CloudTerminalUploadResultResp extends ExtendableMessageNano<CloudTerminalUploadResultResp> {
        private static volatile CloudTerminalUploadResultResp[] _emptyArray;
        /**
         * Starts as the shared empty array; parsing appends entries.
         */
        public CloudObjectEntry[] entrylist;

        public static CloudTerminalUploadResultResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudTerminalUploadResultResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudTerminalUploadResultResp() {
            clear();
        }

        public CloudTerminalUploadResultResp clear() {
            // Reset to the shared empty array rather than null.
            this.entrylist = CloudObjectEntry.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each non-null entry is one tag-10 record, written with the length cached during the
            // size pass.
            if (this.entrylist != null && this.entrylist.length > 0) {
                for (int i = 0; i < this.entrylist.length; i++) {
                    CloudObjectEntry element = this.entrylist[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Same loop and skip rule as writeTo so the predicted size matches the written bytes.
            if (this.entrylist != null && this.entrylist.length > 0) {
                for (int i = 0; i < this.entrylist.length; i++) {
                    CloudObjectEntry element = this.entrylist[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        public CloudTerminalUploadResultResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // A run of tag-10 records is counted once and read into slots after the
                    // existing entries.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.entrylist == null ? 0 : this.entrylist.length;
                    CloudObjectEntry[] newArray = new CloudObjectEntry[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.entrylist, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new CloudObjectEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new CloudObjectEntry();
                    input.readMessage(newArray[i]);
                    this.entrylist = newArray;
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudTerminalUploadResultResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudTerminalUploadResultResp(), data);
        }

        public static CloudTerminalUploadResultResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudTerminalUploadResultResp().mergeFrom(input);
        }
    }

    /**
     * Sends TerminalUploadResultItem entries under field 1, one record per item.
     */
    public static final class CloudTerminalUploadResultReq extends ExtendableMessageNano<CloudTerminalUploadResultReq> {
        private static volatile CloudTerminalUploadResultReq[] _emptyArray;
        /**
         * Starts as the shared empty array; null slots set by a caller are skipped on write.
         */
        public TerminalUploadResultItem[] items;

        public static CloudTerminalUploadResultReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudTerminalUploadResultReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudTerminalUploadResultReq() {
            clear();
        }

        public CloudTerminalUploadResultReq clear() {
            // Resets the item list so a reused request does not resend previous items.
            this.items = TerminalUploadResultItem.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Items go out in array order, each as a tag-10 record.
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    TerminalUploadResultItem element = this.items[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Sum of each non-null item's tag, length prefix and body.
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    TerminalUploadResultItem element = this.items[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        public CloudTerminalUploadResultReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Each run of tag-10 records grows the array once by the run's length.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.items == null ? 0 : this.items.length;
                    TerminalUploadResultItem[] newArray = new TerminalUploadResultItem[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.items, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new TerminalUploadResultItem();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new TerminalUploadResultItem();
                    input.readMessage(newArray[i]);
                    this.items = newArray;
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudTerminalUploadResultReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudTerminalUploadResultReq(), data);
        }

        public static CloudTerminalUploadResultReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudTerminalUploadResultReq().mergeFrom(input);
        }
    }

    /**
     * Describes one upload result: result (uint32, 1), fileid (bytes, 2), parentobjectid (string,
     * 3), topobjectid (string, 4), filename (bytes, 5) and size (uint64, 6), each omitted when
     * zero or empty.
     */
    public static final class TerminalUploadResultItem extends ExtendableMessageNano<TerminalUploadResultItem> {
        private static volatile TerminalUploadResultItem[] _emptyArray;
        public byte[] fileid;
        /**
         * Kept as raw bytes, so the name is not decoded or validated here.
         */
        public byte[] filename;
        public String parentobjectid;
        public int result;
        /**
         * The field shares its name with the local variable in computeSerializedSize; there it
         * must be reached as this.size, since bare size means the running total.
         */
        public long size;
        public String topobjectid;

        public static TerminalUploadResultItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TerminalUploadResultItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public TerminalUploadResultItem() {
            clear();
        }

        public TerminalUploadResultItem clear() {
            // Six fields reset to their defaults, byte fields to the shared EMPTY_BYTES.
            this.result = 0;
            this.fileid = WireFormatNano.EMPTY_BYTES;
            this.parentobjectid = "";
            this.topobjectid = "";
            this.filename = WireFormatNano.EMPTY_BYTES;
            this.size = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A result of 0 is not written, so 0 and absent decode alike.
            if (this.result != 0) {
                output.writeUInt32(1, this.result);
            }
            if (!Arrays.equals(this.fileid, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.fileid);
            }
            if (!this.parentobjectid.equals("")) {
                output.writeString(3, this.parentobjectid);
            }
            if (!this.topobjectid.equals("")) {
                output.writeString(4, this.topobjectid);
            }
            if (!Arrays.equals(this.filename, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, this.filename);
            }
            // A size of 0 is skipped; a non-zero size is written as an unsigned varint, for
            // example 1048576 takes three payload bytes plus tag 48.
            if (this.size != 0) {
                output.writeUInt64(6, this.size);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // The local size is the running byte count; each this.size reference below is the
            // field, not this total.
            int size = super.computeSerializedSize();
            if (this.result != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.result);
            }
            if (!Arrays.equals(this.fileid, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.fileid);
            }
            if (!this.parentobjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.parentobjectid);
            }
            if (!this.topobjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.topobjectid);
            }
            if (!Arrays.equals(this.filename, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.filename);
            }
            // Tests the field, not the running total; dropping the this. qualifier would test and
            // encode the total instead.
            if (this.size != 0) {
                // Adds the varint size of the field value under field 6 to the running total.
                return size + CodedOutputByteBufferNano.computeUInt64Size(6, this.size);
            }
            return size;
        }

        public TerminalUploadResultItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 8 is field 1 as a varint; the other tags are 18, 26, 34, 42
                // (length-delimited) and 48 (varint).
                if (tag == 8) {
                    this.result = input.readUInt32();
                } else if (tag == 18) {
                    this.fileid = input.readBytes();
                } else if (tag == 26) {
                    this.parentobjectid = input.readString();
                } else if (tag == 34) {
                    this.topobjectid = input.readString();
                } else if (tag == 42) {
                    this.filename = input.readBytes();
                } else if (tag == 48) {
                    // Assigns the field, since mergeFrom has no local named size.
                    this.size = input.readUInt64();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static TerminalUploadResultItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TerminalUploadResultItem(), data);
        }

        public static TerminalUploadResultItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TerminalUploadResultItem().mergeFrom(input);
        }
    }

    /**
     * Returns the created directory as one embedded CloudObjectEntry under field 1.
     */
    public static final class CloudCreateDirResp extends ExtendableMessageNano<CloudCreateDirResp> {
        private static volatile CloudCreateDirResp[] _emptyArray;
        /**
         * Null means the response carried no entry; a present but empty entry still decodes to a
         * non-null object with default fields.
         */
        public CloudObjectEntry objectentry;

        public static CloudCreateDirResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudCreateDirResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudCreateDirResp() {
            clear();
        }

        public CloudCreateDirResp clear() {
            // Cleared to null so a reused response does not merge a new entry into the old one.
            this.objectentry = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Written only when set; an empty non-null entry still costs two bytes (tag 10 and
            // length 0).
            if (this.objectentry != null) {
                output.writeMessage(1, this.objectentry);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.objectentry != null) {
                // The only field, so its size is added on the return when present.
                return size + CodedOutputByteBufferNano.computeMessageSize(1, this.objectentry);
            }
            return size;
        }

        public CloudCreateDirResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Created on the first field-1 record; repeated records merge into the same
                    // entry.
                    if (this.objectentry == null) {
                        this.objectentry = new CloudObjectEntry();
                    }
                    input.readMessage(this.objectentry);
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudCreateDirResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudCreateDirResp(), data);
        }

        public static CloudCreateDirResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudCreateDirResp().mergeFrom(input);
        }
    }

    /**
     * Asks for a new directory with a byte-string name (field 1), parentobjectid (2), topobjectid
     * (3) and an optional CloudObjectAcl (4).
     */
    public static final class CloudCreateDirReq extends ExtendableMessageNano<CloudCreateDirReq> {
        private static volatile CloudCreateDirReq[] _emptyArray;
        /**
         * Null means no ACL is sent; the field is then absent from the bytes.
         */
        public CloudObjectAcl acl;
        /**
         * The name is held as bytes, so whatever encoding the caller uses is sent unchanged.
         */
        public byte[] name;
        public String parentobjectid;
        public String topobjectid;

        public static CloudCreateDirReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudCreateDirReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudCreateDirReq() {
            clear();
        }

        public CloudCreateDirReq clear() {
            // Defaults: empty name, empty ids, no ACL; such a request encodes to zero bytes.
            this.name = WireFormatNano.EMPTY_BYTES;
            this.parentobjectid = "";
            this.topobjectid = "";
            this.acl = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An empty name is not written, so a zero-length name cannot be sent.
            if (!Arrays.equals(this.name, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.name);
            }
            if (!this.parentobjectid.equals("")) {
                output.writeString(2, this.parentobjectid);
            }
            if (!this.topobjectid.equals("")) {
                output.writeString(3, this.topobjectid);
            }
            if (this.acl != null) {
                // Tag 34 (field 4, length-delimited) followed by the ACL's cached length and body.
                output.writeMessage(4, this.acl);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // Example: a 9-byte name (11), a 6-character parentobjectid (8), an empty topobjectid
            // and no ACL total 19 bytes.
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.name, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.name);
            }
            if (!this.parentobjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.parentobjectid);
            }
            if (!this.topobjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.topobjectid);
            }
            if (this.acl != null) {
                // acl is the last field, so its size is added on the return.
                return size + CodedOutputByteBufferNano.computeMessageSize(4, this.acl);
            }
            return size;
        }

        public CloudCreateDirReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.name = input.readBytes();
                } else if (tag == 18) {
                    this.parentobjectid = input.readString();
                } else if (tag == 26) {
                    this.topobjectid = input.readString();
                } else if (tag == 34) {
                    if (this.acl == null) {
                        this.acl = new CloudObjectAcl();
                    }
                    input.readMessage(this.acl);
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudCreateDirReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudCreateDirReq(), data);
        }

        public static CloudCreateDirReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudCreateDirReq().mergeFrom(input);
        }
    }

    /**
     * Returns the modified objects as CloudObjectEntry records under field 1.
     */
    public static final class CloudModifyObjectResp extends ExtendableMessageNano<CloudModifyObjectResp> {
        private static volatile CloudModifyObjectResp[] _emptyArray;
        /**
         * Shared empty array by default; entries are appended in wire order when parsed.
         */
        public CloudObjectEntry[] entrys;

        public static CloudModifyObjectResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudModifyObjectResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudModifyObjectResp() {
            clear();
        }

        public CloudModifyObjectResp clear() {
            // Reset to the shared empty array so length checks work without null tests.
            this.entrys = CloudObjectEntry.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Null slots are skipped on output.
            if (this.entrys != null && this.entrys.length > 0) {
                for (int i = 0; i < this.entrys.length; i++) {
                    CloudObjectEntry element = this.entrys[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Uses the same field number and skip rule as writeTo.
            if (this.entrys != null && this.entrys.length > 0) {
                for (int i = 0; i < this.entrys.length; i++) {
                    CloudObjectEntry element = this.entrys[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        public CloudModifyObjectResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // One run of tag-10 records is counted, then read after any existing entries.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.entrys == null ? 0 : this.entrys.length;
                    CloudObjectEntry[] newArray = new CloudObjectEntry[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.entrys, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new CloudObjectEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new CloudObjectEntry();
                    input.readMessage(newArray[i]);
                    this.entrys = newArray;
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudModifyObjectResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudModifyObjectResp(), data);
        }

        public static CloudModifyObjectResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudModifyObjectResp().mergeFrom(input);
        }
    }

    /**
     * Sends a list of CloudModifyObjectItem records under field 1, one per object to change.
     */
    public static final class CloudModifyObjectReq extends ExtendableMessageNano<CloudModifyObjectReq> {
        private static volatile CloudModifyObjectReq[] _emptyArray;
        /**
         * Shared empty array by default; an unfilled request encodes to zero bytes.
         */
        public CloudModifyObjectItem[] items;

        public static CloudModifyObjectReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudModifyObjectReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudModifyObjectReq() {
            clear();
        }

        public CloudModifyObjectReq clear() {
            // Clears the items so a reused request starts empty.
            this.items = CloudModifyObjectItem.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each non-null item is written in array order as its own tag-10 record.
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    CloudModifyObjectItem element = this.items[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Mirrors writeTo, so the outer length prefix covers exactly the item records.
            if (this.items != null && this.items.length > 0) {
                for (int i = 0; i < this.items.length; i++) {
                    CloudModifyObjectItem element = this.items[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        public CloudModifyObjectReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Items from one run are appended in wire order after those already present.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.items == null ? 0 : this.items.length;
                    CloudModifyObjectItem[] newArray = new CloudModifyObjectItem[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.items, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new CloudModifyObjectItem();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new CloudModifyObjectItem();
                    input.readMessage(newArray[i]);
                    this.items = newArray;
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudModifyObjectReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudModifyObjectReq(), data);
        }

        public static CloudModifyObjectReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudModifyObjectReq().mergeFrom(input);
        }
    }

    /**
     * Describes one change: objectid (string, 1), optype (uint32, 2), newname (bytes, 3),
     * toObjectid (string, 4) and an optional CloudObjectAcl (5). Which of these are filled is left
     * to the caller; this class writes whatever is non-default.
     */
    public static final class CloudModifyObjectItem extends ExtendableMessageNano<CloudModifyObjectItem> {
        private static volatile CloudModifyObjectItem[] _emptyArray;
        public CloudObjectAcl acl;
        public byte[] newname;
        public String objectid;
        /**
         * uint32 held in an int; 0 is never written, so a change type must be non-zero to reach
         * the receiver.
         */
        public int optype;
        /**
         * Unlike the other id fields it uses camel case; the Java name does not affect the wire,
         * only field number 4 does.
         */
        public String toObjectid;

        public static CloudModifyObjectItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudModifyObjectItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudModifyObjectItem() {
            clear();
        }

        public CloudModifyObjectItem clear() {
            // Strings reset to "", newname to EMPTY_BYTES and acl to null.
            this.objectid = "";
            this.optype = 0;
            this.newname = WireFormatNano.EMPTY_BYTES;
            this.toObjectid = "";
            this.acl = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.objectid.equals("")) {
                output.writeString(1, this.objectid);
            }
            // optype is written as an unsigned varint under tag 16 when non-zero.
            if (this.optype != 0) {
                output.writeUInt32(2, this.optype);
            }
            // An empty newname is omitted, so a rename to an empty name cannot be expressed.
            if (!Arrays.equals(this.newname, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.newname);
            }
            if (!this.toObjectid.equals("")) {
                output.writeString(4, this.toObjectid);
            }
            if (this.acl != null) {
                // Written with tag 42 (field 5, length-delimited) and the ACL's cached size.
                output.writeMessage(5, this.acl);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // Example: an 8-character objectid (10), optype 2 (2), a 4-byte newname (6), no
            // toObjectid and no ACL come to 18 bytes.
            int size = super.computeSerializedSize();
            if (!this.objectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.objectid);
            }
            if (this.optype != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.optype);
            }
            if (!Arrays.equals(this.newname, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.newname);
            }
            if (!this.toObjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.toObjectid);
            }
            if (this.acl != null) {
                // acl is the last field, so its size is added on the return.
                return size + CodedOutputByteBufferNano.computeMessageSize(5, this.acl);
            }
            return size;
        }

        public CloudModifyObjectItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.objectid = input.readString();
                } else if (tag == 16) {
                    // readUInt32 keeps the low 32 bits of the varint.
                    this.optype = input.readUInt32();
                } else if (tag == 26) {
                    this.newname = input.readBytes();
                } else if (tag == 34) {
                    this.toObjectid = input.readString();
                } else if (tag == 42) {
                    // Created on first sight and merged into on any later field-5 record.
                    if (this.acl == null) {
                        this.acl = new CloudObjectAcl();
                    }
                    input.readMessage(this.acl);
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudModifyObjectItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudModifyObjectItem(), data);
        }

        public static CloudModifyObjectItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudModifyObjectItem().mergeFrom(input);
        }
    }

    /**
     * Returns a listing with version (uint32, field 2), objectlist (field 4), seq (uint64, field
     * 5) and overCapacity (uint32, field 6); field numbers 1 and 3 are not defined, so records
     * under them are kept as unknown data.
     */
    public static final class CloudTerminalGetListResp extends ExtendableMessageNano<CloudTerminalGetListResp> {
        private static volatile CloudTerminalGetListResp[] _emptyArray;
        /**
         * Written under field 4 (tag 34), not field 1; the gap in numbering must be kept.
         */
        public CloudObjectEntry[] objectlist;
        public int overCapacity;
        /**
         * uint64 in a long; zero is the unset value.
         */
        public long seq;
        /**
         * uint32 in an int, written under field 2 even though it is the first field.
         */
        public int version;

        public static CloudTerminalGetListResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudTerminalGetListResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudTerminalGetListResp() {
            clear();
        }

        public CloudTerminalGetListResp clear() {
            // Resets all four fields; objectlist goes to the shared empty array.
            this.version = 0;
            this.objectlist = CloudObjectEntry.emptyArray();
            this.seq = 0;
            this.overCapacity = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Field 2 is written first because it is the lowest-numbered field this class defines.
            if (this.version != 0) {
                output.writeUInt32(2, this.version);
            }
            if (this.objectlist != null && this.objectlist.length > 0) {
                for (int i = 0; i < this.objectlist.length; i++) {
                    CloudObjectEntry element = this.objectlist[i];
                    if (element != null) {
                        // Each non-null entry is one record with tag 34 (4 * 8 + 2).
                        output.writeMessage(4, element);
                    }
                }
            }
            if (this.seq != 0) {
                // seq uses tag 40 (field 5, varint).
                output.writeUInt64(5, this.seq);
            }
            if (this.overCapacity != 0) {
                // overCapacity uses tag 48 (field 6); 0 is not written.
                output.writeUInt32(6, this.overCapacity);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // Example: version 3 (2 bytes), one 40-byte entry (42), seq 1000 (3) and overCapacity
            // 0 give 47 bytes.
            int size = super.computeSerializedSize();
            if (this.version != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.version);
            }
            if (this.objectlist != null && this.objectlist.length > 0) {
                for (int i = 0; i < this.objectlist.length; i++) {
                    CloudObjectEntry element = this.objectlist[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            if (this.seq != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.seq);
            }
            if (this.overCapacity != 0) {
                // overCapacity is the last field, so its size is added on the return.
                return size + CodedOutputByteBufferNano.computeUInt32Size(6, this.overCapacity);
            }
            return size;
        }

        public CloudTerminalGetListResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 16 is field 2; the list arrives under tag 34 and the counters under 40 and
                // 48.
                if (tag == 16) {
                    this.version = input.readUInt32();
                } else if (tag == 34) {
                    // The run counter is given tag 34 so it counts only consecutive records of
                    // field 4.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    int i = this.objectlist == null ? 0 : this.objectlist.length;
                    CloudObjectEntry[] newArray = new CloudObjectEntry[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.objectlist, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new CloudObjectEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new CloudObjectEntry();
                    input.readMessage(newArray[i]);
                    this.objectlist = newArray;
                } else if (tag == 40) {
                    this.seq = input.readUInt64();
                } else if (tag == 48) {
                    this.overCapacity = input.readUInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudTerminalGetListResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudTerminalGetListResp(), data);
        }

        public static CloudTerminalGetListResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudTerminalGetListResp().mergeFrom(input);
        }
    }

    /**
     * Requests a listing for objectid (field 1) with version (2), limit (3) and seq (5); field 4
     * is not defined, and seq uses number 5, the same number the response uses for seq.
     */
    public static final class CloudTerminalGetListReq extends ExtendableMessageNano<CloudTerminalGetListReq> {
        private static volatile CloudTerminalGetListReq[] _emptyArray;
        /**
         * uint32 in an int; 0 is not sent.
         */
        public int limit;
        public String objectid;
        /**
         * uint64 in a long, written under field 5 with tag 40.
         */
        public long seq;
        public int version;

        public static CloudTerminalGetListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudTerminalGetListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudTerminalGetListReq() {
            clear();
        }

        public CloudTerminalGetListReq clear() {
            // Clearing lets one request be reused between listings without carrying the previous
            // seq or version.
            this.objectid = "";
            this.version = 0;
            this.limit = 0;
            this.seq = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The fields go out in the order 1, 2, 3, 5, with no field 4 in between.
            if (!this.objectid.equals("")) {
                output.writeString(1, this.objectid);
            }
            if (this.version != 0) {
                output.writeUInt32(2, this.version);
            }
            if (this.limit != 0) {
                output.writeUInt32(3, this.limit);
            }
            if (this.seq != 0) {
                // Tag 40 for seq; a seq of 0 is omitted, so 0 and absent look the same to the
                // receiver.
                output.writeUInt64(5, this.seq);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // Example: a 10-character objectid (12), version 1 (2), limit 50 (2) and seq 0
            // (absent) total 16 bytes.
            int size = super.computeSerializedSize();
            if (!this.objectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.objectid);
            }
            if (this.version != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.version);
            }
            if (this.limit != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.limit);
            }
            if (this.seq != 0) {
                // seq is the last field, so its size is added on the return.
                return size + CodedOutputByteBufferNano.computeUInt64Size(5, this.seq);
            }
            return size;
        }

        public CloudTerminalGetListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.objectid = input.readString();
                } else if (tag == 16) {
                    this.version = input.readUInt32();
                } else if (tag == 24) {
                    this.limit = input.readUInt32();
                } else if (tag == 40) {
                    this.seq = input.readUInt64();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudTerminalGetListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudTerminalGetListReq(), data);
        }

        public static CloudTerminalGetListReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudTerminalGetListReq().mergeFrom(input);
        }
    }

    /**
     * Describes one file or directory with twenty fields numbered 1 to 20, including an embedded
     * CloudObjectAcl (14) and CloudCommentList (18); every field is written only when non-default.
     * Fields 16 to 20 need two-byte tags, since field numbers above 15 no longer fit in one tag
     * byte.
     */
    public static final class CloudObjectEntry extends ExtendableMessageNano<CloudObjectEntry> {
        private static volatile CloudObjectEntry[] _emptyArray;
        public CloudObjectAcl acl;
        /**
         * uint64 held in a long, written under field 13.
         */
        public long aclopbits;
        /**
         * Opaque bytes carried unchanged; an empty array is treated as absent.
         */
        public byte[] clouddiskdirinfo;
        /**
         * Null means no comment summary; a non-null empty list still writes tag bytes and length
         * 0.
         */
        public CloudCommentList comments;
        public String creatername;
        public long createvid;
        /**
         * uint64 in a long; 0 is the unset value and is never written.
         */
        public long ctime;
        public int downloadtype;
        public byte[] fileid;
        public long mtime;
        /**
         * Name held as raw bytes, so no character decoding happens here.
         */
        public byte[] name;
        public String objectid;
        public String parentobjectid;
        public byte[] sha1;
        /**
         * The field shares its name with the local total in computeSerializedSize and must be
         * reached there as this.size.
         */
        public long size;
        /**
         * uint32 in an int; status 0 is never written.
         */
        public int status;
        public int subfilecnt;
        public int topautogen;
        public String topobjectid;
        /**
         * uint32 in an int under field 6; a type of 0 is dropped from the bytes.
         */
        public int type;

        public static CloudObjectEntry[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudObjectEntry[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudObjectEntry() {
            clear();
        }

        public CloudObjectEntry clear() {
            // Strings reset to "", byte fields to EMPTY_BYTES, numeric fields to 0 and both nested
            // messages to null, so the entry encodes to zero bytes.
            this.objectid = "";
            this.name = WireFormatNano.EMPTY_BYTES;
            this.size = 0;
            this.ctime = 0;
            this.mtime = 0;
            this.type = 0;
            this.parentobjectid = "";
            this.topobjectid = "";
            this.status = 0;
            this.createvid = 0;
            this.sha1 = WireFormatNano.EMPTY_BYTES;
            this.creatername = "";
            this.aclopbits = 0;
            this.acl = null;
            this.subfilecnt = 0;
            this.fileid = WireFormatNano.EMPTY_BYTES;
            this.clouddiskdirinfo = WireFormatNano.EMPTY_BYTES;
            this.comments = null;
            this.topautogen = 0;
            this.downloadtype = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are written in number order 1 to 20; mergeFrom does not rely on that order.
            if (!this.objectid.equals("")) {
                output.writeString(1, this.objectid);
            }
            if (!Arrays.equals(this.name, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.name);
            }
            // this.size is the object's size field, a uint64 written under tag 24.
            if (this.size != 0) {
                output.writeUInt64(3, this.size);
            }
            if (this.ctime != 0) {
                output.writeUInt64(4, this.ctime);
            }
            if (this.mtime != 0) {
                output.writeUInt64(5, this.mtime);
            }
            if (this.type != 0) {
                output.writeUInt32(6, this.type);
            }
            if (!this.parentobjectid.equals("")) {
                output.writeString(7, this.parentobjectid);
            }
            if (!this.topobjectid.equals("")) {
                output.writeString(8, this.topobjectid);
            }
            if (this.status != 0) {
                output.writeUInt32(9, this.status);
            }
            if (this.createvid != 0) {
                output.writeUInt64(10, this.createvid);
            }
            if (!Arrays.equals(this.sha1, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(11, this.sha1);
            }
            if (!this.creatername.equals("")) {
                output.writeString(12, this.creatername);
            }
            if (this.aclopbits != 0) {
                output.writeUInt64(13, this.aclopbits);
            }
            if (this.acl != null) {
                // Tag 114 (14 * 8 + 2) followed by the ACL's cached length and body.
                output.writeMessage(14, this.acl);
            }
            if (this.subfilecnt != 0) {
                // Field 15 is the highest number whose tag fits one byte: 15 * 8 + 0 = 120.
                output.writeUInt32(15, this.subfilecnt);
            }
            // From field 16 on, tags take two bytes: 16 * 8 + 2 = 130 is written as the varint
            // bytes 0x82 0x01.
            if (!Arrays.equals(this.fileid, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(16, this.fileid);
            }
            if (!Arrays.equals(this.clouddiskdirinfo, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(17, this.clouddiskdirinfo);
            }
            if (this.comments != null) {
                // Tag 146 (18 * 8 + 2) followed by the comment list's cached length and body.
                output.writeMessage(18, this.comments);
            }
            if (this.topautogen != 0) {
                output.writeUInt32(19, this.topautogen);
            }
            if (this.downloadtype != 0) {
                // Field 20 as a varint gives tag 160, also a two-byte tag.
                output.writeUInt32(20, this.downloadtype);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // The local size is the running total; each field test below uses this.size and the
            // others by name, and every branch matches one in writeTo.
            int size = super.computeSerializedSize();
            if (!this.objectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.objectid);
            }
            if (!Arrays.equals(this.name, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.name);
            }
            // Tests the object's size field; without this. it would test the running total.
            if (this.size != 0) {
                // Adds the varint cost of the object's size under field 3, for example 3 bytes for
                // a value of 20000.
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.size);
            }
            if (this.ctime != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(4, this.ctime);
            }
            if (this.mtime != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.mtime);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(6, this.type);
            }
            if (!this.parentobjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.parentobjectid);
            }
            if (!this.topobjectid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.topobjectid);
            }
            if (this.status != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(9, this.status);
            }
            if (this.createvid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(10, this.createvid);
            }
            if (!Arrays.equals(this.sha1, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(11, this.sha1);
            }
            if (!this.creatername.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.creatername);
            }
            if (this.aclopbits != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(13, this.aclopbits);
            }
            if (this.acl != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, this.acl);
            }
            if (this.subfilecnt != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(15, this.subfilecnt);
            }
            if (!Arrays.equals(this.fileid, WireFormatNano.EMPTY_BYTES)) {
                // computeBytesSize uses the two-byte tag for field 16, so a 20-byte fileid adds 2
                // + 1 + 20 = 23 bytes.
                size += CodedOutputByteBufferNano.computeBytesSize(16, this.fileid);
            }
            if (!Arrays.equals(this.clouddiskdirinfo, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(17, this.clouddiskdirinfo);
            }
            if (this.comments != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(18, this.comments);
            }
            if (this.topautogen != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(19, this.topautogen);
            }
            if (this.downloadtype != 0) {
                // downloadtype is the last field, so its size is added on the return.
                return size + CodedOutputByteBufferNano.computeUInt32Size(20, this.downloadtype);
            }
            return size;
        }

        public CloudObjectEntry mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tags are field*8 + wire type; those from 130 upward are two-byte varints, and
                // readTag returns them as plain ints, so the switch compares against their numeric
                // values.
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.objectid = input.readString();
                        break;
                    case 18:
                        this.name = input.readBytes();
                        break;
                    case 24:
                        // Assigns the object's size field; the method has no local of that name.
                        this.size = input.readUInt64();
                        break;
                    case 32:
                        this.ctime = input.readUInt64();
                        break;
                    case 40:
                        this.mtime = input.readUInt64();
                        break;
                    case 48:
                        this.type = input.readUInt32();
                        break;
                    case 58:
                        this.parentobjectid = input.readString();
                        break;
                    case 66:
                        this.topobjectid = input.readString();
                        break;
                    case 72:
                        this.status = input.readUInt32();
                        break;
                    case 80:
                        this.createvid = input.readUInt64();
                        break;
                    case 90:
                        this.sha1 = input.readBytes();
                        break;
                    case 98:
                        this.creatername = input.readString();
                        break;
                    case 104:
                        this.aclopbits = input.readUInt64();
                        break;
                    case 114:
                        // Created on the first field-14 record; later records merge into it.
                        if (this.acl == null) {
                            this.acl = new CloudObjectAcl();
                        }
                        input.readMessage(this.acl);
                        break;
                    case 120:
                        this.subfilecnt = input.readUInt32();
                        break;
                    // Tag 130 is field 16 as bytes.
                    case 130:
                        this.fileid = input.readBytes();
                        break;
                    case 138:
                        this.clouddiskdirinfo = input.readBytes();
                        break;
                    case 146:
                        // Created on the first field-18 record; later records merge, appending
                        // their ids to the same list.
                        if (this.comments == null) {
                            this.comments = new CloudCommentList();
                        }
                        input.readMessage(this.comments);
                        break;
                    case 152:
                        this.topautogen = input.readUInt32();
                        break;
                    case 160:
                        this.downloadtype = input.readUInt32();
                        break;
                    default:
                        // Any other tag is kept as unknown data and re-emitted after the known
                        // fields by writeTo.
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static CloudObjectEntry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudObjectEntry(), data);
        }

        public static CloudObjectEntry parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudObjectEntry().mergeFrom(input);
        }
    }

    /**
     * Holds a list of uint64 comment ids under field 1 and a uint32 totalcnt under field 2. It
     * writes ids one record per id, but reads both that form and the packed form, in which all ids
     * share one length-delimited record.
     */
    public static final class CloudCommentList extends ExtendableMessageNano<CloudCommentList> {
        private static volatile CloudCommentList[] _emptyArray;
        /**
         * A primitive long array; each id is an unsigned 64-bit value held in a long.
         */
        public long[] commentids;
        public int totalcnt;

        public static CloudCommentList[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudCommentList[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudCommentList() {
            clear();
        }

        public CloudCommentList clear() {
            // Reset to WireFormatNano.EMPTY_LONG_ARRAY, the shared zero-length long array, rather
            // than null.
            this.commentids = WireFormatNano.EMPTY_LONG_ARRAY;
            this.totalcnt = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.commentids != null && this.commentids.length > 0) {
                for (int i = 0; i < this.commentids.length; i++) {
                    // Each id is written as its own tag-8 record (field 1, varint); there are no
                    // null checks because long elements cannot be null.
                    output.writeUInt64(1, this.commentids[i]);
                }
            }
            if (this.totalcnt != 0) {
                output.writeUInt32(2, this.totalcnt);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // dataSize collects only the varint payloads; tag bytes are added afterwards in one
            // step.
            int dataSize = 0;
            int size = super.computeSerializedSize();
            if (this.commentids != null && this.commentids.length > 0) {
                // computeUInt64SizeNoTag gives the payload length alone: 5 takes 1 byte, 300 takes
                // 2.
                for (long element : this.commentids) {
                    dataSize += CodedOutputByteBufferNano.computeUInt64SizeNoTag(element);
                }
                // Adds one tag byte per id, since tag 8 fits in one byte; for ids {5, 300} the
                // total is 3 + 2 = 5 bytes.
                size = size + dataSize + (this.commentids.length * 1);
            }
            if (this.totalcnt != 0) {
                // totalcnt is the last field, so its size is added on the return.
                return size + CodedOutputByteBufferNano.computeUInt32Size(2, this.totalcnt);
            }
            return size;
        }

        public CloudCommentList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 8 is the unpacked form: one varint per record.
                if (tag == 8) {
                    // Counts the run of consecutive tag-8 records, including the current one, and
                    // rewinds to just after that first tag.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                    int i = this.commentids == null ? 0 : this.commentids.length;
                    // Grows the array by the run length, keeping the ids already present in front.
                    long[] newArray = new long[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.commentids, 0, newArray, 0, i);
                    }
                    // Reads all but the last id, consuming the tag that separates ids in the run;
                    // the last read leaves the next tag for the outer loop.
                    while (i < newArray.length - 1) {
                        newArray[i] = input.readUInt64();
                        input.readTag();
                        i++;
                    }
                    newArray[i] = input.readUInt64();
                    this.commentids = newArray;
                } else if (tag == 10) {
                    // pushLimit confines reading to the packed payload and returns the previous
                    // limit, which popLimit restores at the end.
                    int limit = input.pushLimit(input.readRawVarint32());
                    int arrayLength2 = 0;
                    int startPos = input.getPosition();
                    // Reads through the payload once only to count the varints; the values are
                    // discarded here.
                    while (input.getBytesUntilLimit() > 0) {
                        input.readUInt64();
                        arrayLength2++;
                    }
                    // Rewinds to the start of the payload so the ids can be read again into the
                    // array sized by the count; for a 3-byte payload holding 5 and 300, the count
                    // is 2.
                    input.rewindToPosition(startPos);
                    int i2 = this.commentids == null ? 0 : this.commentids.length;
                    long[] newArray2 = new long[(i2 + arrayLength2)];
                    if (i2 != 0) {
                        System.arraycopy(this.commentids, 0, newArray2, 0, i2);
                    }
                    // Reads exactly arrayLength2 ids after the existing ones; no tag is read
                    // between packed values.
                    while (i2 < newArray2.length) {
                        newArray2[i2] = input.readUInt64();
                        i2++;
                    }
                    this.commentids = newArray2;
                    // Restores the enclosing limit so reading continues in the outer message after
                    // the packed record.
                    input.popLimit(limit);
                } else if (tag == 16) {
                    // Tag 16 is field 2 as a varint.
                    this.totalcnt = input.readUInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudCommentList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudCommentList(), data);
        }

        public static CloudCommentList parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudCommentList().mergeFrom(input);
        }
    }

    /**
     * Holds a list of CloudObjectAclEntry records (field 1) and a uint32 version (field 2).
     */
    public static final class CloudObjectAcl extends ExtendableMessageNano<CloudObjectAcl> {
        private static volatile CloudObjectAcl[] _emptyArray;
        /**
         * Starts as the shared empty array; parsing appends entries, and merging two ACL records
         * into one instance concatenates their entry lists.
         */
        public CloudObjectAclEntry[] entrys;
        /**
         * uint32 in an int; 0 is not written.
         */
        public int version;

        public static CloudObjectAcl[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudObjectAcl[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudObjectAcl() {
            clear();
        }

        public CloudObjectAcl clear() {
            // Resets the entries and version so a reused ACL holds nothing from an earlier
            // message.
            this.entrys = CloudObjectAclEntry.emptyArray();
            this.version = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each non-null entry is written as one tag-10 record in array order.
            if (this.entrys != null && this.entrys.length > 0) {
                for (int i = 0; i < this.entrys.length; i++) {
                    CloudObjectAclEntry element = this.entrys[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (this.version != 0) {
                output.writeUInt32(2, this.version);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: two entries of 25 bytes (27 each) plus version 7 (2) give 56 bytes.
            if (this.entrys != null && this.entrys.length > 0) {
                for (int i = 0; i < this.entrys.length; i++) {
                    CloudObjectAclEntry element = this.entrys[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            if (this.version != 0) {
                // version is the last field, so its size is added on the return.
                return size + CodedOutputByteBufferNano.computeUInt32Size(2, this.version);
            }
            return size;
        }

        public CloudObjectAcl mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Entries in one run are sized once and appended after those already present.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.entrys == null ? 0 : this.entrys.length;
                    CloudObjectAclEntry[] newArray = new CloudObjectAclEntry[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.entrys, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new CloudObjectAclEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new CloudObjectAclEntry();
                    input.readMessage(newArray[i]);
                    this.entrys = newArray;
                } else if (tag == 16) {
                    this.version = input.readUInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CloudObjectAcl parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudObjectAcl(), data);
        }

        public static CloudObjectAcl parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudObjectAcl().mergeFrom(input);
        }
    }

    /**
     * Describes one ACL entry: id (uint64, 1), type (uint32, 2), aclrole (uint32, 3), three
     * strings idname, portraiturl and partyname (4 to 6) and createtime (uint64, 7); each is
     * skipped when zero or empty.
     */
    public static final class CloudObjectAclEntry extends ExtendableMessageNano<CloudObjectAclEntry> {
        private static volatile CloudObjectAclEntry[] _emptyArray;
        /**
         * uint32 in an int; a value of 0 is never written.
         */
        public int aclrole;
        public long createtime;
        /**
         * uint64 in a long; ids of 2^63 or more read as negative but round-trip unchanged.
         */
        public long id;
        public String idname;
        public String partyname;
        public String portraiturl;
        public int type;

        public static CloudObjectAclEntry[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudObjectAclEntry[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudObjectAclEntry() {
            clear();
        }

        public CloudObjectAclEntry clear() {
            // Numbers reset to 0 and strings to "", so all three equals checks in writeTo see
            // non-null values.
            this.id = 0;
            this.type = 0;
            this.aclrole = 0;
            this.createtime = 0;
            this.idname = "";
            this.portraiturl = "";
            this.partyname = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Field 1 is a varint with tag 8; an id of 0 is omitted.
            if (this.id != 0) {
                output.writeUInt64(1, this.id);
            }
            if (this.type != 0) {
                output.writeUInt32(2, this.type);
            }
            if (this.aclrole != 0) {
                output.writeUInt32(3, this.aclrole);
            }
            // Empty strings are treated as unset and not written.
            if (!this.idname.equals("")) {
                output.writeString(4, this.idname);
            }
            if (!this.portraiturl.equals("")) {
                output.writeString(5, this.portraiturl);
            }
            if (!this.partyname.equals("")) {
                output.writeString(6, this.partyname);
            }
            // Field 7 as a varint, tag 56.
            if (this.createtime != 0) {
                output.writeUInt64(7, this.createtime);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            // Example: id 12345 (3 bytes), type 1 (2), aclrole 2 (2) and a 4-character idname (6)
            // give 13 bytes, with the other fields absent.
            int size = super.computeSerializedSize();
            if (this.id != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.id);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.type);
            }
            if (this.aclrole != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.aclrole);
            }
            if (!this.idname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.idname);
            }
            if (!this.portraiturl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.portraiturl);
            }
            if (!this.partyname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.partyname);
            }
            if (this.createtime != 0) {
                // createtime is the last field, so its size is added on the return.
                return size + CodedOutputByteBufferNano.computeUInt64Size(7, this.createtime);
            }
            return size;
        }

        public CloudObjectAclEntry mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tags 8, 16, 24 and 56 are varints; 34, 42 and 50 are the length-delimited string
                // fields 4, 5 and 6.
                if (tag == 8) {
                    this.id = input.readUInt64();
                } else if (tag == 16) {
                    this.type = input.readUInt32();
                } else if (tag == 24) {
                    this.aclrole = input.readUInt32();
                } else if (tag == 34) {
                    this.idname = input.readString();
                } else if (tag == 42) {
                    this.portraiturl = input.readString();
                } else if (tag == 50) {
                    this.partyname = input.readString();
                } else if (tag == 56) {
                    this.createtime = input.readUInt64();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Builds a new ACL entry from a complete byte array, leaving fields the bytes omit at
         * their clear() defaults.
         */
        public static CloudObjectAclEntry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudObjectAclEntry(), data);
        }

        public static CloudObjectAclEntry parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudObjectAclEntry().mergeFrom(input);
        }
    }
}
