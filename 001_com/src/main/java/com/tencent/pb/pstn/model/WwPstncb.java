/*
 * Defines groups of int codes and a set of protocol buffer nano message classes, each mapping
 * public fields to numbered wire fields. Every class follows one cycle: the constructor calls
 * clear() to set defaults, computeSerializedSize() and writeTo() both skip any field still at its
 * default, and mergeFrom() reads tags until the input or its current limit ends, keeping unknown
 * tags through the base class so writeTo emits them again. Some messages nest others: WWPstnData
 * can carry a WWPstnCalllogItem, a WWPstnMultiCalllogItem and a WWPstnCardNotice,
 * WWPstnCBInviteResp carries a PstnExtraInfo, WWPstnCBReportReq carries a WWPstnCBReportInfo, and
 * WWPstnMultiRoomInfo and WWPstnMultiCalllogItem hold PstnMultiMember arrays. A nested message is
 * written with its cached size as the length prefix, so changing it after a size pass and before
 * writing makes the prefix disagree with the bytes that follow.
 */
package com.tencent.pb.pstn.model;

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
 * Interface fields are implicitly public static final and member classes of an interface are
 * implicitly public and static, so callers reach the codes and messages as WwPstncb.X without any
 * instance.
 */
public interface WwPstncb {

    /**
     * Plain int codes with values 0 to 2. An int field here that holds 0 is not written, since its
     * writeTo only sends nonzero values, but on read the field simply stays at its cleared 0, so a
     * code of 0 still survives a round trip.
     */
    static final public int EM_PSTN_CALLINTENT_MOBILE = 0;
    static final public int EM_PSTN_CALLINTENT_OFFICEPHONE = 1;
    static final public int EM_PSTN_CALLINTENT_OTHER = 2;

    /**
     * Values start at 1, so neither code equals the 0 that an int field holds after clear().
     */
    static final public int EM_PSTN_MULTI_CHAIRMAN = 1;
    static final public int EM_PSTN_MULTI_ATTENDER = 2;

    /**
     * Values 1, 10 and 20 leave gaps, so a check on these codes has to compare exact values rather
     * than rely on consecutive numbers.
     */
    static final public int EM_PSTN_MULTI_MEMBER_WAIT = 1;
    static final public int EM_PSTN_MULTI_MEMBER_ENTER = 10;
    static final public int EM_PSTN_MULTI_MEMBER_EXIT = 20;

    /**
     * Two low values, 1 and 2, and a second band starting at 100 with 100 and 101.
     */
    static final public int EM_PSTN_MULTI_USER_CANCEL = 1;
    static final public int EM_PSTN_MULTI_USER_EXIT = 2;
    static final public int EM_PSTN_MULTI_USER_REJECT = 100;
    static final public int EM_PSTN_MULTI_USER_NO_ACCEPT = 101;

    /**
     * Command codes 1 to 6; each _Req value is one below the matching _Resp value, so Invite is 1
     * and 2, Cancel 3 and 4, Report 5 and 6.
     */
    static final public int EWWPstnCB_CMD_Invite_Req = 1;
    static final public int EWWPstnCB_CMD_Invite_Resp = 2;
    static final public int EWWPstnCB_CMD_Cancel_Req = 3;
    static final public int EWWPstnCB_CMD_Cancel_Resp = 4;
    static final public int EWWPstnCB_CMD_Report_Req = 5;
    static final public int EWWPstnCB_CMD_Report_Resp = 6;

    /**
     * 0 is the OK value; the other codes sit in a band from 1 to 9 and a second band holding 51
     * and 52.
     */
    static final public int EWWPstnCB_Multi_ErrCode_OK = 0;
    static final public int EWWPstnCB_Multi_ErrCode_CreateReqError = 1;
    static final public int EWWPstnCB_Multi_ErrCode_EnterReqError = 2;
    static final public int EWWPstnCB_Multi_ErrCode_AddReqError = 3;
    static final public int EWWPstnCB_Multi_ErrCode_CreateError_InsufficentBalance = 4;
    static final public int EWWPstnCB_Multi_ErrCode_EnterError_InsufficentBalance = 5;
    static final public int EWWPstnCB_Multi_ErrCode_AddError_InsufficentBalance = 6;
    static final public int EWWPstnCB_Multi_ErrCode_CreateError_ServiceUnavailable = 7;
    static final public int EWWPstnCB_Multi_ErrCode_CreateError_AppDisabled = 8;
    static final public int EWWPstnCB_Multi_ErrCode_CreateError_EPstncbSvrErrorCode_Invite_NoSupprotInterNum = 9;
    static final public int EWWPstnCB_Multi_ErrCode_InPstnKickedByServer = 51;
    static final public int EWWPstnCB_Multi_ErrCode_WaitPstnKickedByServer = 52;

    /**
     * 0 is OK and 1 a timeout; the Invite codes occupy 20 to 28, Cancel has 50 and Report 70, so a
     * range test such as 20 <= code && code <= 28 picks out exactly the Invite codes.
     */
    static final public int EWWPstnCB_Resp_RetCode_OK = 0;
    static final public int EWWPstnCB_Resp_RetCode_TimeOut = 1;
    static final public int EWWPstnCB_Resp_RetCode_Invite_Err = 20;
    static final public int EWWPstnCB_Resp_RetCode_Invite_No_Usage = 21; // 无回拨次数
    static final public int EWWPstnCB_Resp_RetCode_Invite_Caller_NotSupport = 22; //外呼方手机号码不支持
    static final public int EWWPstnCB_Resp_RetCode_Invite_Callee_NotSupport = 23; //回拨手机号码不支持
    static final public int EWWPstnCB_Resp_RetCode_Invite_IllegalNumber = 24; // 非法号码
    static final public int EWWPstnCB_Resp_RetCode_Invite_SameNumber = 25; // 外呼方手机号码与回拨手机号码相同
    static final public int EWWPstnCB_Resp_RetCode_Invite_ServiceUnavailable = 26; // 服务不可用
    static final public int EWWPstnCB_Resp_RetCode_Invite_AppDisabled = 27;
    static final public int EWWPstnCB_Resp_RetCode_Invite_NoSupprotInterNum = 28; // 当前呼务不支持国际号码;
    static final public int EWWPstnCB_Resp_RetCode_Cancel_Err = 50;
    static final public int EWWPstnCB_Resp_RetCode_Report_Err = 70;

    /**
     * States run 1 to 8 with no gaps and no 0, so an int field still at its cleared 0 holds none
     * of them.
     */
    static final public int EWWPstnCBReportState_Wait = 1;
    static final public int EWWPstnCBReportState_Ring = 2;
    static final public int EWWPstnCBReportState_Accept = 3;
    static final public int EWWPstnCBReportState_Reject = 4;
    static final public int EWWPstnCBReportState_Hangup = 5;
    static final public int EWWPstnCBReportState_WaitTimeout = 6;
    static final public int EWWPstnCBReportState_WaitCancel = 7;
    static final public int EWWPstnCBReportState_WaitFail = 8;

    /**
     * Two values, 1 and 2, leaving 0 free to match the cleared default of an int field.
     */
    static final public int PstnCalllogTypeInCall  = 1;
    static final public int PstnCalllogTypeOutCall = 2;

    /**
     * The values 1 to 3 sit between the BEGIN value 0 and the END value 10000.
     */
    static final public int WW_PSTN_DATA_BEGIN = 0;
    static final public int WW_PSTN_DATA_CALLLOGITEM = 1;
    static final public int WW_PSTN_MULTI_DATA_CALLLOGITEM = 2;
    static final public int WW_PSTN_CARDNOTICE = 3;
    static final public int WW_PSTN_DATA_END = 10000;

    /**
     * Values 0 to 2; the 0 value equals the cleared default of an int field, so a field holding
     * NONE is never put on the wire.
     */
    static final public int WW_PSTN_LOCALTYPE_NONE = 0;
    static final public int WW_PSTN_LOCALTYPE_WEBADMIN = 1;
    static final public int WW_PSTN_LOCALTYPE_CALLLOG = 2;

