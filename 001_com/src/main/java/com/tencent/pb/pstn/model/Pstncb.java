/*
 * Defines protocol-buffer message classes on the nano runtime, carrying phone numbers, room ids
 * and keys, member lists and opaque byte payloads, plus several groups of int codes. Every nested
 * class follows one cycle: the constructor calls clear() to set defaults, callers fill the public
 * fields, and computeSerializedSize() and writeTo() walk the fields in ascending field-number
 * order, skipping any field left at its default. mergeFrom() reads tags until the input ends,
 * routes each known tag to its field and keeps the rest as unknown data that writeTo() later
 * re-emits. Several classes embed others: PstnDialBackReportReq nests PstnDialBackCallInfo from
 * here, while member lists and extra data use WwPstncb types. The only shared mutable static state
 * is each class's lazily created zero-length array returned by emptyArray().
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
 * Groups int codes and nested message classes; because this is an interface, each constant is
 * implicitly public static final and each nested class is reached as Pstncb.Name.
 */
public interface Pstncb {
    /**
     * A single code in a group of its own, with value 1; the same number appears in other groups
     * below, so codes are only distinct within their group.
     */
    public static final int EM_PSTN_MULTI_MSG_STATUSCHG = 1;

    /**
     * Notify-type codes span 1 to 4 with no gaps, but the declarations are in name order: EXIT is
     * 2 and ENTER is 3, so do not infer a value from its position.
     */
    public static final int EM_PSTN_MULTI_NOTIFY_TYPE_ADD = 1;
    public static final int EM_PSTN_MULTI_NOTIFY_TYPE_ENTER = 3;
    public static final int EM_PSTN_MULTI_NOTIFY_TYPE_EXIT = 2;
    public static final int EM_PSTN_MULTI_NOTIFY_TYPE_SPEAKING = 4;
    /**
     * Push codes take the values 2 and 1, again declared in name order rather than numeric order.
     */
    public static final int EM_PSTN_MULTI_PUSH_CONTACT_INFO = 2;
    public static final int EM_PSTN_MULTI_PUSH_SPEAKING = 1;
    /**
     * Dial-back state codes cover 1 through 8, each value used once; they too are listed by name,
     * so Wait (1) appears after Ring (2) and WaitTimeout (6) after WaitFail (8).
     */
    public static final int PstnDialBackStateAccept = 3;
    public static final int PstnDialBackStateHangup = 5;
    public static final int PstnDialBackStateReject = 4;
    public static final int PstnDialBackStateRing = 2;
    public static final int PstnDialBackStateWait = 1;
    public static final int PstnDialBackStateWaitCancel = 7;
    public static final int PstnDialBackStateWaitFail = 8;
    public static final int PstnDialBackStateWaitTimeout = 6;

    /**
     * Carries two phone numbers with their area codes, two 64-bit ids, a call id string and an int
     * flag as fields 1 to 8; after clear() no String field is null.
     */
    public static final class PstnDialBackInviteReq extends ExtendableMessageNano<PstnDialBackInviteReq> {
        /**
         * Zero-length array shared by every caller of emptyArray(); volatile so that a thread
         * seeing it non-null also sees the fully constructed array.
         */
        private static volatile PstnDialBackInviteReq[] _emptyArray;
        public String callId;
        public String calleeareacode;
        public String calleephone;
        public int calleephonehidden;
        public long calleevid;
        public String callerareacode;
        public String callerphone;
        public long clientid;

        /**
         * Double-checked locking: the unsynchronized first test lets later calls skip the lock,
         * and the array is created at most once under the runtime's lazy-init lock. A zero-length
         * array has no elements to overwrite, which is what lets one instance serve every caller.
         */
        public static PstnDialBackInviteReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    // Re-checked under the lock because another thread may have created the array
                    // between the first test and acquiring the lock.
                    if (_emptyArray == null) {
                        _emptyArray = new PstnDialBackInviteReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from clear() so every String field is "" rather than null; writeTo and
         * computeSerializedSize call equals on those fields and would throw NullPointerException
         * on a null.
         */
        public PstnDialBackInviteReq() {
            clear();
        }

        /**
         * Resets each field to its protobuf default and returns this for chaining. An instance
         * reused for parsing must be cleared first, because mergeFrom only overwrites fields
         * present in the input.
         */
        public PstnDialBackInviteReq clear() {
            this.callerphone = "";
            this.calleephone = "";
            this.callerareacode = "";
            this.calleeareacode = "";
            this.clientid = 0L;
            this.calleevid = 0L;
            this.callId = "";
            this.calleephonehidden = 0;
            // Dropping unknownFieldData discards any unrecognised fields kept from an earlier
            // parse, so they are not written back out later.
            this.unknownFieldData = null;
            // -1 marks the cached size as stale, so the runtime recomputes it on the next size
            // query instead of reusing a value from before the reset.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Emits set fields in ascending field-number order; a field equal to its default ("" or 0)
         * is left out entirely, so a receiver cannot tell an explicit empty phone number from an
         * unset one. Must stay in step with computeSerializedSize, which the runtime uses for
         * buffer sizes and length prefixes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.callerphone.equals("")) {
                output.writeString(1, this.callerphone);
            }
            if (!this.calleephone.equals("")) {
                output.writeString(2, this.calleephone);
            }
            if (!this.callerareacode.equals("")) {
                output.writeString(3, this.callerareacode);
            }
            if (!this.calleeareacode.equals("")) {
                output.writeString(4, this.calleeareacode);
            }
            // clientid goes out as signed int64 and calleevid as unsigned uint64: a negative
            // clientid costs a ten-byte varint, while calleevid's 64 bits are sent unchanged and
            // read back into the same long.
            if (this.clientid != 0) {
                output.writeInt64(5, this.clientid);
            }
            if (this.calleevid != 0) {
                output.writeUInt64(6, this.calleevid);
            }
            if (!this.callId.equals("")) {
                output.writeString(7, this.callId);
            }
            // calleephonehidden is int32; any non-zero value is written, and a negative one is
            // sign-extended to a ten-byte varint.
            if (this.calleephonehidden != 0) {
                output.writeInt32(8, this.calleephonehidden);
            }
            // Appends the unknown fields collected by mergeFrom after the known ones, so field
            // numbers this class does not list survive a parse-then-write round trip.
            super.writeTo(output);
        }