    /**
     * A message of thirteen fields numbered 1 to 13 in declaration order: six unsigned 64-bit
     * varints, two unsigned 32-bit varints, four strings and one byte array. WWPstnData nests it
     * as its field 2.
     */
    final class WWPstnCalllogItem extends
            ExtendableMessageNano<WWPstnCalllogItem> {
        /**
         * Shared zero-length array handed out by emptyArray(); volatile makes the instance
         * assigned inside the lock visible to threads that later take the fast path and skip the
         * lock.
         */
        private static volatile WWPstnCalllogItem[] _emptyArray;

        /**
         * Double-checked lazy creation: the second null test inside the lock stops two threads
         * that both saw null from each storing a different array. A zero-length array has no slots
         * to change, so one instance can be handed to every caller.
         */
        public static WWPstnCalllogItem[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWPstnCalllogItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * All fields are public and read or written directly. The long fields go out as unsigned
         * 64-bit varints, so a negative long still round-trips through readUInt64 but costs ten
         * varint bytes.
         */
        public long callervid;
        public long calleevid;
        public long starttime;
        public long endtime;
        /**
         * Int fields written with writeUInt32 also round-trip when negative, because readUInt32
         * returns the same 32-bit pattern; a negative value takes five varint bytes.
         */
        public int callType;
        /**
         * String fields start as empty and must stay non-null: writeTo and computeSerializedSize
         * call equals on them, and an empty string is treated as absent and not written.
         */
        public String callerphone;
        public String calleephone;
        public String callerareacode;
        public String calleeareacode;

        public int    roomid;
        public long roomkey;
        /**
         * appinfo starts as the shared EMPTY_BYTES array; Arrays.equals compares contents, so any
         * zero-length array, not just that instance, counts as absent.
         */
        public byte[] appinfo;
        public long   storeid;

        /**
         * Running clear() here is what puts each field at the value the write methods test
         * against; a fresh instance therefore serializes to zero bytes.
         */
        public WWPstnCalllogItem()
        {
            clear();
        }

        /**
         * Resets every field to its absent value and returns this, so a reset can be chained as in
         * item.clear().mergeFrom(input).
         */
        public WWPstnCalllogItem clear()
        {
            callervid = 0L;
            calleevid = 0L;
            starttime = 0L;
            endtime = 0L;
            callType  = 0;
            callerphone = "";
            calleephone = "";
            callerareacode = "";
            calleeareacode = "";
            roomid = 0;
            roomkey = 0L;
            appinfo = WireFormatNano.EMPTY_BYTES;
            storeid = 0L;

            // Dropping unknownFieldData discards fields kept from an earlier parse, and -1 marks
            // the size as not computed so a size cached before the reset is not reused.
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Emits fields in ascending field-number order, skipping defaults, then appends the kept
         * unknown fields through super.writeTo. The fields written here must match the ones
         * counted by computeSerializedSize, or a parent message would write a length prefix that
         * disagrees with these bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // Each write joins the field number and a wire type into the tag; field 1 as a varint
            // gives (1 << 3) | 0 = 8, the same value mergeFrom matches.
            if (callervid != 0L)
            { output.writeUInt64(1, callervid); }

            if (calleevid != 0L)
            { output.writeUInt64(2, calleevid); }

            if (starttime != 0L)
            { output.writeUInt64(3, starttime); }

            if (endtime != 0L)
            { output.writeUInt64(4, endtime); }

            if (callType != 0)
            { output.writeUInt32(5,  callType); }

            // Strings go out length-delimited as UTF-8; field 6 gives tag (6 << 3) | 2 = 50.
            if (!callerphone.equals("")) {
                output.writeString(6, callerphone);
            }
            if (!calleephone.equals("")) {
                output.writeString(7, calleephone);
            }
            if (!callerareacode.equals("")) {
                output.writeString(8, callerareacode);
            }
            if (!calleeareacode.equals("")) {
                output.writeString(9, calleeareacode);
            }

            if (roomid != 0)
            { output.writeUInt32(10, roomid); }

            if (roomkey != 0)
            { output.writeUInt64(11,roomkey); }

            // appinfo must be non-null; a zero-length array is skipped and any other is written
            // with its length in front, as tag (12 << 3) | 2 = 98.
            if (!Arrays.equals(appinfo, WireFormatNano.EMPTY_BYTES))
            { output.writeBytes(12, appinfo); }

            if (storeid != 0L)
            { output.writeUInt64(13,storeid); }

            // Called after the known fields, so unknown fields kept by mergeFrom land at the end;
            // readers accept fields in any order.
            super.writeTo(output);
        }

        /**
         * Starts from the size of the kept unknown fields and adds each non-default field's tag
         * and payload under the same tests as writeTo; for example callervid = 300 adds one tag
         * byte and two varint bytes, three in all.
         */
        @Override
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();

            if (callervid != 0L)
            { size += CodedOutputByteBufferNano.computeUInt64Size(1, callervid); }

            if (calleevid != 0L)
            { size += CodedOutputByteBufferNano.computeUInt64Size(2, calleevid); }

            if (starttime != 0L)
            { size += CodedOutputByteBufferNano.computeUInt64Size(3, starttime); }

            if (endtime != 0L)
            { size += CodedOutputByteBufferNano.computeUInt64Size(4, endtime); }

            if (callType != 0)
            {   size += CodedOutputByteBufferNano.computeUInt32Size(5, callType); }

            // computeStringSize counts the tag, the length varint and the UTF-8 bytes, so a
            // callerphone of "12345" adds 1 + 1 + 5 = 7 bytes.
            if (!callerphone.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(6, callerphone); }

            if (!calleephone.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(7, calleephone); }

            if (!callerareacode.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(8, callerareacode); }

            if (!calleeareacode.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(9, calleeareacode); }

            if (roomid != 0)
            { size += CodedOutputByteBufferNano.computeUInt32Size(10, roomid); }

            if (roomkey != 0)
            { size += CodedOutputByteBufferNano.computeUInt64Size(11, roomkey); }

            // A 200-byte appinfo adds one tag byte, two length bytes (200 needs two varint bytes)
            // and the 200 data bytes, 203 in all.
            if (!Arrays.equals(appinfo, WireFormatNano.EMPTY_BYTES))
            {   size += CodedOutputByteBufferNano.computeBytesSize(12, appinfo); }

            if (storeid != 0L)
            { size += CodedOutputByteBufferNano.computeUInt64Size(13, storeid); }

            return size;
        }

        /**
         * Reads tags until readTag returns 0, which happens at the end of the buffer or at the
         * limit a parent's readMessage pushed. Fields missing from the input keep their current
         * values, so calling this on a filled instance overlays rather than resets, and a field
         * seen twice keeps the last value read.
         */
        @Override
        public WWPstnCalllogItem mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    // Case labels are whole tags, the field number shifted left three bits plus
                    // the wire type: 8 is field 1 varint, 50 field 6 length-delimited, 104 field
                    // 13 varint. A known field number sent with another wire type matches no case
                    // and falls to default.
                    case 8:
                        callervid = input.readUInt64();
                        break;

                    case 16:
                        calleevid = input.readUInt64();
                        break;

                    case 24:
                        starttime = input.readUInt64();
                        break;

                    case 32:
                        endtime = input.readUInt64();
                        break;

                    case 40:
                        callType = input.readUInt32();
                        break;

                    case 50:
                        callerphone = input.readString();
                        break;

                    case 58:
                        calleephone = input.readString();
                        break;

                    case 66:
                        callerareacode = input.readString();
                        break;

                    case 74:
                        calleeareacode = input.readString();
                        break;

                    case 80:
                        roomid = input.readUInt32();
                        break;

                    case 88:
                        roomkey = input.readUInt64();
                        break;

                    case 98:
                        appinfo = input.readBytes();
                        break;

                    case 104:
                        storeid = input.readUInt64();
                        break;

                    // Unknown tags are kept in unknownFieldData so writeTo can emit them again;
                    // storeUnknownField returns false on an end-group tag, which ends this
                    // message.
                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance; MessageNano.mergeFrom reports malformed or
         * truncated data as InvalidProtocolBufferNanoException.
         */
        public static WWPstnCalllogItem parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWPstnCalllogItem(), data);
        }

        /**
         * Reads from the stream's current position until its end or current limit into a fresh
         * instance, leaving the stream just past the bytes consumed.
         */
        public static WWPstnCalllogItem parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new WWPstnCalllogItem().mergeFrom(input);
        }
    }

    /**
     * A message of ten fields numbered 1 to 10, stored as an element of the members arrays in
     * WWPstnMultiRoomInfo (field 3) and WWPstnMultiCalllogItem (field 4). Unlike the other classes
     * here, one field, memberId, defaults to -1 rather than 0.
     */
    final class PstnMultiMember extends
            ExtendableMessageNano<PstnMultiMember> {
        /**
         * The array emptyArray() returns is also the starting value of the members arrays of
         * WWPstnMultiRoomInfo and WWPstnMultiCalllogItem after clear(), so all those instances
         * share it until a parse assigns a new array.
         */
        private static volatile PstnMultiMember[] _emptyArray;

        public static PstnMultiMember[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiMember[0];
                    }
                }
            }
            return _emptyArray;
        }

        public long vid;
        public long inviteVid;
        /**
         * status, reason and role go out as unsigned 32-bit varints, while memberId and
         * phoneHidden use signed int32 encoding.
         */
        public int  status;
        public int  reason;
        /**
         * -1 marks memberId as absent: 0 is a real value that is written, and input without field
         * 5 leaves memberId at -1.
         */
        public int  memberId;
        public String phone;
        public int    role;
        /**
         * vidName is kept as raw bytes rather than a String, so no character decoding is applied
         * to it on read or write.
         */
        public byte[] vidName;
        public String areacode;
        public int    phoneHidden;

        public PstnMultiMember()
        {
            clear();
        }

        public PstnMultiMember clear()
        {
            vid = 0L;
            inviteVid = 0L;
            status = 0;
            reason  = 0;
            // This -1 must match the tests in writeTo and computeSerializedSize; changing one
            // without the others makes a cleared member either send a field 5 or stop sending an
            // id of 0.
            memberId = -1;
            phone = "";
            role = 0;
            vidName = WireFormatNano.EMPTY_BYTES;
            areacode = "";
            phoneHidden = 0;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (vid != 0L) {
                output.writeUInt64(1, vid);
            }
            if (inviteVid != 0L) {
                output.writeUInt64(2, inviteVid);
            }
            if (status != 0) {
                output.writeUInt32(3, status);
            }
            if (reason != 0) {
                output.writeUInt32(4, reason);
            }
            // writeInt32 sign-extends negatives, so any negative id other than -1 becomes a
            // ten-byte varint: -2 costs one tag byte plus ten value bytes.
            if (memberId != -1) {
                output.writeInt32(5, memberId);
            }
            if (!phone.equals("")) {
                output.writeString(6, phone);
            }
            if (role != 0) {
                output.writeUInt32(7, role);
            }
            // vidName must be non-null; only a zero-length array is skipped.
            if (!Arrays.equals(vidName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(8, vidName);
            }
            if (!areacode.equals("")) {
                output.writeString(9, areacode);
            }
            // Signed int32 like memberId, but here the skipped value is 0.
            if (phoneHidden != 0) {
                output.writeInt32(10, phoneHidden);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // Uses the same tests as writeTo field by field; computeInt32Size also counts ten
            // bytes for a negative memberId, keeping the size equal to the written length.
            int size = super.computeSerializedSize();

            if (vid != 0L)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(1, vid); }

            if (inviteVid != 0L)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(2, inviteVid); }

            if (status != 0)
            {   size += CodedOutputByteBufferNano.computeUInt32Size(3, status); }

            if (reason != 0)
            {   size += CodedOutputByteBufferNano.computeUInt32Size(4, reason); }

            if (memberId != -1)
            {   size += CodedOutputByteBufferNano.computeInt32Size(5, memberId); }

            if (!phone.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(6, phone); }

            if (role != 0)
            { size += CodedOutputByteBufferNano.computeUInt32Size(7, role); }

            if (!Arrays.equals(vidName, WireFormatNano.EMPTY_BYTES))
            {   size += CodedOutputByteBufferNano.computeBytesSize(8, vidName); }

            if (!areacode.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(9, areacode); }

            if (phoneHidden != 0)
            {   size += CodedOutputByteBufferNano.computeInt32Size(10, phoneHidden); }

            return size;
        }

        /**
         * The usual tag loop; a member read from input without tag 40 keeps the -1 set by the
         * constructor, so an absent memberId and an explicit -1 cannot be told apart after
         * parsing.
         */
        @Override
        public PstnMultiMember mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;
                    case 8: // vid
                        vid = input.readUInt64();
                        break;
                    // Tags are field number times eight plus wire type: 16, 24, 32 and 40 are
                    // varint fields 2 to 5, 56 is field 7 and 80 field 10, while 50, 66 and 74 are
                    // the length-delimited fields 6, 8 and 9.
                    case 16:
                        inviteVid = input.readUInt64();
                        break;
                    case 24:
                        status = input.readUInt32();
                        break;
                    case 32:
                        reason = input.readUInt32();
                        break;
                    case 40:
                        memberId = input.readInt32();
                        break;

                    case 50:
                        phone = input.readString();
                        break;
                    case 56:
                        role = input.readUInt32();
                        break;

                    case 66:
                        vidName = input.readBytes();
                        break;
                    case 74:
                        areacode = input.readString();
                        break;
                    case 80:
                        phoneHidden = input.readInt32();
                        break;
                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a standalone array; members inside a room message are read through readMessage in
         * the parent's mergeFrom instead.
         */
        public static PstnMultiMember parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new PstnMultiMember(), data);
        }

        public static PstnMultiMember parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new PstnMultiMember().mergeFrom(input);
        }


    }

    /**
     * A three-field message of a group string (field 1), an unsigned 32-bit room value (field 2)
     * and an unsigned 64-bit room value (field 3); no other class in this interface nests it.
     */
    final class PstnMultiRoomShortInfo extends
            ExtendableMessageNano<PstnMultiRoomShortInfo> {
        private static volatile PstnMultiRoomShortInfo[] _emptyArray;

        public static PstnMultiRoomShortInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiRoomShortInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String groupId;
        public int    roomid;
        public long   roomkey;

        public PstnMultiRoomShortInfo()
        {
            clear();
        }

        public PstnMultiRoomShortInfo clear()
        {
            // roomkey is a long; the int literal 0 is widened, so the default equals the 0L used
            // elsewhere and matches the != 0 tests.
            groupId      = "";
            roomid     = 0;
            roomkey    = 0;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // groupId is field 1 but length-delimited, so its tag is (1 << 3) | 2 = 10, which is
            // why mergeFrom matches 10 rather than 8 for it.
            if (!groupId.equals("")) {
                output.writeString(1, groupId);
            }

            if (roomid != 0)
            { output.writeUInt32(2, roomid); }

            // A roomkey of 1L << 40 needs 41 bits, so it takes six varint bytes plus one tag byte.
            if (roomkey != 0)
            { output.writeUInt64(3,roomkey); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // Mirrors writeTo; a message with all three fields at default and no unknown fields
            // has size 0.
            int size = super.computeSerializedSize();

            if (!groupId.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(1, groupId); }

            if (roomid != 0)
            { size += CodedOutputByteBufferNano.computeUInt32Size(2, roomid); }

            if (roomkey != 0)
            { size += CodedOutputByteBufferNano.computeUInt64Size(3, roomkey); }

            return size;
        }

        /**
         * Overlays values from input; a second groupId in the same input replaces the first.
         */
        @Override
        public PstnMultiRoomShortInfo mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 10:
                        groupId = input.readString();
                        break;

                    case 16:
                        roomid = input.readUInt32();
                        break;

                    case 24:
                        roomkey = input.readUInt64();
                        break;

                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static PstnMultiRoomShortInfo parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new PstnMultiRoomShortInfo(), data);
        }

        public static PstnMultiRoomShortInfo parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new PstnMultiRoomShortInfo().mergeFrom(input);
        }

    }

    /**
     * A wrapper holding a subtype int and up to three nested messages as fields 2, 3 and 4.
     * writeTo sends every nested message that is non-null, so nothing here keeps only one of them
     * set or ties any of them to subtype.
     */
    final class WWPstnData extends
            ExtendableMessageNano<WWPstnData> {
        private static volatile WWPstnData[] _emptyArray;

        public static WWPstnData[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWPstnData[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * subtype is a free int with no check against any constant here; 0 is not written.
         */
        public int              subtype;
        /**
         * Nested messages stay null until set or parsed, and null is what marks them absent on the
         * wire.
         */
        public WWPstnCalllogItem callLogItem;
        public WWPstnMultiCalllogItem multilogitem;
        public WWPstnCardNotice carditem;

        public WWPstnData()
        {
            clear();
        }

        public WWPstnData clear()
        {
            subtype     = 0;
            // Clearing drops the nested instances rather than clearing them, so any other
            // reference to the old objects still sees their old contents.
            callLogItem = null;
            multilogitem = null;
            carditem = null;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (subtype != 0)
            {   output.writeUInt32(1, subtype); }

            // writeMessage writes tag 18, then the nested message's cached size as the length,
            // then its bytes; the cached size is computed on demand if not yet set, but a nested
            // message changed after its size was cached gets a stale length.
            if (callLogItem != null)
            {   output.writeMessage(2, callLogItem); }

            if (multilogitem != null)
            {   output.writeMessage(3, multilogitem); }

            if (carditem != null)
            {   output.writeMessage(4, carditem); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // computeMessageSize counts tag, length varint and nested size, and as a side effect
            // refreshes each nested message's cached size, which the next writeTo then uses as the
            // length prefix.
            int size = super.computeSerializedSize();

            if (subtype != 0)
            {   size += CodedOutputByteBufferNano.computeUInt32Size(1, subtype); }

            if (callLogItem != null)
            {   size += CodedOutputByteBufferNano.computeMessageSize(2, callLogItem); }

            if (multilogitem != null)
            {   size += CodedOutputByteBufferNano.computeMessageSize(3, multilogitem); }

            if (carditem != null)
            {   size += CodedOutputByteBufferNano.computeMessageSize(4, carditem); }

            return size;
        }

        /**
         * Nested fields are merged, not replaced: an existing instance is reused and readMessage
         * reads into it, so two occurrences of tag 18 combine into one WWPstnCalllogItem, with
         * later scalar values overriding earlier ones.
         */
        @Override
        public WWPstnData mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 8:
                        subtype = input.readUInt32();
                        break;

                    case 18:
                        // Creating the instance only when null is what makes repeated occurrences
                        // merge; a fresh instance per occurrence would keep only the last one.
                        if (callLogItem == null) {
                            callLogItem = new WWPstnCalllogItem();
                        }
                        // readMessage reads the length, limits the stream to that many bytes and
                        // runs the nested mergeFrom, whose readTag returns 0 at the limit and
                        // hands control back here.
                        input.readMessage(callLogItem);
                        break;

                    case 26:
                        if (multilogitem == null) {
                            multilogitem = new WWPstnMultiCalllogItem();
                        }
                        input.readMessage(multilogitem);
                        break;
                    // Tag 34 is field 4 length-delimited, merging into carditem the same way as
                    // the two cases above.
                    case 34:
                        if (carditem == null) {
                            carditem = new WWPstnCardNotice();
                        }
                        input.readMessage(carditem);
                        break;

                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * A nested message whose length runs past the end of data makes the parse fail, reported
         * as InvalidProtocolBufferNanoException.
         */
        public static WWPstnData parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWPstnData(), data);
        }

        public static WWPstnData parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new WWPstnData().mergeFrom(input);
        }

    }

    /**
     * A request of eleven fields numbered 1 to 11: six strings, three 64-bit values (clientid
     * signed, calleevid and calleecorpid unsigned) and two signed 32-bit values.
     */
    final class WWPstnCBInviteReq extends
            ExtendableMessageNano<WWPstnCBInviteReq> {
        private static volatile WWPstnCBInviteReq[] _emptyArray;

        public static WWPstnCBInviteReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWPstnCBInviteReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String callerphone;
        public String calleephone;
        public String callerareacode;
        public String calleeareacode;
        /**
         * clientid uses writeInt64 while calleevid and calleecorpid use writeUInt64; both encode a
         * given long as the same varint, so the choice changes no bytes on the wire.
         */
        public long   clientid;
        public long   calleevid;
        public int    calleephonehidden;
        public String calleeextensionphone;
        /**
         * Field numbers come from writeTo, not declaration order: callId is field 7, ahead of
         * calleephonehidden (8) and calleeextensionphone (9), which are declared above it.
         */
        public String callId;
        public int    callintendtype; // 呼叫意图
        public long   calleecorpid;

        public WWPstnCBInviteReq()
        {
            clear();
        }

        /**
         * Resets the six strings to "", which must stay non-null because writeTo calls equals on
         * them.
         */
        public WWPstnCBInviteReq clear()
        {
            callerphone     = "";
            calleephone     = "";
            callerareacode  = "";
            calleeareacode  = "";
            clientid        = 0L;
            calleevid       = 0L;
            callId          = "";
            calleephonehidden = 0;
            calleeextensionphone = "";
            callintendtype = 0;
            calleecorpid = 0L;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes strings 1 to 4, then clientid and calleevid, then callId and the remaining fields
         * in ascending number order, each only when not at its default.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (!callerphone.equals("")) {
                output.writeString(1, callerphone);
            }
            if (!calleephone.equals("")) {
                output.writeString(2, calleephone);
            }
            if (!callerareacode.equals("")) {
                output.writeString(3, callerareacode);
            }
            if (!calleeareacode.equals("")) {
                output.writeString(4, calleeareacode);
            }
            // Tag (5 << 3) | 0 = 40; a negative clientid is written as a ten-byte varint.
            if (clientid != 0L)
            {   output.writeInt64(5, clientid); }

            if (calleevid != 0L)
            {   output.writeUInt64(6, calleevid); }

            if (!callId.equals("")) {
                output.writeString(7, callId);
            }
            if (calleephonehidden != 0)
            {   output.writeInt32(8, calleephonehidden); }
            if (!calleeextensionphone.equals(""))
            {   output.writeString(9, calleeextensionphone); }
            // A callintendtype of 0 is not sent, so the receiver sees the same as an unset field.
            if (callintendtype != 0)
            {   output.writeInt32(10, callintendtype); }
            if (calleecorpid != 0L)
            {   output.writeUInt64(11, calleecorpid); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // Mirrors writeTo test for test; computeInt64Size counts ten bytes for a negative
            // clientid, as writeInt64 writes.
            int size = super.computeSerializedSize();

            if (!callerphone.equals(""))
            { size += CodedOutputByteBufferNano.computeStringSize(1, callerphone); }

            if (!calleephone.equals(""))
            { size += CodedOutputByteBufferNano.computeStringSize(2, calleephone); }

            if (!callerareacode.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(3, callerareacode); }

            if (!calleeareacode.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(4, calleeareacode); }

            if (clientid != 0L)
            {   size += CodedOutputByteBufferNano.computeInt64Size(5, clientid); }

            if (calleevid != 0L)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(6, calleevid); }

            if (!callId.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(7, callId); }

            if (calleephonehidden != 0)
            {   size += CodedOutputByteBufferNano.computeInt32Size(8, calleephonehidden); }

            if (!calleeextensionphone.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(9, calleeextensionphone); }

            if (callintendtype != 0)
            {   size += CodedOutputByteBufferNano.computeInt32Size(10, callintendtype); }

            if (calleecorpid != 0L)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(11, calleecorpid); }

            return size;
        }

        /**
         * Tags 10, 18, 26, 34, 58 and 74 are the length-delimited string fields 1, 2, 3, 4, 7 and
         * 9; 40, 48, 64, 80 and 88 are the varint fields 5, 6, 8, 10 and 11.
         */
        @Override
        public WWPstnCBInviteReq mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 10:
                        callerphone = input.readString();
                        break;
                    case 18:
                        calleephone = input.readString();
                        break;
                    case 26:
                        callerareacode = input.readString();
                        break;
                    case 34:
                        calleeareacode = input.readString();
                        break;
                    case 40:
                        clientid = input.readInt64();
                        break;
                    case 48:
                        calleevid = input.readUInt64();
                        break;
                    case 58:
                        callId = input.readString();
                        break;
                    case 64:
                        calleephonehidden  = input.readInt32();
                        break;
                    case 74:
                        calleeextensionphone = input.readString();
                        break;
                    case 80:
                        callintendtype = input.readInt32();
                        break;
                    case 88:
                        calleecorpid = input.readUInt64();
                        break;

                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static WWPstnCBInviteReq parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWPstnCBInviteReq(), data);
        }

        public static WWPstnCBInviteReq parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new WWPstnCBInviteReq().mergeFrom(input);
        }

    }

    /**
     * A response with two room values, two byte arrays, a repeated string list (field 5), signed
     * ints, a signed 64-bit clientid, a callId string and an optional nested PstnExtraInfo as
     * field 10.
     */
    final class WWPstnCBInviteResp extends
            ExtendableMessageNano<WWPstnCBInviteResp> {
        private static volatile WWPstnCBInviteResp[] _emptyArray;

        public static WWPstnCBInviteResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWPstnCBInviteResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int  roomid;
        public long roomkey;
        public byte[] contactName;
        public byte[] numberLabel;
        /**
         * A repeated field held as a plain array; clear() points it at the shared
         * EMPTY_STRING_ARRAY and mergeFrom replaces it with a longer copy on each run of tag 42,
         * never writing into the old array.
         */
        public String[] numberList;
        /**
         * waitTime and retryTime are signed int32; a negative value is sent as a ten-byte varint.
         */
        public int      waitTime;
        public long     clientid;
        public String callId;
        public int    retryTime;
        public PstnExtraInfo extra;

        public WWPstnCBInviteResp()
        {
            clear();
        }

        public WWPstnCBInviteResp clear()
        {
            roomid      = 0;
            roomkey     = 0L;
            contactName   = WireFormatNano.EMPTY_BYTES;
            numberLabel  = WireFormatNano.EMPTY_BYTES;
            numberList = WireFormatNano.EMPTY_STRING_ARRAY;;
            waitTime     = 0;
            clientid    = 0L;
            callId      = "";
            retryTime   = 0;
            // extra is null until set or parsed, and null keeps field 10 off the wire.
            extra = null;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // Writes fields 1 to 10 in ascending order, each only when not at its default.
            if (roomid != 0)
            { output.writeUInt32(1, roomid); }

            if (roomkey != 0)
            { output.writeUInt64(2,roomkey); }

            if (!Arrays.equals(contactName, WireFormatNano.EMPTY_BYTES))
            { output.writeBytes(3, contactName); }

            if (!Arrays.equals(numberLabel, WireFormatNano.EMPTY_BYTES))
            { output.writeBytes(4, numberLabel); }

            // Each non-null element becomes its own field 5 entry with tag 42, not a packed list;
            // null elements are skipped, so a list [a, null, b] is read back as [a, b].
            if (numberList != null && numberList.length > 0) {
                for (int i = 0; i < numberList.length; i++) {
                    String element = numberList[i];
                    if (element != null) {
                        output.writeString(5, element);
                    }
                }
            }

            if (waitTime != 0)
            { output.writeInt32(6, waitTime); }

            if (clientid != 0L)
            { output.writeInt64(7, clientid); }

            if (!callId.equals("")) {
                output.writeString(8, callId);
            }
            if (retryTime != 0)
            { output.writeInt32(9, retryTime); }
            // An empty PstnExtraInfo still goes out as tag (10 << 3) | 2 = 82 and a zero length,
            // so the receiver ends with a non-null but empty extra.
            if (extra != null)
            { output.writeMessage(10, extra); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();

            if (roomid != 0)
            { size += CodedOutputByteBufferNano.computeUInt32Size(1, roomid); }

            if (roomkey != 0)
            { size += CodedOutputByteBufferNano.computeUInt64Size(2, roomkey); }

            if (!Arrays.equals(contactName, WireFormatNano.EMPTY_BYTES))
            {   size += CodedOutputByteBufferNano.computeBytesSize(3, contactName); }

            if (!Arrays.equals(numberLabel, WireFormatNano.EMPTY_BYTES))
            {   size += CodedOutputByteBufferNano.computeBytesSize(4, numberLabel); }

            // Counts each non-null element as one tag byte plus its length-prefixed UTF-8. For
            // "123" and "4567", dataSize is (1 + 3) + (1 + 4) = 9 and dataCount is 2, adding 11
            // bytes.
            if (numberList != null && numberList.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < numberList.length; i++) {
                    String element = numberList[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // 1 is the tag width for field 5, since tag 42 is below 128; a field number above
                // 15 would need two tag bytes and this factor would have to change with it.
                size += 1 * dataCount;
            }

            if (waitTime != 0)
            {   size += CodedOutputByteBufferNano.computeInt32Size(6, waitTime); }

            if (clientid != 0L)
            {   size += CodedOutputByteBufferNano.computeInt64Size(7, clientid); }

            if (!callId.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(8, callId); }

            if (retryTime != 0)
            {   size += CodedOutputByteBufferNano.computeInt32Size(9, retryTime); }

            if (extra != null)
            {   size += CodedOutputByteBufferNano.computeMessageSize(10, extra); }

            return size;
        }

        /**
         * Same loop as the other messages; the repeated field 5 appends to numberList and field 10
         * merges into extra, while every other field is overwritten.
         */
        @Override
        public WWPstnCBInviteResp mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 8:
                        roomid = input.readUInt32();
                        break;

                    case 16:
                        roomkey = input.readUInt64();
                        break;

                    case 26:
                        contactName = input.readBytes();
                        break;

                    case 34:
                        numberLabel = input.readBytes();
                        break;

                    // getRepeatedFieldArrayLength counts the tag just read plus each directly
                    // following tag 42, then rewinds to the first value, so arrayLength is at
                    // least 1. Existing elements are copied first, so entries from an earlier run
                    // or an earlier call are kept and the new ones appended.
                    case 42: {
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 42);
                        int i = numberList == null ? 0 : numberList.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(numberList, 0, newArray, 0, i);
                        }
                        // Each value but the last is followed by readTag to consume the next tag
                        // 42 already counted; the last leaves the following tag for the outer
                        // loop. Three entries onto an empty list give arrayLength 3: indexes 0 and
                        // 1 read a value then a tag, and index 2 reads the value alone.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        numberList = newArray;
                        break;
                    }

                    case 48:
                        waitTime  = input.readInt32();
                        break;

                    case 56:
                        clientid  = input.readInt64();
                        break;

                    case 66:
                        callId= input.readString();
                        break;
                    case 72:
                        retryTime  = input.readInt32();
                        break;
                    // A second tag 82 merges into the existing extra instead of replacing it.
                    case 82:
                        if (extra == null) {
                            extra = new PstnExtraInfo();
                        }
                        input.readMessage(extra);
                        break;

                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a standalone response; an input with no fields gives the cleared defaults,
         * including an empty numberList and a null extra.
         */
        public static WWPstnCBInviteResp parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWPstnCBInviteResp(), data);
        }

        public static WWPstnCBInviteResp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new WWPstnCBInviteResp().mergeFrom(input);
        }

    }

    /**
     * Three varint fields: roomid (1), roomkey (2) and a signed clientid (3). WWPstnCBCancelResp
     * uses the same numbers 1 and 2 for roomid and roomkey, so these bytes parse as a
     * WWPstnCBCancelResp too, with clientid kept there as an unknown field.
     */
    final class WWPstnCBCancelReq extends
            ExtendableMessageNano<WWPstnCBCancelReq> {
        private static volatile WWPstnCBCancelReq[] _emptyArray;

        public static WWPstnCBCancelReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWPstnCBCancelReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int  roomid;
        public long roomkey;
        public long clientid;

        public WWPstnCBCancelReq()
        {
            clear();
        }

        public WWPstnCBCancelReq clear()
        {
            roomid      = 0;
            roomkey     = 0L;
            clientid    = 0L;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (roomid != 0)
            { output.writeUInt32(1, roomid); }

            if (roomkey != 0)
            { output.writeUInt64(2, roomkey); }

            // clientid is compared with the int literal 0, widened to 0L; signed encoding makes a
            // negative value a ten-byte varint.
            if (clientid != 0)
            { output.writeInt64(3, clientid); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // Mirrors writeTo; with roomid 1, roomkey 0 and clientid 0 the size is 2, one tag byte
            // and one value byte.
            int size = super.computeSerializedSize();

            if (roomid != 0)
            {   size += CodedOutputByteBufferNano.computeUInt32Size(1, roomid); }

            if (roomkey != 0)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(2, roomkey); }

            if (clientid != 0)
            {   size += CodedOutputByteBufferNano.computeInt64Size(3, clientid); }

            return size;
        }

        /**
         * Tags 8, 16 and 24 are the varint fields 1 to 3; anything else is kept as an unknown
         * field.
         */
        @Override
        public WWPstnCBCancelReq mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 8:
                        roomid  = input.readUInt32();
                        break;

                    case 16:
                        roomkey = input.readUInt64();
                        break;
                    case 24:
                        clientid = input.readInt64();
                        break;

                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static WWPstnCBCancelReq parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWPstnCBCancelReq(), data);
        }

        public static WWPstnCBCancelReq parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new WWPstnCBCancelReq().mergeFrom(input);
        }

    }

    /**
     * Two varint fields, roomid (1) and roomkey (2); with both at 0 and no unknown fields it
     * serializes to zero bytes, the same as an empty input.
     */
    final class WWPstnCBCancelResp extends
            ExtendableMessageNano<WWPstnCBCancelResp> {
        private static volatile WWPstnCBCancelResp[] _emptyArray;

        public static WWPstnCBCancelResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWPstnCBCancelResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int  roomid;
        public long roomkey;

        public WWPstnCBCancelResp()
        {
            clear();
        }

        public WWPstnCBCancelResp clear()
        {
            roomid      = 0;
            roomkey     = 0L;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (roomid != 0)
            { output.writeUInt32(1, roomid); }

            if (roomkey != 0)
            { output.writeUInt64(2, roomkey); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // Mirrors writeTo; roomkey 300 alone adds 3 bytes, one tag byte and two value bytes.
            int size = super.computeSerializedSize();

            if (roomid != 0)
            {   size += CodedOutputByteBufferNano.computeUInt32Size(1, roomid); }

            if (roomkey != 0)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(2, roomkey); }

            return size;
        }

        /**
         * Tags 8 and 16 are fields 1 and 2; any other tag is kept and written back out by writeTo.
         */
        @Override
        public WWPstnCBCancelResp mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 8:
                        roomid  = input.readUInt32();
                        break;

                    case 16:
                        roomkey = input.readUInt64();
                        break;

                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static WWPstnCBCancelResp parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWPstnCBCancelResp(), data);
        }

        public static WWPstnCBCancelResp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new WWPstnCBCancelResp().mergeFrom(input);
        }

    }

    /**
     * Ten fields numbered 1 to 10: four strings, four unsigned 64-bit values, an unsigned 32-bit
     * dialentrance and a trailing detailReport string. WWPstnCBReportReq nests it as field 4.
     */
    final class WWPstnCBReportInfo extends
            ExtendableMessageNano<WWPstnCBReportInfo> {
        private static volatile WWPstnCBReportInfo[] _emptyArray;

        public static WWPstnCBReportInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWPstnCBReportInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String callerphone;
        public String calleephone;
        public String callerareacode;
        public String calleeareacode;
        public long   calleevid;
        /**
         * The three time values are plain longs; nothing here checks their order against each
         * other, and 0 means absent and is not written.
         */
        public long   ringtime;
        public long   accepttime;
        public long   endtime;
        public int    dialentrance;
        public String detailReport;

        public WWPstnCBReportInfo()
        {
            clear();
        }

        /**
         * Resets the five strings to "", which must stay non-null since the write methods call
         * equals on them.
         */
        public WWPstnCBReportInfo clear()
        {
            callerphone = "";
            calleephone = "";
            callerareacode = "";
            calleeareacode = "";
            calleevid      = 0L;
            ringtime       = 0L;
            accepttime     = 0L;
            endtime        = 0L;
            dialentrance   = 0;
            detailReport    = "";

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (!callerphone.equals("")) {
                output.writeString(1, callerphone);
            }
            if (!calleephone.equals("")) {
                output.writeString(2, calleephone);
            }
            if (!callerareacode.equals("")) {
                output.writeString(3, callerareacode);
            }
            if (!calleeareacode.equals("")) {
                output.writeString(4, calleeareacode);
            }

            if (calleevid != 0)
            { output.writeUInt64(5, calleevid); }

            if (ringtime != 0)
            { output.writeUInt64(6, ringtime); }

            if (accepttime != 0)
            { output.writeUInt64(7, accepttime); }

            if (endtime != 0)
            { output.writeUInt64(8, endtime); }

            if (dialentrance != 0)
            { output.writeUInt32(9, dialentrance); }

            // detailReport is field 10, length-delimited, so its tag is (10 << 3) | 2 = 82.
            if (!detailReport.equals(""))
            { output.writeString(10, detailReport); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // Mirrors writeTo; a message with only detailReport "ok" set has size 1 + 1 + 2 = 4.
            int size = super.computeSerializedSize();

            if (!callerphone.equals(""))
            { size += CodedOutputByteBufferNano.computeStringSize(1, callerphone); }

            if (!calleephone.equals(""))
            { size += CodedOutputByteBufferNano.computeStringSize(2, calleephone); }

            if (!callerareacode.equals(""))
            { size += CodedOutputByteBufferNano.computeStringSize(3, callerareacode); }

            if (!calleeareacode.equals(""))
            { size += CodedOutputByteBufferNano.computeStringSize(4, calleeareacode); }

            if (calleevid != 0)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(5, calleevid); }

            if (ringtime != 0)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(6,ringtime); }

            if (accepttime != 0)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(7,accepttime); }

            if (endtime != 0)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(8,endtime); }

            if (dialentrance  != 0)
            {   size += CodedOutputByteBufferNano.computeUInt32Size(9, dialentrance); }

            if (!detailReport.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(10, detailReport); }
            return size;
        }

        /**
         * Tags 10 to 34 in steps of 8 are the string fields 1 to 4, 40 to 72 the varint fields 5
         * to 9, and 82 the detailReport string.
         */
        @Override
        public WWPstnCBReportInfo mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 10:
                        callerphone = input.readString();
                        break;

                    case 18:
                        calleephone = input.readString();
                        break;

                    case 26:
                        callerareacode = input.readString();
                        break;

                    case 34:
                        calleeareacode = input.readString();
                        break;

                    case 40:
                        calleevid = input.readUInt64();
                        break;

                    case 48:
                        ringtime = input.readUInt64();
                        break;
                    case 56:
                        accepttime = input.readUInt64();
                        break;
                    case 64:
                        endtime = input.readUInt64();
                        break;
                    case 72:
                        dialentrance = input.readUInt32();
                        break;
                    case 82:
                        detailReport = input.readString();
                        break;

                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static WWPstnCBReportInfo parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWPstnCBReportInfo(), data);
        }

        public static WWPstnCBReportInfo parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new WWPstnCBReportInfo().mergeFrom(input);
        }

    }

    /**
     * Room values, a state int and an optional nested WWPstnCBReportInfo as field 4; state uses
     * signed int32 while the room values are unsigned.
     */
    final class WWPstnCBReportReq extends
            ExtendableMessageNano<WWPstnCBReportReq> {
        private static volatile WWPstnCBReportReq[] _emptyArray;

        public static WWPstnCBReportReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWPstnCBReportReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int  roomid;
        public long roomkey;
        public int  state;
        public WWPstnCBReportInfo info;

        public WWPstnCBReportReq()
        {
            clear();
        }

        public WWPstnCBReportReq clear()
        {
            roomid      = 0;
            roomkey     = 0L;
            state       = 0;
            info        = null;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (roomid != 0)
            { output.writeUInt32(1, roomid); }

            if (roomkey != 0)
            { output.writeUInt64(2, roomkey); }

            // A state of 0 is skipped, so an unset state and a state of 0 look the same on the
            // wire.
            if (state != 0)
            { output.writeInt32(3, state); }

            // info goes out as tag 34, followed by its cached size as the length prefix and then
            // its bytes.
            if (info != null)
            { output.writeMessage(4, info); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // computeMessageSize for info also refreshes info's cached size, the one writeTo uses
            // next.
            int size = super.computeSerializedSize();

            if (roomid != 0)
            {   size += CodedOutputByteBufferNano.computeUInt32Size(1, roomid); }

            if (roomkey != 0)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(2, roomkey); }

            if (state != 0)
            {   size += CodedOutputByteBufferNano.computeInt32Size(3, state); }

            if (info != null)
            {   size += CodedOutputByteBufferNano.computeMessageSize(4, info); }

            return size;
        }

        @Override
        public WWPstnCBReportReq mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 8:
                        roomid  = input.readUInt32();
                        break;

                    case 16:
                        roomkey = input.readUInt64();
                        break;

                    case 24:
                        state = input.readInt32();
                        break;

                    case 34:
                        // Reusing info makes a repeated tag 34 merge into one WWPstnCBReportInfo
                        // instead of keeping only the last.
                        if (info == null) {
                            info = new WWPstnCBReportInfo();
                        }
                        input.readMessage(info);
                        break;
                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static WWPstnCBReportReq parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWPstnCBReportReq(), data);
        }

        public static WWPstnCBReportReq parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new WWPstnCBReportReq().mergeFrom(input);
        }

    }

    /**
     * Same two field numbers and encodings as WWPstnCBCancelResp, but the 64-bit field is named
     * roomKey with a capital K, so code copying between the two classes must use that name.
     */
    final class WWPstnCBReportResp extends ExtendableMessageNano<WWPstnCBReportResp> {

        private static volatile WWPstnCBReportResp[] _emptyArray;

        public static WWPstnCBReportResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWPstnCBReportResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int  roomid;
        public long roomKey;

        public WWPstnCBReportResp()
        {
            clear();
        }

        public WWPstnCBReportResp clear()
        {
            roomid      = 0;
            roomKey     = 0L;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (roomid != 0)
            { output.writeUInt32(1, roomid); }

            if (roomKey != 0)
            { output.writeUInt64(2, roomKey); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // Mirrors writeTo; two zero fields and no unknown fields give size 0.
            int size = super.computeSerializedSize();

            if (roomid != 0)
            {   size += CodedOutputByteBufferNano.computeUInt32Size(1, roomid); }

            if (roomKey != 0)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(2, roomKey); }

            return size;
        }

        /**
         * Tags 8 and 16 are fields 1 and 2; other tags are stored as unknown fields.
         */
        @Override
        public WWPstnCBReportResp mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 8:
                        roomid  = input.readUInt32();
                        break;

                    case 16:
                        roomKey = input.readUInt64();
                        break;

                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static WWPstnCBReportResp parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWPstnCBReportResp(), data);
        }

        public static WWPstnCBReportResp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new WWPstnCBReportResp().mergeFrom(input);
        }

    }

    /**
     * Room values (fields 1 and 2), a repeated PstnMultiMember list (field 3), a group string
     * (field 4) and an unsigned 64-bit timestamp (field 5).
     */
    final class WWPstnMultiRoomInfo extends
            ExtendableMessageNano<WWPstnMultiRoomInfo> {
        private static volatile WWPstnMultiRoomInfo[] _emptyArray;

        public static WWPstnMultiRoomInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWPstnMultiRoomInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int    roomid;
        public long   roomkey;
        /**
         * members starts as the shared array from PstnMultiMember.emptyArray(); mergeFrom always
         * builds a new array rather than filling the old one, so the shared array is never written
         * into.
         */
        public PstnMultiMember[] members;
        public String groupId;
        public long   timestamp;

        public WWPstnMultiRoomInfo()
        {
            clear();
        }

        public WWPstnMultiRoomInfo clear()
        {
            roomid      = 0;
            roomkey     = 0;
            members     = PstnMultiMember.emptyArray();
            groupId     = "";
            timestamp   = 0;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (roomid != 0)
            { output.writeUInt32(1, roomid); }

            if (roomkey != 0)
            { output.writeUInt64(2, roomkey); }

            // Each non-null member is written as a separate tag 26 with its own length prefix;
            // null slots are dropped, so they do not come back after a round trip.
            if (members != null && members.length > 0) {
                for (int i = 0; i < members.length; i++) {
                    PstnMultiMember element = members[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }

            if (!groupId.equals("")) {
                output.writeString(4, groupId);
            }
            if (timestamp != 0)
            { output.writeUInt64(5, timestamp); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();

            if (roomid != 0)
            {   size += CodedOutputByteBufferNano.computeUInt32Size(1, roomid); }

            if (roomkey != 0)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(2, roomkey); }

            // Unlike the string lists, each member is counted through computeMessageSize, which
            // includes its tag and length and refreshes the member's cached size used by
            // writeMessage.
            if (members != null && members.length > 0) {
                for (int i = 0; i < members.length; i++) {
                    PstnMultiMember element = members[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (!groupId.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(4, groupId); }

            if (timestamp != 0)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(5, timestamp); }

            return size;
        }

        /**
         * Fields 1, 2, 4 and 5 are overwritten when seen again, while field 3 entries are appended
         * to members.
         */
        @Override
        public WWPstnMultiRoomInfo mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 8:
                        roomid  = input.readUInt32();
                        break;

                    case 16:
                        roomkey = input.readUInt64();
                        break;

                    // Same run counting as the string lists: arrayLength counts consecutive tag 26
                    // entries, existing members are copied, and each new slot gets a fresh
                    // PstnMultiMember whose memberId starts at -1 before reading.
                    case 26: {
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 26);
                        int i = members == null ? 0 : members.length;
                        PstnMultiMember[] newArray = new PstnMultiMember[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(members, 0, newArray, 0, i);
                        }
                        // Every member but the last is followed by readTag to consume the next
                        // counted tag 26; the last leaves the following tag to the outer loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new PstnMultiMember();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new PstnMultiMember();
                        input.readMessage(newArray[i]);
                        members = newArray;
                        break;
                    }

                    case 34:
                        groupId = input.readString();
                        break;

                    case 40:
                        timestamp = input.readUInt64();
                        break;

                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static WWPstnMultiRoomInfo parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWPstnMultiRoomInfo(), data);
        }

        public static WWPstnMultiRoomInfo parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new WWPstnMultiRoomInfo().mergeFrom(input);
        }

    }

    /**
     * Three unsigned varint fields: a 64-bit fromId (1) and two 32-bit values, isEnd (2) and
     * fetchedCount (3).
     */
    final class WWPstnCallogGetHistoryInfo extends
            ExtendableMessageNano<WWPstnCallogGetHistoryInfo> {
        private static volatile WWPstnCallogGetHistoryInfo[] _emptyArray;

        public static WWPstnCallogGetHistoryInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWPstnCallogGetHistoryInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public long fromId;
        /**
         * isEnd is an int, not a boolean; any nonzero value is written as a varint, 0 is not.
         */
        public int  isEnd;
        public int  fetchedCount;

        public WWPstnCallogGetHistoryInfo()
        {
            clear();
        }

        public WWPstnCallogGetHistoryInfo clear()
        {
            fromId      = 0L;
            isEnd      = 0;
            fetchedCount     = 0;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (fromId != 0)
            { output.writeUInt64(1, fromId); }

            if (isEnd != 0)
            { output.writeUInt32(2, isEnd); }

            if (fetchedCount != 0)
            { output.writeUInt32(3, fetchedCount); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // Mirrors writeTo; fromId 1 with the others at 0 gives size 2.
            int size = super.computeSerializedSize();

            if (fromId != 0)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(1, fromId); }

            if (isEnd != 0)
            {   size += CodedOutputByteBufferNano.computeUInt32Size(2, isEnd); }

            if (fetchedCount != 0)
            {   size += CodedOutputByteBufferNano.computeUInt32Size(3, fetchedCount); }

            return size;
        }

        @Override
        public WWPstnCallogGetHistoryInfo mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            // Tags 8, 16 and 24 are fields 1 to 3; reading again on a filled instance overwrites
            // only the fields present.
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 8:
                        fromId  = input.readUInt64();
                        break;

                    case 16:
                        isEnd = input.readUInt32();
                        break;

                    case 24:
                        fetchedCount = input.readUInt32();
                        break;


                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static WWPstnCallogGetHistoryInfo parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWPstnCallogGetHistoryInfo(), data);
        }

        public static WWPstnCallogGetHistoryInfo parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new WWPstnCallogGetHistoryInfo().mergeFrom(input);
        }

    }

    // 多人电话通话记录
    final class WWPstnMultiCalllogItem extends ExtendableMessageNano<WWPstnMultiCalllogItem> {
        /**
         * Shared zero-length array for this class. The class holds a group string, room values, a
         * repeated PstnMultiMember list as field 4, two times, a calltype, a byte payload and a
         * storeid, and WWPstnData nests it as field 3.
         */
        private static volatile WWPstnMultiCalllogItem[] _emptyArray;

        public static WWPstnMultiCalllogItem[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWPstnMultiCalllogItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field numbers follow writeTo, not declaration: members is declared last but is field 4,
         * ahead of starttime (5).
         */
        public String groupId;
        public int    roomid;
        public long   roomkey;

        public long   starttime;
        public long   endtime;
        public int    calltype;
        public byte[] appinfo;
        public long   storeid;

        public PstnMultiMember[] members;

        public WWPstnMultiCalllogItem()
        {
            clear();
        }

        public WWPstnMultiCalllogItem clear()
        {
            groupId      = "";
            roomid     = 0;
            roomkey    = 0;
            // members starts as PstnMultiMember's shared empty array, also used by
            // WWPstnMultiRoomInfo, and is replaced, not filled, by mergeFrom.
            members    = PstnMultiMember.emptyArray();
            starttime   = 0;
            endtime = 0;
            calltype      = 0;
            appinfo     = WireFormatNano.EMPTY_BYTES;
            storeid     = 0;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (!groupId.equals("")) {
                output.writeString(1, groupId);
            }

            if (roomid != 0)
            { output.writeUInt32(2, roomid); }

            if (roomkey != 0)
            { output.writeUInt64(3,roomkey); }


            // Members are written between roomkey (3) and starttime (5) to keep ascending field
            // order, each non-null one as its own tag 34 entry.
            if (members != null && members.length > 0) {
                for (int i = 0; i < members.length; i++) {
                    PstnMultiMember element = members[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }

            if (starttime != 0)
            { output.writeUInt64(5, starttime); }

            if (endtime != 0)
            { output.writeUInt64(6, endtime); }


            if (calltype != 0)
            { output.writeUInt32(7, calltype); }

            if (!Arrays.equals(appinfo, WireFormatNano.EMPTY_BYTES))
            { output.writeBytes(8, appinfo); }


            if (storeid != 0)
            { output.writeUInt64(9, storeid); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();

            if (!groupId.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(1, groupId); }

            if (roomid != 0)
            { size += CodedOutputByteBufferNano.computeUInt32Size(2, roomid); }

            if (roomkey != 0)
            { size += CodedOutputByteBufferNano.computeUInt64Size(3, roomkey); }



            // Each member adds its tag, length varint and own size; an empty member still adds 2
            // bytes, tag 34 and a zero length.
            if (members != null && members.length > 0) {
                for (int i = 0; i < members.length; i++) {
                    PstnMultiMember element = members[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            if (starttime != 0)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(5, starttime); }

            if (endtime != 0)
            {   size += CodedOutputByteBufferNano.computeUInt64Size(6, endtime); }


            if (calltype != 0)
            { size += CodedOutputByteBufferNano.computeUInt32Size(7, calltype); }


            if (!Arrays.equals(appinfo, WireFormatNano.EMPTY_BYTES))
            { size += CodedOutputByteBufferNano.computeBytesSize(8, appinfo); }

            if (storeid != 0)
            { size += CodedOutputByteBufferNano.computeUInt64Size(9, storeid); }

            return size;
        }

        @Override
        public WWPstnMultiCalllogItem mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 10:
                        groupId = input.readString();
                        break;

                    case 16:
                        roomid = input.readUInt32();
                        break;
                    case 24:
                        roomkey = input.readUInt64();
                        break;


                    // arrayLength counts the run of tag 34 entries starting with the one just
                    // read; a run broken by another field is read as two runs, the second appended
                    // after the first.
                    case 34: {
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 34);
                        int i = members == null ? 0 : members.length;
                        PstnMultiMember[] newArray = new PstnMultiMember[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(members, 0, newArray, 0, i);
                        }
                        // Every member but the last is followed by readTag to consume the next tag
                        // 34 already counted.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new PstnMultiMember();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new PstnMultiMember();
                        input.readMessage(newArray[i]);
                        members = newArray;
                        break;
                    }

                    case 40:
                        starttime = input.readUInt64();
                        break;

                    case 48:
                        endtime = input.readUInt64();
                        break;

                    case 56:
                        calltype  = input.readUInt32();
                        break;

                    case 66:
                        appinfo = input.readBytes();
                        break;

                    case 72:
                        storeid = input.readUInt64();
                        break;

                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static WWPstnMultiCalllogItem parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWPstnMultiCalllogItem(), data);
        }

        public static WWPstnMultiCalllogItem parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new WWPstnMultiCalllogItem().mergeFrom(input);
        }

    }

    /**
     * Three strings (fields 1 to 3) and an unsigned 32-bit localjumptype (field 4); WWPstnData
     * nests it as field 4.
     */
    final class WWPstnCardNotice extends
            ExtendableMessageNano<WWPstnCardNotice> {
        private static volatile WWPstnCardNotice[] _emptyArray;

        public static WWPstnCardNotice[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WWPstnCardNotice[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String title;
        public String description;
        public String jumpurl;
        public int    localjumptype; // 0:表示无跳转 ,1:表示跳转到网页管理后台

        public WWPstnCardNotice()
        {
            clear();
        }

        /**
         * Resets all three strings to "", which must stay non-null, and localjumptype to 0, the
         * value writeTo skips.
         */
        public WWPstnCardNotice clear()
        {
            title = "";
            description = "";
            jumpurl = "";
            localjumptype = 0;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (!title.equals("")) {
                output.writeString(1, title);
            }
            if (!description.equals("")) {
                output.writeString(2, description);
            }

            if (!jumpurl.equals("")) {
                output.writeString(3, jumpurl);
            }

            // Tag (4 << 3) | 0 = 32, matched by case 32 in mergeFrom; any nonzero value is written
            // without a range check.
            if (localjumptype != 0)
            { output.writeUInt32(4, localjumptype); }


            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // Mirrors writeTo; a title "abc" alone gives size 1 + 1 + 3 = 5.
            int size = super.computeSerializedSize();

            if (!title.equals(""))
            { size += CodedOutputByteBufferNano.computeStringSize(1, title); }

            if (!description.equals(""))
            { size += CodedOutputByteBufferNano.computeStringSize(2, description); }

            if (!jumpurl.equals(""))
            { size += CodedOutputByteBufferNano.computeStringSize(3, jumpurl); }

            if (localjumptype != 0)
            {   size += CodedOutputByteBufferNano.computeUInt32Size(4, localjumptype); }

            return size;
        }

        @Override
        public WWPstnCardNotice mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            // Tags 10, 18 and 26 are the string fields 1 to 3, 32 the varint field 4.
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 10:
                        title = input.readString();
                        break;

                    case 18:
                        description = input.readString();
                        break;

                    case 26:
                        jumpurl = input.readString();
                        break;

                    case 32:
                        localjumptype  = input.readUInt32();
                        break;


                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static WWPstnCardNotice parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWPstnCardNotice(), data);
        }

        public static WWPstnCardNotice parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new WWPstnCardNotice().mergeFrom(input);
        }

    }

    /**
     * Two byte-array fields, reserved (1) and noticeWording (2); WWPstnCBInviteResp nests it as
     * field 10.
     */
    final class PstnExtraInfo extends
            ExtendableMessageNano<PstnExtraInfo> {
        private static volatile PstnExtraInfo[] _emptyArray;

        public static PstnExtraInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnExtraInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public byte[] reserved;
        public byte[] noticeWording;

        public PstnExtraInfo()
        {
            clear();
        }

        public PstnExtraInfo clear()
        {
            reserved    = WireFormatNano.EMPTY_BYTES;
            noticeWording = WireFormatNano.EMPTY_BYTES;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {

            // Both arrays must be non-null; a zero-length one is skipped, so an instance with both
            // empty serializes to zero bytes.
            if (!Arrays.equals(reserved, WireFormatNano.EMPTY_BYTES))
            { output.writeBytes(1, reserved); }

            if (!Arrays.equals(noticeWording, WireFormatNano.EMPTY_BYTES))
            { output.writeBytes(2, noticeWording); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // Mirrors writeTo; a 3-byte noticeWording adds one tag, one length and three data
            // bytes.
            int size = super.computeSerializedSize();

            if (!Arrays.equals(reserved, WireFormatNano.EMPTY_BYTES))
            {   size += CodedOutputByteBufferNano.computeBytesSize(1, reserved); }

            if (!Arrays.equals(noticeWording, WireFormatNano.EMPTY_BYTES))
            {   size += CodedOutputByteBufferNano.computeBytesSize(2, noticeWording); }

            return size;
        }

        @Override
        public PstnExtraInfo mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            // Tags 10 and 18 are the length-delimited fields 1 and 2; a repeated tag replaces the
            // earlier array.
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 10:
                        reserved  = input.readBytes();
                        break;

                    case 18:
                        noticeWording = input.readBytes();
                        break;

                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static PstnExtraInfo parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new PstnExtraInfo(), data);
        }

        public static PstnExtraInfo parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new PstnExtraInfo().mergeFrom(input);
        }

    }

    /**
     * Holds fields named like part of WWPstnCBInviteResp, but under numbers 1 to 4: contactName is
     * field 1 here and field 3 there, so the bytes of one do not decode into the same fields of
     * the other.
     */
    final class PstnDialBackContactInfo extends
            ExtendableMessageNano<PstnDialBackContactInfo> {
        private static volatile PstnDialBackContactInfo[] _emptyArray;

        public static PstnDialBackContactInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnDialBackContactInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public byte[] contactName;
        public byte[] numberLabel;
        public String[] numberList;
        public int      waitTime;

        public PstnDialBackContactInfo()
        {
            clear();
        }

        public PstnDialBackContactInfo clear()
        {
            contactName   = WireFormatNano.EMPTY_BYTES;
            numberLabel  = WireFormatNano.EMPTY_BYTES;
            // numberList starts as the shared EMPTY_STRING_ARRAY; mergeFrom builds a new array
            // rather than writing into it.
            this.numberList= WireFormatNano.EMPTY_STRING_ARRAY;
            waitTime    = 0;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (!Arrays.equals(contactName, WireFormatNano.EMPTY_BYTES))
            { output.writeBytes(1, contactName); }

            if (!Arrays.equals(numberLabel, WireFormatNano.EMPTY_BYTES))
            { output.writeBytes(2, numberLabel); }

            // numberList is field 3, tag 26, one entry per non-null element; null entries are
            // dropped.
            if (numberList != null && numberList.length > 0) {
                for (int i = 0; i < numberList.length; i++) {
                    String element = numberList[i];
                    if (element != null) {
                        output.writeString(3, element);
                    }
                }
            }

            if (waitTime != 0)
            { output.writeInt32(4, waitTime); }


            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // Mirrors writeTo; the list part counts one tag byte per element plus each string's
            // length-prefixed size.
            int size = super.computeSerializedSize();

            if (!Arrays.equals(contactName, WireFormatNano.EMPTY_BYTES))
            {   size += CodedOutputByteBufferNano.computeBytesSize(1, contactName); }

            if (!Arrays.equals(numberLabel, WireFormatNano.EMPTY_BYTES))
            {   size += CodedOutputByteBufferNano.computeBytesSize(2, numberLabel); }

            if (numberList != null && numberList.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < numberList.length; i++) {
                    String element = numberList[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // 1 byte per element because tag 26 fits in a single byte.
                size += 1 * dataCount;
            }

            if (waitTime != 0)
            {   size += CodedOutputByteBufferNano.computeInt32Size(4, waitTime); }


            return size;
        }

        @Override
        public PstnDialBackContactInfo mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 10:
                        contactName = input.readBytes();
                        break;

                    case 18:
                        numberLabel = input.readBytes();
                        break;

                    // Appends a run of tag 26 entries the same way as WWPstnCBInviteResp's
                    // numberList, keeping earlier entries and leaving the last tag for the outer
                    // loop.
                    case 26: {
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 26);
                        int i = numberList == null ? 0 : numberList.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(numberList, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        numberList = newArray;
                        break;
                    }

                    case 32:
                        waitTime  = input.readInt32();
                        break;

                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static PstnDialBackContactInfo parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new PstnDialBackContactInfo(), data);
        }

        public static PstnDialBackContactInfo parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new PstnDialBackContactInfo().mergeFrom(input);
        }

    }

    /**
     * Six fields: an unsigned 32-bit version, a key string, contact name bytes, a repeated string
     * list (field 4), a URL string and a boolean whose default is true.
     */
    final class TrdPhoneNumContactInfo extends
            ExtendableMessageNano<TrdPhoneNumContactInfo> {
        private static volatile TrdPhoneNumContactInfo[] _emptyArray;

        public static TrdPhoneNumContactInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TrdPhoneNumContactInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int      version;
        public String   trdPhoneContactKey;
        public byte[]   contactName;
        public String[] numberList;
        public String   mainpageUrl;
        /**
         * isOnlyForAdmin defaults to true, so only false is sent: writeBool(6, false) puts tag 48
         * and a zero byte on the wire, and input without field 6 leaves it true.
         */
        public boolean  isOnlyForAdmin;
        public TrdPhoneNumContactInfo()
        {
            clear();
        }

        public TrdPhoneNumContactInfo clear()
        {
            version              = 0;
            trdPhoneContactKey   = "";
            contactName          = WireFormatNano.EMPTY_BYTES;
            numberList           = WireFormatNano.EMPTY_STRING_ARRAY;
            mainpageUrl          = "";
            // The true default pairs with the !isOnlyForAdmin tests in writeTo and
            // computeSerializedSize; the three have to change together.
            isOnlyForAdmin       = true;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (version != 0)
            { output.writeUInt32(1, version); }

            if (!trdPhoneContactKey.equals(""))
            { output.writeString(2, trdPhoneContactKey); }

            if (!Arrays.equals(contactName, WireFormatNano.EMPTY_BYTES))
            { output.writeBytes(3, contactName); }

            // Each non-null element is its own tag 34 entry; null elements are skipped.
            if (numberList != null && numberList.length > 0) {
                for (int i = 0; i < numberList.length; i++) {
                    String element = numberList[i];
                    if (element != null) {
                        output.writeString(4, element);
                    }
                }
            }

            if (!mainpageUrl.equals(""))
            { output.writeString(5, mainpageUrl); }

            if (!isOnlyForAdmin)
            { output.writeBool(6, isOnlyForAdmin); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();

            if (version != 0)
            {   size += CodedOutputByteBufferNano.computeUInt32Size(1, version); }

            if (!trdPhoneContactKey.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(2, trdPhoneContactKey); }

            if (!Arrays.equals(contactName, WireFormatNano.EMPTY_BYTES))
            {   size += CodedOutputByteBufferNano.computeBytesSize(3, contactName); }

            if (numberList != null && numberList.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < numberList.length; i++) {
                    String element = numberList[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // 1 byte per element because tag 34 fits in one byte.
                size += 1 * dataCount;
            }

            if (!mainpageUrl.equals(""))
            {   size += CodedOutputByteBufferNano.computeStringSize(5, mainpageUrl); }

            // computeBoolSize gives 2 here, one tag byte and one value byte.
            if (!isOnlyForAdmin)
            {   size += CodedOutputByteBufferNano.computeBoolSize(6, isOnlyForAdmin); }

            return size;
        }

        @Override
        public TrdPhoneNumContactInfo mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 8:
                        version = input.readUInt32();
                        break;

                    case 18:
                        trdPhoneContactKey  = input.readString();
                        break;

                    case 26:
                        contactName = input.readBytes();
                        break;

                    // Tag 34 is field 4 length-delimited; new entries are appended after existing
                    // ones, and every entry but the last is followed by a readTag for the next
                    // counted tag.
                    case 34: {
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 34);
                        int i = numberList == null ? 0 : numberList.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(numberList, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        numberList = newArray;
                        break;
                    }

                    case 42:
                        mainpageUrl  = input.readString();
                        break;

                    // readBool treats any nonzero varint as true, so only a zero value sets false.
                    case 48:
                        isOnlyForAdmin = input.readBool();
                        break;

                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static TrdPhoneNumContactInfo parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new TrdPhoneNumContactInfo(), data);
        }

        public static TrdPhoneNumContactInfo parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new TrdPhoneNumContactInfo().mergeFrom(input);
        }

    }

    /**
     * Five signed 64-bit fields numbered 1 to 5 in declaration order; all default to 0 and are
     * written only when nonzero.
     */
    final class OsslogWriteback3rdPhoneInfo extends
            ExtendableMessageNano<OsslogWriteback3rdPhoneInfo> {
        private static volatile OsslogWriteback3rdPhoneInfo[] _emptyArray;

        public static OsslogWriteback3rdPhoneInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new OsslogWriteback3rdPhoneInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * 企业id
         */
        public long corpid;
        /**
         * 场景
         */
        public long scene;
        /**
         * 鉴权是否成功
         */
        public long authSucc;
        /**
         * 写回是否成功
         */
        public long writeSucc;
        /**
         * 方法
         */
        public long method;

        public OsslogWriteback3rdPhoneInfo()
        {
            clear();
        }

        public OsslogWriteback3rdPhoneInfo clear()
        {
            corpid              = 0L;
            scene               = 0L;
            authSucc            = 0L;
            writeSucc           = 0L;
            method              = 0L;

            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // All five use writeInt64, so a negative value takes ten bytes plus its tag.
            if (corpid != 0L)
            { output.writeInt64(1, corpid); }

            if (scene != 0L)
            { output.writeInt64(2, scene); }

            if (authSucc != 0L)
            { output.writeInt64(3, authSucc); }

            if (writeSucc != 0L)
            { output.writeInt64(4, writeSucc); }

            if (method != 0L)
            { output.writeInt64(5, method); }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // Mirrors writeTo; corpid 1 alone gives size 2, and a negative corpid adds 11.
            int size = super.computeSerializedSize();

            if (corpid != 0L)
            {   size += CodedOutputByteBufferNano.computeInt64Size(1, corpid); }

            if (scene != 0L)
            {   size += CodedOutputByteBufferNano.computeInt64Size(2, scene); }

            if (authSucc != 0L)
            {   size += CodedOutputByteBufferNano.computeInt64Size(3, authSucc); }

            if (writeSucc != 0L)
            {   size += CodedOutputByteBufferNano.computeInt64Size(4, writeSucc); }

            if (method != 0L)
            {   size += CodedOutputByteBufferNano.computeInt64Size(5, method); }

            return size;
        }

        /**
         * Tags 8 to 40 in steps of 8 are fields 1 to 5 as varints; any other tag is kept as an
         * unknown field.
         */
        @Override
        public OsslogWriteback3rdPhoneInfo mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    case 0: // done
                        return this;

                    case 8:
                        corpid = input.readInt64();
                        break;

                    case 16:
                        scene = input.readInt64();
                        break;

                    case 24:
                        authSucc = input.readInt64();
                        break;

                    case 32:
                        writeSucc = input.readInt64();
                        break;

                    case 40:
                        method = input.readInt64();
                        break;

                    default:
                    {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static OsslogWriteback3rdPhoneInfo parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new OsslogWriteback3rdPhoneInfo(), data);
        }

        public static OsslogWriteback3rdPhoneInfo parseFrom(
                CodedInputByteBufferNano input)
                throws IOException
        {
            return new OsslogWriteback3rdPhoneInfo().mergeFrom(input);
        }

    }
}