        /**
         * Adds the byte cost of each field writeTo would emit, under the same default-skipping
         * tests. Example: callerphone "abc" costs 1 tag byte + 1 length byte + 3 bytes = 5, and
         * clientid 1 costs 1 + 1 = 2, so with everything else default the result is 7.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.callerphone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.callerphone);
            }
            if (!this.calleephone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.calleephone);
            }
            if (!this.callerareacode.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.callerareacode);
            }
            if (!this.calleeareacode.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.calleeareacode);
            }
            if (this.clientid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.clientid);
            }
            if (this.calleevid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.calleevid);
            }
            if (!this.callId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.callId);
            }
            if (this.calleephonehidden != 0) {
                // Returning here instead of adding and falling through gives the same total; field
                // 8 is simply the last one counted.
                return size + CodedOutputByteBufferNano.computeInt32Size(8, this.calleephonehidden);
            }
            return size;
        }

        /**
         * Reads one tag at a time; each tag is fieldNumber << 3 | wireType, so 10 is field 1
         * length-delimited, 40 is field 5 varint and 64 is field 8 varint. A field seen twice
         * keeps its last value, and fields absent from the input keep whatever the object already
         * held.
         */
        public PstnDialBackInviteReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // readTag yields 0 when the input is exhausted, which is the normal way out of the
                // loop.
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.callerphone = input.readString();
                } else if (tag == 18) {
                    this.calleephone = input.readString();
                } else if (tag == 26) {
                    this.callerareacode = input.readString();
                } else if (tag == 34) {
                    this.calleeareacode = input.readString();
                } else if (tag == 40) {
                    this.clientid = input.readInt64();
                } else if (tag == 48) {
                    this.calleevid = input.readUInt64();
                } else if (tag == 58) {
                    this.callId = input.readString();
                } else if (tag == 64) {
                    this.calleephonehidden = input.readInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh instance; the runtime also checks that parsing
         * stopped at the end of the input rather than at an end-group tag, throwing
         * InvalidProtocolBufferNanoException on that or on malformed data.
         */
        public static PstnDialBackInviteReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnDialBackInviteReq(), data);
        }

        /**
         * Reads from an already open stream until it ends or hits an end-group tag; unlike the
         * byte-array form it performs no last-tag check, leaving that to the caller.
         */
        public static PstnDialBackInviteReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnDialBackInviteReq().mergeFrom(input);
        }
    }

    /**
     * Carries a room id and key, two optional embedded messages, a client id, a call id and a
     * retry value as fields 1 to 7; an embedded message counts as present only when its reference
     * is non-null.
     */
    public static final class PstnDialBackInviteResp extends ExtendableMessageNano<PstnDialBackInviteResp> {
        private static volatile PstnDialBackInviteResp[] _emptyArray;
        public String callId;
        /**
         * Null means absent: writeTo skips it, and mergeFrom creates it only when field 3 arrives.
         */
        public WwPstncb.PstnDialBackContactInfo contactInfo;
        public WwPstncb.PstnExtraInfo extra;
        public long clientid;
        public int retryTime;
        public int roomid;
        public long roomkey;

        public static PstnDialBackInviteResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnDialBackInviteResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnDialBackInviteResp() {
            clear();
        }

        /**
         * Nulling the two embedded messages, rather than clearing them in place, detaches this
         * object from instances a caller may still hold.
         */
        public PstnDialBackInviteResp clear() {
            this.roomid = 0;
            this.roomkey = 0L;
            this.contactInfo = null;
            this.clientid = 0L;
            this.callId = "";
            this.retryTime = 0;
            this.extra = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // roomid is a Java int sent as uint32, so bit patterns above Integer.MAX_VALUE
            // round-trip but read back as negative ints; zero is never written.
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomkey != 0) {
                output.writeUInt64(2, this.roomkey);
            }
            // writeMessage emits tag, length prefix and body, taking the prefix from the nested
            // message's serialized size. Example: a contactInfo whose body is 12 bytes adds 1 + 1
            // + 12 = 14 bytes.
            if (this.contactInfo != null) {
                output.writeMessage(3, this.contactInfo);
            }
            if (this.clientid != 0) {
                output.writeInt64(4, this.clientid);
            }
            if (!this.callId.equals("")) {
                output.writeString(5, this.callId);
            }
            // retryTime is signed int32, so zero is omitted and a negative value would take ten
            // bytes on the wire.
            if (this.retryTime != 0) {
                output.writeInt32(6, this.retryTime);
            }
            if (this.extra != null) {
                output.writeMessage(7, this.extra);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo field by field; each nested message contributes its own computed size
         * plus one tag byte and its length-prefix bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomkey != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.roomkey);
            }
            if (this.contactInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.contactInfo);
            }
            if (this.clientid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.clientid);
            }
            if (!this.callId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.callId);
            }
            if (this.retryTime != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.retryTime);
            }
            if (this.extra != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(7, this.extra);
            }
            return size;
        }

        /**
         * Tag 26 is field 3 and tag 58 is field 7, both length-delimited; tags 8, 16, 32 and 48
         * are varints for fields 1, 2, 4 and 6.
         */
        public PstnDialBackInviteResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomkey = input.readUInt64();
                } else if (tag == 26) {
                    // An existing contactInfo is reused, so a second field-3 record merges into
                    // the first instead of replacing it; parsing into an object that already holds
                    // a contactInfo modifies that same instance.
                    if (this.contactInfo == null) {
                        this.contactInfo = new WwPstncb.PstnDialBackContactInfo();
                    }
                    input.readMessage(this.contactInfo);
                } else if (tag == 32) {
                    this.clientid = input.readInt64();
                } else if (tag == 42) {
                    this.callId = input.readString();
                } else if (tag == 48) {
                    this.retryTime = input.readInt32();
                } else if (tag == 58) {
                    // Same lazy creation for extra: it stays null unless field 7 appears in the
                    // input.
                    if (this.extra == null) {
                        this.extra = new WwPstncb.PstnExtraInfo();
                    }
                    input.readMessage(this.extra);
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Builds a fresh instance from a complete byte array, with the runtime's end-of-input
         * check applied.
         */
        public static PstnDialBackInviteResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnDialBackInviteResp(), data);
        }

        /**
         * Builds a fresh instance from a stream; no check is made that the stream ended cleanly
         * rather than on an end-group tag.
         */
        public static PstnDialBackInviteResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnDialBackInviteResp().mergeFrom(input);
        }
    }

    /**
     * Holds a call record: two phone numbers with area codes, a 64-bit id, three 64-bit time
     * values, an entrance code and a free-text report, as fields 1 to 10.
     */
    public static final class PstnDialBackCallInfo extends ExtendableMessageNano<PstnDialBackCallInfo> {
        private static volatile PstnDialBackCallInfo[] _emptyArray;
        public long accepttime;
        public String calleeareacode;
        public String calleephone;
        public long calleevid;
        public String callerareacode;
        public String callerphone;
        public String detailReport;
        public int dialentrance;
        public long endtime;
        public long ringtime;

        public static PstnDialBackCallInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnDialBackCallInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnDialBackCallInfo() {
            clear();
        }

        /**
         * The long fields are reset with the int literal 0, which widens to 0L, so the result
         * matches the 0L resets in the other classes.
         */
        public PstnDialBackCallInfo clear() {
            this.callerphone = "";
            this.calleephone = "";
            this.callerareacode = "";
            this.calleeareacode = "";
            this.calleevid = 0;
            this.ringtime = 0;
            this.accepttime = 0;
            this.endtime = 0;
            this.dialentrance = 0;
            this.detailReport = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 10 in order; detailReport is field 10, and its tag 82 (10 << 3 | 2)
         * still fits in a single byte because it is below 128.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.callerphone.equals("")) {
                output.writeString(1, this.callerphone);
            }
            if (!this.calleephone.equals("")) {
                output.writeString(2, this.calleephone);
            }
            if (!this.callerareacode.equals("")) {
                output.writeString(3, this.callerareacode);
            }
            if (!this.calleeareacode.equals("")) {
                output.writeString(4, this.calleeareacode);
            }
            if (this.calleevid != 0) {
                output.writeUInt64(5, this.calleevid);
            }
            // Each of the three time fields is written only when non-zero, so a time of 0 and an
            // unset time look identical to a reader.
            if (this.ringtime != 0) {
                output.writeUInt64(6, this.ringtime);
            }
            if (this.accepttime != 0) {
                output.writeUInt64(7, this.accepttime);
            }
            if (this.endtime != 0) {
                output.writeUInt64(8, this.endtime);
            }
            // dialentrance is uint32: zero is dropped, and a negative Java int goes out as a
            // five-byte unsigned varint.
            if (this.dialentrance != 0) {
                output.writeUInt32(9, this.dialentrance);
            }
            if (!this.detailReport.equals("")) {
                output.writeString(10, this.detailReport);
            }
            super.writeTo(output);
        }

        /**
         * Example: ringtime 1 and detailReport "ok" with everything else default gives (1 + 1) +
         * (1 + 1 + 2) = 6 bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.callerphone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.callerphone);
            }
            if (!this.calleephone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.calleephone);
            }
            if (!this.callerareacode.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.callerareacode);
            }
            if (!this.calleeareacode.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.calleeareacode);
            }
            if (this.calleevid != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.calleevid);
            }
            if (this.ringtime != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.ringtime);
            }
            if (this.accepttime != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(7, this.accepttime);
            }
            if (this.endtime != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(8, this.endtime);
            }
            if (this.dialentrance != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(9, this.dialentrance);
            }
            if (!this.detailReport.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(10, this.detailReport);
            }
            return size;
        }

        /**
         * Uses a switch in place of an if-chain with the same meaning: each matching case stores
         * its value and continues the loop, and any tag not listed falls out of the switch to
         * storeUnknownField. Tags 40 to 72 are the varint fields 5 to 9.
         */
        public PstnDialBackCallInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.callerphone = input.readString();
                        continue;
                    case 18:
                        this.calleephone = input.readString();
                        continue;
                    case 26:
                        this.callerareacode = input.readString();
                        continue;
                    case 34:
                        this.calleeareacode = input.readString();
                        continue;
                    case 40:
                        this.calleevid = input.readUInt64();
                        continue;
                    case 48:
                        this.ringtime = input.readUInt64();
                        continue;
                    case 56:
                        this.accepttime = input.readUInt64();
                        continue;
                    case 64:
                        this.endtime = input.readUInt64();
                        continue;
                    case 72:
                        this.dialentrance = input.readUInt32();
                        continue;
                    case 82:
                        this.detailReport = input.readString();
                        continue;
                }
                // Reached only for unlisted tags; false here means an end-group tag closed this
                // message.
                if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh PstnDialBackCallInfo from a byte array; this is also the type
         * PstnDialBackReportReq creates for its nested field 4.
         */
        public static PstnDialBackCallInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnDialBackCallInfo(), data);
        }

        /**
         * Stream form, used when a caller already owns a CodedInputByteBufferNano positioned at
         * this message.
         */
        public static PstnDialBackCallInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnDialBackCallInfo().mergeFrom(input);
        }
    }

    /**
     * Reports a room id and key, an int32 state and an optional PstnDialBackCallInfo defined
     * above, as fields 1 to 4.
     */
    public static final class PstnDialBackReportReq extends ExtendableMessageNano<PstnDialBackReportReq> {
        private static volatile PstnDialBackReportReq[] _emptyArray;
        public PstnDialBackCallInfo info;
        public int roomid;
        public long roomkey;
        /**
         * state is signed int32; 0 is never sent, so a receiver reads 0 both when it was set to 0
         * and when it was left unset.
         */
        public int state;

        public static PstnDialBackReportReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnDialBackReportReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnDialBackReportReq() {
            clear();
        }

        public PstnDialBackReportReq clear() {
            this.roomid = 0;
            this.roomkey = 0L;
            this.state = 0;
            this.info = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Field order on the wire is roomid, roomkey, state, info; the nested info is written
         * through its own writeTo after its length prefix.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomkey != 0) {
                output.writeUInt64(2, this.roomkey);
            }
            // A negative state still passes the != 0 test and is sign-extended to ten bytes.
            if (this.state != 0) {
                output.writeInt32(3, this.state);
            }
            if (this.info != null) {
                output.writeMessage(4, this.info);
            }
            super.writeTo(output);
        }

        /**
         * Example: roomid 1, state 2 and an info whose body is 5 bytes gives 2 + 2 + (1 + 1 + 5) =
         * 11 bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomkey != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.roomkey);
            }
            if (this.state != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.state);
            }
            if (this.info != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(4, this.info);
            }
            return size;
        }

        /**
         * Tag 24 is field 3 as a varint and tag 34 is field 4 length-delimited.
         */
        public PstnDialBackReportReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomkey = input.readUInt64();
                } else if (tag == 24) {
                    this.state = input.readInt32();
                } else if (tag == 34) {
                    // An info already present is merged into rather than replaced, so values it
                    // held before the parse survive unless the input overwrites them.
                    if (this.info == null) {
                        this.info = new PstnDialBackCallInfo();
                    }
                    input.readMessage(this.info);
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh instance from bytes; malformed data raises InvalidProtocolBufferNanoException
         * rather than returning a partial object.
         */
        public static PstnDialBackReportReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnDialBackReportReq(), data);
        }

        /**
         * Fresh instance from a stream, filled until the stream runs out or an end-group tag
         * appears.
         */
        public static PstnDialBackReportReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnDialBackReportReq().mergeFrom(input);
        }
    }

    /**
     * Returns a room id and key as fields 1 and 2; the key field is spelled roomKey here, unlike
     * roomkey in the neighbouring classes, so code copying between them must use each name as
     * declared.
     */
    public static final class PstnDialBackReportResp extends ExtendableMessageNano<PstnDialBackReportResp> {
        private static volatile PstnDialBackReportResp[] _emptyArray;
        public long roomKey;
        public int roomid;

        public static PstnDialBackReportResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnDialBackReportResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnDialBackReportResp() {
            clear();
        }

        public PstnDialBackReportResp clear() {
            this.roomid = 0;
            this.roomKey = 0L;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Only two varint fields plus unknown data; an instance with both at zero and no unknown
         * fields serializes to zero bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomKey != 0) {
                output.writeUInt64(2, this.roomKey);
            }
            super.writeTo(output);
        }

        /**
         * Example: roomid 1 and roomKey 0 cost 1 tag byte + 1 value byte = 2 bytes; roomKey 300
         * would add 1 + 2 more, for 5.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomKey != 0) {
                return size + CodedOutputByteBufferNano.computeUInt64Size(2, this.roomKey);
            }
            return size;
        }

        /**
         * Tag 8 is field 1 and tag 16 field 2, both varints; everything else is kept as unknown
         * data.
         */
        public PstnDialBackReportResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomKey = input.readUInt64();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh instance from a byte array; empty input yields an instance with both fields at
         * zero.
         */
        public static PstnDialBackReportResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnDialBackReportResp(), data);
        }

        /**
         * Fresh instance from a stream, read with the same tag loop as mergeFrom.
         */
        public static PstnDialBackReportResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnDialBackReportResp().mergeFrom(input);
        }
    }

    /**
     * Identifies a room by id and key and adds a signed 64-bit client id as field 3.
     */
    public static final class PstnDialBackCancelReq extends ExtendableMessageNano<PstnDialBackCancelReq> {
        private static volatile PstnDialBackCancelReq[] _emptyArray;
        public long clientid;
        public int roomid;
        public long roomkey;

        public static PstnDialBackCancelReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnDialBackCancelReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnDialBackCancelReq() {
            clear();
        }

        public PstnDialBackCancelReq clear() {
            this.roomid = 0;
            this.roomkey = 0L;
            this.clientid = 0L;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * clientid is int64, so a negative value is still written because the test is != 0, and it
         * costs ten bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomkey != 0) {
                output.writeUInt64(2, this.roomkey);
            }
            if (this.clientid != 0) {
                output.writeInt64(3, this.clientid);
            }
            super.writeTo(output);
        }

        /**
         * Example: roomid 5, roomkey 0 and clientid 2 give 2 + 0 + 2 = 4 bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomkey != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.roomkey);
            }
            if (this.clientid != 0) {
                return size + CodedOutputByteBufferNano.computeInt64Size(3, this.clientid);
            }
            return size;
        }

        /**
         * Tag 24 here means field 3, clientid; the same tag means state in PstnDialBackReportReq,
         * since tags are scoped to each message.
         */
        public PstnDialBackCancelReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomkey = input.readUInt64();
                } else if (tag == 24) {
                    this.clientid = input.readInt64();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh cancel request from bytes, with the end-of-input check.
         */
        public static PstnDialBackCancelReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnDialBackCancelReq(), data);
        }

        /**
         * Fresh cancel request from an open stream.
         */
        public static PstnDialBackCancelReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnDialBackCancelReq().mergeFrom(input);
        }
    }

    /**
     * Echoes a room id and key as fields 1 and 2, the same layout as PstnDialBackReportResp apart
     * from the key field's spelling.
     */
    public static final class PstnDialBackCancelResp extends ExtendableMessageNano<PstnDialBackCancelResp> {
        private static volatile PstnDialBackCancelResp[] _emptyArray;
        public int roomid;
        public long roomkey;

        public static PstnDialBackCancelResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnDialBackCancelResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnDialBackCancelResp() {
            clear();
        }

        public PstnDialBackCancelResp clear() {
            this.roomid = 0;
            this.roomkey = 0L;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes at most two varints; zero values are omitted, so a response carrying room 0 is
         * indistinguishable from an empty one.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomkey != 0) {
                output.writeUInt64(2, this.roomkey);
            }
            super.writeTo(output);
        }

        /**
         * Example: roomid 200 costs 1 tag byte + 2 varint bytes = 3, since 200 exceeds the 127
         * that fits in one byte.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomkey != 0) {
                return size + CodedOutputByteBufferNano.computeUInt64Size(2, this.roomkey);
            }
            return size;
        }

        /**
         * roomkey is read with readUInt64 into a long, so all 64 bits are kept, including values
         * above Long.MAX_VALUE, which appear negative.
         */
        public PstnDialBackCancelResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomkey = input.readUInt64();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses bytes; the same bytes would parse identically as PstnDialBackReportResp because
         * the tags and types match.
         */
        public static PstnDialBackCancelResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnDialBackCancelResp(), data);
        }

        /**
         * Stream form of the parse above.
         */
        public static PstnDialBackCancelResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnDialBackCancelResp().mergeFrom(input);
        }
    }

    /**
     * Carries an optional creator member, a repeated list of members and two strings, as fields 1
     * to 4; member types come from WwPstncb.
     */
    public static final class PstnMultiCreateReq extends ExtendableMessageNano<PstnMultiCreateReq> {
        private static volatile PstnMultiCreateReq[] _emptyArray;
        public String clientId;
        public WwPstncb.PstnMultiMember creator;
        public String groupId;
        /**
         * Never null after clear(): it starts as the shared empty array, and mergeFrom swaps in a
         * new array rather than growing this one.
         */
        public WwPstncb.PstnMultiMember[] members;

        public static PstnMultiCreateReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiCreateReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnMultiCreateReq() {
            clear();
        }

        public PstnMultiCreateReq clear() {
            this.creator = null;
            // Assigning the shared zero-length array avoids an allocation per instance; code here
            // only ever replaces members and never writes into the array.
            this.members = WwPstncb.PstnMultiMember.emptyArray();
            this.clientId = "";
            this.groupId = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * clientId here is a String, while the clientid fields in the dial-back classes are longs.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.creator != null) {
                output.writeMessage(1, this.creator);
            }
            // Each element becomes its own field-2 record in array order; null slots are skipped,
            // so [a, null, b] reparses as [a, b] with later indices shifted down.
            if (this.members != null && this.members.length > 0) {
                for (int i = 0; i < this.members.length; i++) {
                    WwPstncb.PstnMultiMember element = this.members[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if (!this.clientId.equals("")) {
                output.writeString(3, this.clientId);
            }
            if (!this.groupId.equals("")) {
                output.writeString(4, this.groupId);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.creator != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.creator);
            }
            // Skips the same null elements writeTo skips, so the size matches exactly what is
            // written.
            if (this.members != null && this.members.length > 0) {
                for (int i = 0; i < this.members.length; i++) {
                    WwPstncb.PstnMultiMember element = this.members[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if (!this.clientId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.clientId);
            }
            if (!this.groupId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(4, this.groupId);
            }
            return size;
        }

        /**
         * Tag 10 is creator (field 1), 18 members (field 2), 26 clientId and 34 groupId, all four
         * length-delimited.
         */
        public PstnMultiCreateReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    if (this.creator == null) {
                        this.creator = new WwPstncb.PstnMultiMember();
                    }
                    input.readMessage(this.creator);
                } else if (tag == 18) {
                    // Counts this record plus any immediately following records with tag 18, then
                    // rewinds the input to where it was; three back-to-back member records give 3.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    // Existing members are kept: the new array is the old length plus the count,
                    // with the old elements copied to the front.
                    int i = this.members == null ? 0 : this.members.length;
                    WwPstncb.PstnMultiMember[] newArray = new WwPstncb.PstnMultiMember[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.members, 0, newArray, 0, i);
                    }
                    // Fills every slot but the last, consuming the repeated tag between records;
                    // the last record is read without touching the next tag because the outer loop
                    // reads it. Example: 2 existing members and 3 incoming give length 5, slots 2
                    // and 3 filled here and slot 4 just below.
                    while (i < newArray.length - 1) {
                        newArray[i] = new WwPstncb.PstnMultiMember();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new WwPstncb.PstnMultiMember();
                    input.readMessage(newArray[i]);
                    // The field is replaced only after all records are read, so an exception
                    // mid-read leaves the previous array in place. Field-2 records separated by
                    // other fields are handled in separate passes, each appending to the list.
                    this.members = newArray;
                } else if (tag == 26) {
                    this.clientId = input.readString();
                } else if (tag == 34) {
                    this.groupId = input.readString();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh request from bytes; every member list entry in the result is a new
         * PstnMultiMember.
         */
        public static PstnMultiCreateReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnMultiCreateReq(), data);
        }

        /**
         * Fresh request from a stream.
         */
        public static PstnMultiCreateReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnMultiCreateReq().mergeFrom(input);
        }
    }

    /**
     * Returns a room id and key, a client id, two member lists, a group id, raw bytes, a 64-bit
     * timestamp and optional extra info, as fields 1 to 9.
     */
    public static final class PstnMultiCreateResp extends ExtendableMessageNano<PstnMultiCreateResp> {
        private static volatile PstnMultiCreateResp[] _emptyArray;
        public String clientId;
        /**
         * Raw bytes here, whereas the field of the same name in PstnDialBackInviteResp is an
         * embedded message; the two are not interchangeable.
         */
        public byte[] contactInfo;
        public WwPstncb.PstnExtraInfo extraInfo;
        public String groupId;
        public WwPstncb.PstnMultiMember[] illegalMembers;
        public WwPstncb.PstnMultiMember[] members;
        public int roomid;
        public long roomkey;
        public long timeStamp;

        public static PstnMultiCreateResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiCreateResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnMultiCreateResp() {
            clear();
        }

        public PstnMultiCreateResp clear() {
            this.roomid = 0;
            this.roomkey = 0L;
            this.clientId = "";
            this.members = WwPstncb.PstnMultiMember.emptyArray();
            this.illegalMembers = WwPstncb.PstnMultiMember.emptyArray();
            this.groupId = "";
            // EMPTY_BYTES is the default; readBytes later replaces the reference rather than
            // filling this shared array.
            this.contactInfo = WireFormatNano.EMPTY_BYTES;
            this.timeStamp = 0L;
            this.extraInfo = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomkey != 0) {
                output.writeUInt64(2, this.roomkey);
            }
            if (!this.clientId.equals("")) {
                output.writeString(3, this.clientId);
            }
            // members go out as field 4 and illegalMembers as field 5, each element its own record
            // with nulls skipped.
            if (this.members != null && this.members.length > 0) {
                for (int i = 0; i < this.members.length; i++) {
                    WwPstncb.PstnMultiMember element = this.members[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            if (this.illegalMembers != null && this.illegalMembers.length > 0) {
                for (int i2 = 0; i2 < this.illegalMembers.length; i2++) {
                    WwPstncb.PstnMultiMember element2 = this.illegalMembers[i2];
                    if (element2 != null) {
                        output.writeMessage(5, element2);
                    }
                }
            }
            if (!this.groupId.equals("")) {
                output.writeString(6, this.groupId);
            }
            // Arrays.equals compares contents, so any zero-length array is treated as unset, not
            // only the shared constant.
            if (!Arrays.equals(this.contactInfo, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(7, this.contactInfo);
            }
            if (this.timeStamp != 0) {
                output.writeUInt64(8, this.timeStamp);
            }
            if (this.extraInfo != null) {
                output.writeMessage(9, this.extraInfo);
            }
            super.writeTo(output);
        }

        /**
         * Example: clientId "x" (1 + 1 + 1 = 3) plus a three-byte contactInfo (1 + 1 + 3 = 5)
         * gives 8 when every other field is default.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomkey != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.roomkey);
            }
            if (!this.clientId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.clientId);
            }
            if (this.members != null && this.members.length > 0) {
                for (int i = 0; i < this.members.length; i++) {
                    WwPstncb.PstnMultiMember element = this.members[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            if (this.illegalMembers != null && this.illegalMembers.length > 0) {
                for (int i2 = 0; i2 < this.illegalMembers.length; i2++) {
                    WwPstncb.PstnMultiMember element2 = this.illegalMembers[i2];
                    if (element2 != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(5, element2);
                    }
                }
            }
            if (!this.groupId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.groupId);
            }
            if (!Arrays.equals(this.contactInfo, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(7, this.contactInfo);
            }
            if (this.timeStamp != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(8, this.timeStamp);
            }
            if (this.extraInfo != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(9, this.extraInfo);
            }
            return size;
        }

        /**
         * Tags 34 and 42 feed the two member arrays, 58 the raw bytes, 64 the timestamp varint and
         * 74 the nested extra info.
         */
        public PstnMultiCreateResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomkey = input.readUInt64();
                } else if (tag == 26) {
                    this.clientId = input.readString();
                } else if (tag == 34) {
                    // Field-4 records append to members; counting, rewinding and the tag-consuming
                    // loop work as in PstnMultiCreateReq.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    int i = this.members == null ? 0 : this.members.length;
                    WwPstncb.PstnMultiMember[] newArray = new WwPstncb.PstnMultiMember[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.members, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new WwPstncb.PstnMultiMember();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new WwPstncb.PstnMultiMember();
                    input.readMessage(newArray[i]);
                    this.members = newArray;
                } else if (tag == 42) {
                    // illegalMembers has its own counter and array, so interleaved field-4 and
                    // field-5 records grow the two lists independently.
                    int arrayLength2 = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                    int i2 = this.illegalMembers == null ? 0 : this.illegalMembers.length;
                    WwPstncb.PstnMultiMember[] newArray2 = new WwPstncb.PstnMultiMember[(i2 + arrayLength2)];
                    if (i2 != 0) {
                        System.arraycopy(this.illegalMembers, 0, newArray2, 0, i2);
                    }
                    while (i2 < newArray2.length - 1) {
                        newArray2[i2] = new WwPstncb.PstnMultiMember();
                        input.readMessage(newArray2[i2]);
                        input.readTag();
                        i2++;
                    }
                    newArray2[i2] = new WwPstncb.PstnMultiMember();
                    input.readMessage(newArray2[i2]);
                    this.illegalMembers = newArray2;
                } else if (tag == 50) {
                    this.groupId = input.readString();
                } else if (tag == 58) {
                    // A repeated field 7 replaces the earlier bytes; unlike embedded messages,
                    // bytes fields are not merged.
                    this.contactInfo = input.readBytes();
                } else if (tag == 64) {
                    this.timeStamp = input.readUInt64();
                } else if (tag == 74) {
                    // extraInfo is created on the first tag 74 and merged into on any later one.
                    if (this.extraInfo == null) {
                        this.extraInfo = new WwPstncb.PstnExtraInfo();
                    }
                    input.readMessage(this.extraInfo);
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh response from bytes; both member arrays start as the shared empty array and grow
         * only if their tags appear.
         */
        public static PstnMultiCreateResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnMultiCreateResp(), data);
        }

        /**
         * Fresh response from a stream.
         */
        public static PstnMultiCreateResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnMultiCreateResp().mergeFrom(input);
        }
    }

    /**
     * Names a room by id and key, with a client id string, a uint32 reason and a group id as
     * fields 3 to 5.
     */
    public static final class PstnMultiCancelCreateReq extends ExtendableMessageNano<PstnMultiCancelCreateReq> {
        private static volatile PstnMultiCancelCreateReq[] _emptyArray;
        public String clientId;
        public String groupId;
        public int reason;
        public int roomid;
        public long roomkey;

        public static PstnMultiCancelCreateReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiCancelCreateReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnMultiCancelCreateReq() {
            clear();
        }

        public PstnMultiCancelCreateReq clear() {
            this.roomid = 0;
            this.roomkey = 0L;
            this.clientId = "";
            this.reason = 0;
            this.groupId = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * reason is field 4 as uint32, sitting between clientId and groupId in wire order.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomkey != 0) {
                output.writeUInt64(2, this.roomkey);
            }
            if (!this.clientId.equals("")) {
                output.writeString(3, this.clientId);
            }
            if (this.reason != 0) {
                output.writeUInt32(4, this.reason);
            }
            if (!this.groupId.equals("")) {
                output.writeString(5, this.groupId);
            }
            super.writeTo(output);
        }

        /**
         * Example: roomid 1, reason 2 and groupId "g" give 2 + 2 + 3 = 7 bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomkey != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.roomkey);
            }
            if (!this.clientId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.clientId);
            }
            if (this.reason != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(4, this.reason);
            }
            if (!this.groupId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(5, this.groupId);
            }
            return size;
        }

        /**
         * Tag 32 is reason (field 4, varint) and tag 42 is groupId (field 5, length-delimited).
         */
        public PstnMultiCancelCreateReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomkey = input.readUInt64();
                } else if (tag == 26) {
                    this.clientId = input.readString();
                } else if (tag == 32) {
                    this.reason = input.readUInt32();
                } else if (tag == 42) {
                    this.groupId = input.readString();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh instance from bytes; a zero reason in the result may mean either 0 was sent or the
         * field was absent.
         */
        public static PstnMultiCancelCreateReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnMultiCancelCreateReq(), data);
        }

        /**
         * Fresh instance from a stream.
         */
        public static PstnMultiCancelCreateReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnMultiCancelCreateReq().mergeFrom(input);
        }
    }

    /**
     * Echoes a room id, key, client id and group id as fields 1 to 4, with no reason field.
     */
    public static final class PstnMultiCancelCreateResp extends ExtendableMessageNano<PstnMultiCancelCreateResp> {
        private static volatile PstnMultiCancelCreateResp[] _emptyArray;
        public String clientId;
        public String groupId;
        public int roomid;
        public long roomkey;

        public static PstnMultiCancelCreateResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiCancelCreateResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnMultiCancelCreateResp() {
            clear();
        }

        public PstnMultiCancelCreateResp clear() {
            this.roomid = 0;
            this.roomkey = 0L;
            this.clientId = "";
            this.groupId = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Shares fields 1 to 3 with PstnMultiCancelCreateReq; groupId sits at field 4 here against
         * field 5 in that request.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomkey != 0) {
                output.writeUInt64(2, this.roomkey);
            }
            if (!this.clientId.equals("")) {
                output.writeString(3, this.clientId);
            }
            if (!this.groupId.equals("")) {
                output.writeString(4, this.groupId);
            }
            super.writeTo(output);
        }

        /**
         * Example: clientId "ab" and groupId "cd" with zero room values give 4 + 4 = 8 bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomkey != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.roomkey);
            }
            if (!this.clientId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.clientId);
            }
            if (!this.groupId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(4, this.groupId);
            }
            return size;
        }

        /**
         * Tag 34 is groupId here, while in PstnMultiCancelCreateReq tag 34 is not listed and would
         * be kept as unknown data.
         */
        public PstnMultiCancelCreateResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomkey = input.readUInt64();
                } else if (tag == 26) {
                    this.clientId = input.readString();
                } else if (tag == 34) {
                    this.groupId = input.readString();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh response from bytes.
         */
        public static PstnMultiCancelCreateResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnMultiCancelCreateResp(), data);
        }

        /**
         * Fresh response from a stream.
         */
        public static PstnMultiCancelCreateResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnMultiCancelCreateResp().mergeFrom(input);
        }
    }

    /**
     * Room id and key, a repeated member list as field 3, an optional adder member as field 4 and
     * a group id as field 5.
     */
    public static final class PstnMultiAddReq extends ExtendableMessageNano<PstnMultiAddReq> {
        private static volatile PstnMultiAddReq[] _emptyArray;
        public WwPstncb.PstnMultiMember adder;
        public String groupId;
        public WwPstncb.PstnMultiMember[] members;
        public int roomid;
        public long roomkey;

        public static PstnMultiAddReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiAddReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnMultiAddReq() {
            clear();
        }

        public PstnMultiAddReq clear() {
            this.roomid = 0;
            this.roomkey = 0L;
            // members starts as the shared empty array, while the single adder starts null;
            // writeTo treats both states as absent.
            this.members = WwPstncb.PstnMultiMember.emptyArray();
            this.adder = null;
            this.groupId = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * members (field 3) are written before the single adder (field 4), keeping ascending field
         * order.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomkey != 0) {
                output.writeUInt64(2, this.roomkey);
            }
            if (this.members != null && this.members.length > 0) {
                for (int i = 0; i < this.members.length; i++) {
                    WwPstncb.PstnMultiMember element = this.members[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.adder != null) {
                output.writeMessage(4, this.adder);
            }
            if (!this.groupId.equals("")) {
                output.writeString(5, this.groupId);
            }
            super.writeTo(output);
        }

        /**
         * Each member element adds its own tag and length prefix; e.g. two members of 4-byte
         * bodies cost 2 × (1 + 1 + 4) = 12 bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomkey != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.roomkey);
            }
            if (this.members != null && this.members.length > 0) {
                for (int i = 0; i < this.members.length; i++) {
                    WwPstncb.PstnMultiMember element = this.members[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.adder != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.adder);
            }
            if (!this.groupId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(5, this.groupId);
            }
            return size;
        }

        /**
         * Tag 26 is the repeated members field here, unlike PstnMultiCreateReq where 26 is a
         * string; tag 34 is adder and 42 groupId.
         */
        public PstnMultiAddReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomkey = input.readUInt64();
                } else if (tag == 26) {
                    // Counts consecutive tag-26 records, then appends that many new members after
                    // any already held.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = this.members == null ? 0 : this.members.length;
                    WwPstncb.PstnMultiMember[] newArray = new WwPstncb.PstnMultiMember[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.members, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new WwPstncb.PstnMultiMember();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new WwPstncb.PstnMultiMember();
                    input.readMessage(newArray[i]);
                    this.members = newArray;
                } else if (tag == 34) {
                    // adder is created lazily and merged into if field 4 appears more than once.
                    if (this.adder == null) {
                        this.adder = new WwPstncb.PstnMultiMember();
                    }
                    input.readMessage(this.adder);
                } else if (tag == 42) {
                    this.groupId = input.readString();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh request from bytes.
         */
        public static PstnMultiAddReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnMultiAddReq(), data);
        }

        /**
         * Fresh request from a stream.
         */
        public static PstnMultiAddReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnMultiAddReq().mergeFrom(input);
        }
    }

    /**
     * Room id and key, two member lists as fields 3 and 4, group id, a 64-bit timestamp and
     * optional extra info as fields 5 to 7.
     */
    public static final class PstnMultiAddResp extends ExtendableMessageNano<PstnMultiAddResp> {
        private static volatile PstnMultiAddResp[] _emptyArray;
        public WwPstncb.PstnExtraInfo extraInfo;
        public String groupId;
        public WwPstncb.PstnMultiMember[] illegalMembers;
        public WwPstncb.PstnMultiMember[] members;
        public int roomid;
        public long roomkey;
        public long timeStamp;

        public static PstnMultiAddResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiAddResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnMultiAddResp() {
            clear();
        }

        public PstnMultiAddResp clear() {
            this.roomid = 0;
            this.roomkey = 0L;
            this.members = WwPstncb.PstnMultiMember.emptyArray();
            // Both member lists default to the same shared zero-length array; since mergeFrom
            // always builds a new array, growing one never affects the other.
            this.illegalMembers = WwPstncb.PstnMultiMember.emptyArray();
            this.groupId = "";
            this.timeStamp = 0L;
            this.extraInfo = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Layout differs from PstnMultiCreateResp: no clientId or raw bytes, so the member lists
         * sit at fields 3 and 4 instead of 4 and 5.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomkey != 0) {
                output.writeUInt64(2, this.roomkey);
            }
            if (this.members != null && this.members.length > 0) {
                for (int i = 0; i < this.members.length; i++) {
                    WwPstncb.PstnMultiMember element = this.members[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            // illegalMembers elements each become a field-4 record after all members records.
            if (this.illegalMembers != null && this.illegalMembers.length > 0) {
                for (int i2 = 0; i2 < this.illegalMembers.length; i2++) {
                    WwPstncb.PstnMultiMember element2 = this.illegalMembers[i2];
                    if (element2 != null) {
                        output.writeMessage(4, element2);
                    }
                }
            }
            if (!this.groupId.equals("")) {
                output.writeString(5, this.groupId);
            }
            if (this.timeStamp != 0) {
                output.writeUInt64(6, this.timeStamp);
            }
            // extraInfo is field 7 and the last known field; unknown fields follow it.
            if (this.extraInfo != null) {
                output.writeMessage(7, this.extraInfo);
            }
            super.writeTo(output);
        }

        /**
         * Example: timeStamp 1 and one member of 3-byte body give (1 + 1) + (1 + 1 + 3) = 7 bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomkey != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.roomkey);
            }
            if (this.members != null && this.members.length > 0) {
                for (int i = 0; i < this.members.length; i++) {
                    WwPstncb.PstnMultiMember element = this.members[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.illegalMembers != null && this.illegalMembers.length > 0) {
                for (int i2 = 0; i2 < this.illegalMembers.length; i2++) {
                    WwPstncb.PstnMultiMember element2 = this.illegalMembers[i2];
                    if (element2 != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element2);
                    }
                }
            }
            if (!this.groupId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.groupId);
            }
            if (this.timeStamp != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.timeStamp);
            }
            if (this.extraInfo != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(7, this.extraInfo);
            }
            return size;
        }

        /**
         * Tag 26 appends to members and 34 to illegalMembers; 42, 48 and 58 carry groupId,
         * timeStamp and extraInfo.
         */
        public PstnMultiAddResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomkey = input.readUInt64();
                } else if (tag == 26) {
                    // Same append-by-count pattern for members; a run of n consecutive records
                    // costs one pre-scan plus one read each.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = this.members == null ? 0 : this.members.length;
                    WwPstncb.PstnMultiMember[] newArray = new WwPstncb.PstnMultiMember[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.members, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new WwPstncb.PstnMultiMember();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new WwPstncb.PstnMultiMember();
                    input.readMessage(newArray[i]);
                    this.members = newArray;
                } else if (tag == 34) {
                    // Separate count and array for illegalMembers under tag 34.
                    int arrayLength2 = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    int i2 = this.illegalMembers == null ? 0 : this.illegalMembers.length;
                    WwPstncb.PstnMultiMember[] newArray2 = new WwPstncb.PstnMultiMember[(i2 + arrayLength2)];
                    if (i2 != 0) {
                        System.arraycopy(this.illegalMembers, 0, newArray2, 0, i2);
                    }
                    while (i2 < newArray2.length - 1) {
                        newArray2[i2] = new WwPstncb.PstnMultiMember();
                        input.readMessage(newArray2[i2]);
                        input.readTag();
                        i2++;
                    }
                    newArray2[i2] = new WwPstncb.PstnMultiMember();
                    input.readMessage(newArray2[i2]);
                    this.illegalMembers = newArray2;
                } else if (tag == 42) {
                    this.groupId = input.readString();
                } else if (tag == 48) {
                    this.timeStamp = input.readUInt64();
                } else if (tag == 58) {
                    // extraInfo is created only on tag 58, then merged into.
                    if (this.extraInfo == null) {
                        this.extraInfo = new WwPstncb.PstnExtraInfo();
                    }
                    input.readMessage(this.extraInfo);
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh response from bytes.
         */
        public static PstnMultiAddResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnMultiAddResp(), data);
        }

        /**
         * Fresh response from a stream.
         */
        public static PstnMultiAddResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnMultiAddResp().mergeFrom(input);
        }
    }

    /**
     * Room id and key, an optional exiter member as field 3, a uint32 reason and a group id.
     */
    public static final class PstnMultiExitReq extends ExtendableMessageNano<PstnMultiExitReq> {
        private static volatile PstnMultiExitReq[] _emptyArray;
        public WwPstncb.PstnMultiMember exiter;
        public String groupId;
        public int reason;
        public int roomid;
        public long roomkey;

        public static PstnMultiExitReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiExitReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnMultiExitReq() {
            clear();
        }

        public PstnMultiExitReq clear() {
            this.roomid = 0;
            this.roomkey = 0L;
            // exiter starts null, so it is omitted from output until a caller assigns one.
            this.exiter = null;
            this.reason = 0;
            this.groupId = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Wire order is roomid, roomkey, exiter, reason, groupId.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomkey != 0) {
                output.writeUInt64(2, this.roomkey);
            }
            if (this.exiter != null) {
                output.writeMessage(3, this.exiter);
            }
            if (this.reason != 0) {
                output.writeUInt32(4, this.reason);
            }
            if (!this.groupId.equals("")) {
                output.writeString(5, this.groupId);
            }
            super.writeTo(output);
        }

        /**
         * Example: roomid 1 and an exiter with a 6-byte body give 2 + (1 + 1 + 6) = 10 bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomkey != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.roomkey);
            }
            if (this.exiter != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.exiter);
            }
            if (this.reason != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(4, this.reason);
            }
            if (!this.groupId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(5, this.groupId);
            }
            return size;
        }

        /**
         * Tag 26 is exiter (field 3), 32 reason (field 4, varint) and 42 groupId.
         */
        public PstnMultiExitReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomkey = input.readUInt64();
                } else if (tag == 26) {
                    // An exiter already present is merged into, so fields it held before the parse
                    // remain unless the input overwrites them.
                    if (this.exiter == null) {
                        this.exiter = new WwPstncb.PstnMultiMember();
                    }
                    input.readMessage(this.exiter);
                } else if (tag == 32) {
                    this.reason = input.readUInt32();
                } else if (tag == 42) {
                    this.groupId = input.readString();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh request from bytes.
         */
        public static PstnMultiExitReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnMultiExitReq(), data);
        }

        /**
         * Fresh request from a stream.
         */
        public static PstnMultiExitReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnMultiExitReq().mergeFrom(input);
        }
    }

    /**
     * Echoes a room id, key and group id as fields 1 to 3.
     */
    public static final class PstnMultiExitResp extends ExtendableMessageNano<PstnMultiExitResp> {
        private static volatile PstnMultiExitResp[] _emptyArray;
        public String groupId;
        public int roomid;
        public long roomkey;

        public static PstnMultiExitResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiExitResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnMultiExitResp() {
            clear();
        }

        public PstnMultiExitResp clear() {
            this.roomid = 0;
            this.roomkey = 0L;
            this.groupId = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * groupId is field 3 here, with nothing between it and roomkey.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomkey != 0) {
                output.writeUInt64(2, this.roomkey);
            }
            if (!this.groupId.equals("")) {
                output.writeString(3, this.groupId);
            }
            super.writeTo(output);
        }

        /**
         * Example: groupId "g1" alone gives 1 + 1 + 2 = 4 bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomkey != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.roomkey);
            }
            if (!this.groupId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(3, this.groupId);
            }
            return size;
        }

        /**
         * Tag 26 is groupId as a string here, not a member list.
         */
        public PstnMultiExitResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomkey = input.readUInt64();
                } else if (tag == 26) {
                    this.groupId = input.readString();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh response from bytes.
         */
        public static PstnMultiExitResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnMultiExitResp(), data);
        }

        /**
         * Fresh response from a stream.
         */
        public static PstnMultiExitResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnMultiExitResp().mergeFrom(input);
        }
    }

    /**
     * Room id and key, a full member list as field 3, group id, timestamp, a uint32 notifyType and
     * a list of changed members as field 7.
     */
    public static final class PstnMultiNotiyItem extends ExtendableMessageNano<PstnMultiNotiyItem> {
        private static volatile PstnMultiNotiyItem[] _emptyArray;
        public WwPstncb.PstnMultiMember[] chgMembers;
        public String groupId;
        public WwPstncb.PstnMultiMember[] members;
        public int notifyType;
        public int roomid;
        public long roomkey;
        public long timeStamp;

        public static PstnMultiNotiyItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiNotiyItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnMultiNotiyItem() {
            clear();
        }

        public PstnMultiNotiyItem clear() {
            this.roomid = 0;
            this.roomkey = 0L;
            this.members = WwPstncb.PstnMultiMember.emptyArray();
            this.groupId = "";
            this.timeStamp = 0L;
            this.notifyType = 0;
            // chgMembers defaults to the shared empty array, so iterating it is possible without a
            // null check after clear().
            this.chgMembers = WwPstncb.PstnMultiMember.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * members (field 3) and chgMembers (field 7) are written in separate passes, with the
         * scalar fields 4 to 6 between them.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomkey != 0) {
                output.writeUInt64(2, this.roomkey);
            }
            if (this.members != null && this.members.length > 0) {
                for (int i = 0; i < this.members.length; i++) {
                    WwPstncb.PstnMultiMember element = this.members[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (!this.groupId.equals("")) {
                output.writeString(4, this.groupId);
            }
            if (this.timeStamp != 0) {
                output.writeUInt64(5, this.timeStamp);
            }
            if (this.notifyType != 0) {
                output.writeUInt32(6, this.notifyType);
            }
            // chgMembers is written last among the known fields, so the two member lists are not
            // adjacent on the wire.
            if (this.chgMembers != null && this.chgMembers.length > 0) {
                for (int i2 = 0; i2 < this.chgMembers.length; i2++) {
                    WwPstncb.PstnMultiMember element2 = this.chgMembers[i2];
                    if (element2 != null) {
                        output.writeMessage(7, element2);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Example: notifyType 4 and one changed member of 2-byte body give 2 + (1 + 1 + 2) = 6
         * bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomkey != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.roomkey);
            }
            if (this.members != null && this.members.length > 0) {
                for (int i = 0; i < this.members.length; i++) {
                    WwPstncb.PstnMultiMember element = this.members[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (!this.groupId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.groupId);
            }
            if (this.timeStamp != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.timeStamp);
            }
            if (this.notifyType != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(6, this.notifyType);
            }
            // Inverted test with an early return; with no changed members it returns the size
            // accumulated so far, matching the result of the other classes' pattern.
            if (this.chgMembers == null || this.chgMembers.length <= 0) {
                return size;
            }
            for (int i2 = 0; i2 < this.chgMembers.length; i2++) {
                WwPstncb.PstnMultiMember element2 = this.chgMembers[i2];
                if (element2 != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(7, element2);
                }
            }
            return size;
        }

        /**
         * Tag 26 is members, 34 groupId, 40 timeStamp, 48 notifyType and 58 chgMembers.
         */
        public PstnMultiNotiyItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomkey = input.readUInt64();
                } else if (tag == 26) {
                    // Consecutive field-3 records are counted and appended to members.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = this.members == null ? 0 : this.members.length;
                    WwPstncb.PstnMultiMember[] newArray = new WwPstncb.PstnMultiMember[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.members, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new WwPstncb.PstnMultiMember();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new WwPstncb.PstnMultiMember();
                    input.readMessage(newArray[i]);
                    this.members = newArray;
                } else if (tag == 34) {
                    this.groupId = input.readString();
                } else if (tag == 40) {
                    this.timeStamp = input.readUInt64();
                } else if (tag == 48) {
                    this.notifyType = input.readUInt32();
                } else if (tag == 58) {
                    // Consecutive field-7 records are appended to chgMembers independently of
                    // members.
                    int arrayLength2 = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                    int i2 = this.chgMembers == null ? 0 : this.chgMembers.length;
                    WwPstncb.PstnMultiMember[] newArray2 = new WwPstncb.PstnMultiMember[(i2 + arrayLength2)];
                    if (i2 != 0) {
                        System.arraycopy(this.chgMembers, 0, newArray2, 0, i2);
                    }
                    while (i2 < newArray2.length - 1) {
                        newArray2[i2] = new WwPstncb.PstnMultiMember();
                        input.readMessage(newArray2[i2]);
                        input.readTag();
                        i2++;
                    }
                    newArray2[i2] = new WwPstncb.PstnMultiMember();
                    input.readMessage(newArray2[i2]);
                    this.chgMembers = newArray2;
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh notify item from bytes.
         */
        public static PstnMultiNotiyItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnMultiNotiyItem(), data);
        }

        /**
         * Fresh notify item from a stream.
         */
        public static PstnMultiNotiyItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnMultiNotiyItem().mergeFrom(input);
        }
    }

    /**
     * Pairs a uint32 type with an opaque byte payload; nothing here interprets the payload.
     */
    public static final class PstnMultiMsgItem extends ExtendableMessageNano<PstnMultiMsgItem> {
        private static volatile PstnMultiMsgItem[] _emptyArray;
        public byte[] msgData;
        public int msgType;

        public static PstnMultiMsgItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiMsgItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnMultiMsgItem() {
            clear();
        }

        public PstnMultiMsgItem clear() {
            this.msgType = 0;
            // msgData defaults to EMPTY_BYTES and is only ever replaced, never written into.
            this.msgData = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Both fields are dropped at their defaults, so a message with type 0 and an empty payload
         * serializes to nothing but its unknown fields.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.msgType != 0) {
                output.writeUInt32(1, this.msgType);
            }
            if (!Arrays.equals(this.msgData, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.msgData);
            }
            super.writeTo(output);
        }

        /**
         * Example: msgType 1 and a 10-byte msgData give (1 + 1) + (1 + 1 + 10) = 14 bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.msgType != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.msgType);
            }
            if (!Arrays.equals(this.msgData, WireFormatNano.EMPTY_BYTES)) {
                return size + CodedOutputByteBufferNano.computeBytesSize(2, this.msgData);
            }
            return size;
        }

        /**
         * Tag 8 is msgType and tag 18 msgData; a repeated tag 18 replaces the earlier payload.
         */
        public PstnMultiMsgItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.msgType = input.readUInt32();
                } else if (tag == 18) {
                    // readBytes returns a new array holding exactly the payload bytes.
                    this.msgData = input.readBytes();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh item from bytes; the payload is left undecoded for the caller.
         */
        public static PstnMultiMsgItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnMultiMsgItem(), data);
        }

        /**
         * Fresh item from a stream.
         */
        public static PstnMultiMsgItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnMultiMsgItem().mergeFrom(input);
        }
    }

    /**
     * Room id, key and group id as fields 1 to 3, the same layout as PstnMultiExitResp.
     */
    public static final class PstnMultiCheckReq extends ExtendableMessageNano<PstnMultiCheckReq> {
        private static volatile PstnMultiCheckReq[] _emptyArray;
        public String groupId;
        public int roomid;
        public long roomkey;

        public static PstnMultiCheckReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiCheckReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnMultiCheckReq() {
            clear();
        }

        public PstnMultiCheckReq clear() {
            this.roomid = 0;
            this.roomkey = 0L;
            this.groupId = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes up to three fields; all zero or empty gives no output.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomkey != 0) {
                output.writeUInt64(2, this.roomkey);
            }
            if (!this.groupId.equals("")) {
                output.writeString(3, this.groupId);
            }
            super.writeTo(output);
        }

        /**
         * Example: roomid 1 and roomkey 1 give 2 + 2 = 4 bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomkey != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.roomkey);
            }
            if (!this.groupId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(3, this.groupId);
            }
            return size;
        }

        /**
         * Tags 8, 16 and 26 map to fields 1, 2 and 3.
         */
        public PstnMultiCheckReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomkey = input.readUInt64();
                } else if (tag == 26) {
                    this.groupId = input.readString();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh request from bytes.
         */
        public static PstnMultiCheckReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnMultiCheckReq(), data);
        }

        /**
         * Fresh request from a stream.
         */
        public static PstnMultiCheckReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnMultiCheckReq().mergeFrom(input);
        }
    }

    /**
     * Room id and key, group id, a repeated member list as field 4 and a 64-bit timestamp as field
     * 5.
     */
    public static final class PstnMultiCheckResp extends ExtendableMessageNano<PstnMultiCheckResp> {
        private static volatile PstnMultiCheckResp[] _emptyArray;
        public String groupId;
        public WwPstncb.PstnMultiMember[] members;
        public int roomid;
        public long roomkey;
        public long timeStamp;

        public static PstnMultiCheckResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiCheckResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnMultiCheckResp() {
            clear();
        }

        public PstnMultiCheckResp clear() {
            this.roomid = 0;
            this.roomkey = 0L;
            this.groupId = "";
            // members starts as the shared empty array; mergeFrom replaces it with a new array
            // when field 4 arrives.
            this.members = WwPstncb.PstnMultiMember.emptyArray();
            this.timeStamp = 0L;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Members are written between groupId and timeStamp to keep ascending field order.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roomid != 0) {
                output.writeUInt32(1, this.roomid);
            }
            if (this.roomkey != 0) {
                output.writeUInt64(2, this.roomkey);
            }
            if (!this.groupId.equals("")) {
                output.writeString(3, this.groupId);
            }
            // Each non-null member becomes its own field-4 record.
            if (this.members != null && this.members.length > 0) {
                for (int i = 0; i < this.members.length; i++) {
                    WwPstncb.PstnMultiMember element = this.members[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            if (this.timeStamp != 0) {
                output.writeUInt64(5, this.timeStamp);
            }
            super.writeTo(output);
        }

        /**
         * Example: groupId "a" and timeStamp 2 give 3 + 2 = 5 bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roomid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.roomid);
            }
            if (this.roomkey != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.roomkey);
            }
            if (!this.groupId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.groupId);
            }
            if (this.members != null && this.members.length > 0) {
                for (int i = 0; i < this.members.length; i++) {
                    WwPstncb.PstnMultiMember element = this.members[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            if (this.timeStamp != 0) {
                return size + CodedOutputByteBufferNano.computeUInt64Size(5, this.timeStamp);
            }
            return size;
        }

        /**
         * Tag 34 is members (field 4) and 40 timeStamp (field 5).
         */
        public PstnMultiCheckResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.roomid = input.readUInt32();
                } else if (tag == 16) {
                    this.roomkey = input.readUInt64();
                } else if (tag == 26) {
                    this.groupId = input.readString();
                } else if (tag == 34) {
                    // Counts consecutive field-4 records, then appends that many members after any
                    // already held.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    int i = this.members == null ? 0 : this.members.length;
                    WwPstncb.PstnMultiMember[] newArray = new WwPstncb.PstnMultiMember[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.members, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new WwPstncb.PstnMultiMember();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new WwPstncb.PstnMultiMember();
                    input.readMessage(newArray[i]);
                    // Assigned only once every record in the run has been read.
                    this.members = newArray;
                } else if (tag == 40) {
                    this.timeStamp = input.readUInt64();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh response from bytes.
         */
        public static PstnMultiCheckResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnMultiCheckResp(), data);
        }

        /**
         * Fresh response from a stream.
         */
        public static PstnMultiCheckResp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnMultiCheckResp().mergeFrom(input);
        }
    }

    /**
     * Pairs a uint32 push type with an opaque byte payload, the same wire layout as
     * PstnMultiMsgItem.
     */
    public static final class PstnMultiPushItem extends ExtendableMessageNano<PstnMultiPushItem> {
        private static volatile PstnMultiPushItem[] _emptyArray;
        public byte[] pushData;
        public int pushType;

        public static PstnMultiPushItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PstnMultiPushItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PstnMultiPushItem() {
            clear();
        }

        public PstnMultiPushItem clear() {
            this.pushType = 0;
            // pushData defaults to EMPTY_BYTES and is compared by content when deciding whether to
            // write.
            this.pushData = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Omits pushType when 0 and pushData when it has length 0.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.pushType != 0) {
                output.writeUInt32(1, this.pushType);
            }
            if (!Arrays.equals(this.pushData, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.pushData);
            }
            super.writeTo(output);
        }

        /**
         * Example: pushType 2 and a 1-byte pushData give 2 + 3 = 5 bytes.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.pushType != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.pushType);
            }
            if (!Arrays.equals(this.pushData, WireFormatNano.EMPTY_BYTES)) {
                return size + CodedOutputByteBufferNano.computeBytesSize(2, this.pushData);
            }
            return size;
        }

        /**
         * Tag 8 is pushType and tag 18 pushData; a later tag 18 replaces earlier bytes.
         */
        public PstnMultiPushItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.pushType = input.readUInt32();
                } else if (tag == 18) {
                    this.pushData = input.readBytes();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Fresh push item from bytes; the same bytes also parse as PstnMultiMsgItem because tags
         * and types match.
         */
        public static PstnMultiPushItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PstnMultiPushItem(), data);
        }

        /**
         * Fresh push item from a stream.
         */
        public static PstnMultiPushItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PstnMultiPushItem().mergeFrom(input);
        }
    }
}
