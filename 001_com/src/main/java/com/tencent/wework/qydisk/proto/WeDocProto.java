/*
 * Holds protocol-buffer nano message classes for requests and responses exchanged about documents,
 * templates, sharing and smart collection, along with a set of int constants. Each message keeps
 * its data in public fields. clear() sets each field to its default. computeSerializedSize() and
 * writeTo() skip any field equal to its clear() value and emit the rest in ascending field-number
 * order, followed by unknown fields kept from parsing. mergeFrom() switches on each raw tag until
 * the reader returns 0. A raw tag is the field number shifted left three bits, or'd with the wire
 * type. List responses embed arrays of CollectDetailInfo, CollectFillInfo, TplInfo or
 * OpenUserInfo, and both collect-info messages embed a GroupCollectExt. The only static state is
 * each class's lazily created zero-length array, which list messages use as their empty default.
 */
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
 * The interface only groups things: its nested classes are static, and the constants are
 * implicitly public static final ints with no type of their own. Values from unrelated groups
 * therefore collide; 1 is kDocCmdToDoChanged, kForwordWechat, kH5, kSmartCollectDetailCreated,
 * kSmartCollectListFromWWRoom and kSmartCollectPush_WeworkRoomFill at once. Which group a value
 * belongs to has to come from the field or call it is used with.
 */
public interface WeDocProto
{
    /**
     * These are plain int command codes. The compiler does not tie them to any field, so a
     * mismatched code still type-checks wherever an int is accepted.
     */
    public static final int kDocAddTpl = 7;
    public static final int kDocCmdCreateDocInConference = 2;
    public static final int kDocCmdDocEditList = 3;
    public static final int kDocCmdDocShare = 101;
    public static final int kDocCmdGetDocOpenUsers = 100;
    public static final int kDocCmdGetDocTpl = 11;
    public static final int kDocCmdSmartCollectDetailList = 10;
    public static final int kDocCmdSmartCollectFillList = 12;
    public static final int kDocCmdSmartCollectPush = 13;
    public static final int kDocCmdToDoChanged = 1;
    /**
     * Has the same value as the single shareType that DocShareReq.mergeFrom accepts, which is also
     * DocShareReq's clear() default.
     */
    public static final int kForwordWechat = 1;
    /**
     * kH5 and kWeChatMina hold 1 and 2, the two cardType values that DocShareRsp.mergeFrom keeps.
     * DocShareRsp's clear() default is 1, which equals kH5.
     */
    public static final int kH5 = 1;
    /**
     * The three kSmartCollectDetail values run from 0 to 2. These are the same three values that
     * SmartCollectDetailListReq.mergeFrom accepts for its func field.
     */
    public static final int kSmartCollectDetailCreated = 1;
    public static final int kSmartCollectDetailShared = 2;
    public static final int kSmartCollectDetailUnknow = 0;
    /**
     * Values 0 and 1 match the only type values kept by the mergeFrom of SmartCollectDetailListReq
     * and SmartCollectFillListReq. 0 is also the default there, and a default is never written.
     */
    public static final int kSmartCollectListAll = 0;
    public static final int kSmartCollectListFromWWRoom = 1;
    /**
     * Values 0 and 1 match the only func values kept by SmartCollectPushReq.mergeFrom. Because 0
     * is the default, only 1 is ever written from a parsed message.
     */
    public static final int kSmartCollectPush_Unknow = 0;
    public static final int kSmartCollectPush_WeworkRoomFill = 1;
    public static final int kWeChatMina = 2;

    /**
     * Response holding one bytes field, ticket, at field number 2. No field 1 is declared, so a
     * field 1 found on the wire goes to unknownFieldData and is written back by super.writeTo.
     */
    public static final class GenRoomChatTicketRsp extends ExtendableMessageNano<GenRoomChatTicketRsp>
    {
        /**
         * Shared zero-length array, created on the first call to emptyArray(). It is volatile so
         * that the unlocked first null check sees a fully published array.
         */
        private static volatile GenRoomChatTicketRsp[] _emptyArray;
        /**
         * Never null after clear(). An empty array stands for an absent value and is not
         * serialized, so the wire cannot carry a present-but-empty ticket.
         */
        public byte[] ticket;

        /**
         * Uses double-checked locking. The outer null test avoids the lock on every call after the
         * first. The inner test stops two threads that both saw null from creating two arrays. All
         * classes here lock on the one library-wide InternalNano.LAZY_INIT_LOCK.
         */
        public static GenRoomChatTicketRsp[] emptyArray()
        {
            if (WeDocProto.GenRoomChatTicketRsp._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.GenRoomChatTicketRsp._emptyArray == null)
                        WeDocProto.GenRoomChatTicketRsp._emptyArray = new GenRoomChatTicketRsp[0];
                }
            }
            return WeDocProto.GenRoomChatTicketRsp._emptyArray;
        }

        /**
         * Calls clear() so that a new instance starts with the same defaults as a reset one.
         * Without it, ticket would be null, Arrays.equals would report it as different from
         * EMPTY_BYTES, and writeTo would try to write it.
         */
        public GenRoomChatTicketRsp()
        {
            clear();
        }

        /**
         * Returns this so that calls can be chained. Setting cachedSize to -1 marks the cached
         * size as unknown, so the next getCachedSize recomputes it instead of reusing the size of
         * the old contents.
         */
        public GenRoomChatTicketRsp clear()
        {
            this.ticket = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Starts from super's size, which covers stored unknown fields, then adds the tag, length
         * prefix and payload of ticket. For example, a 20-byte ticket adds 1 tag byte (tag 18 fits
         * in one byte), 1 length byte and 20 bytes, 22 in all. The condition must match writeTo's,
         * because an enclosing writer uses this size as the length prefix.
         */
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.ticket, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.ticket);
            return size;
        }

        public GenRoomChatTicketRsp mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            // Loops until a case returns. When field 2 appears twice, the later value replaces the
            // earlier one. Calling mergeFrom on an object that already has a ticket overwrites it
            // the same way.
            while (true)
            {
                // The reader returns 0 once its data or pushed limit is used up, and that 0 is the
                // normal way out of the loop.
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    // a field that can't be stored ends parsing like the end tag
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                // 18 is field 2 shifted left 3, or'd with wire type 2 (length-delimited). Being
                // the last case, it needs no break: control leaves the switch and the loop reads
                // the next tag.
                case 18:
                    this.ticket = input.readBytes();
                }
            }
        }

        /**
         * Parses a complete byte array into a fresh instance and reports malformed data as
         * InvalidProtocolBufferNanoException rather than a plain IOException.
         */
        public static GenRoomChatTicketRsp parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new GenRoomChatTicketRsp(), data);
        }

        /**
         * Reads from the reader's current position until tag 0 or an end-group tag. Unless the
         * caller has limited the reader, it takes every following field in the stream as belonging
         * to this message.
         */
        public static GenRoomChatTicketRsp parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new GenRoomChatTicketRsp().mergeFrom(input);
        }

        /**
         * Known fields are written first. super.writeTo then appends the unknown fields, so they
         * always follow ticket, wherever they sat in the original input.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (!Arrays.equals(this.ticket, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(2, this.ticket);
            super.writeTo(output);
        }
    }

    /**
     * Declares no fields of its own, so every field it receives is kept as unknown data. It does
     * not override computeSerializedSize or writeTo, so serializing uses the inherited
     * ExtendableMessageNano versions, which cover only those unknown fields.
     */
    public static final class SmartCollectPushResp extends ExtendableMessageNano<SmartCollectPushResp>
    {
        private static volatile SmartCollectPushResp[] _emptyArray;

        /**
         * Same lazy, lock-guarded creation as the other emptyArray methods. The array is built at
         * most once per class.
         */
        public static SmartCollectPushResp[] emptyArray()
        {
            if (WeDocProto.SmartCollectPushResp._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.SmartCollectPushResp._emptyArray == null)
                        WeDocProto.SmartCollectPushResp._emptyArray = new SmartCollectPushResp[0];
                }
            }
            return WeDocProto.SmartCollectPushResp._emptyArray;
        }

        public SmartCollectPushResp()
        {
            clear();
        }

        /**
         * With no declared fields, resetting only drops kept unknown data and marks the cached
         * size as stale.
         */
        public SmartCollectPushResp clear()
        {
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public SmartCollectPushResp mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            // Every nonzero tag takes the default branch. A field that storeUnknownField accepts
            // loops back for the next tag, while tag 0 or a refused tag returns this.
            do
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                }
            }
            while (true);
        }

        /**
         * Parses a full byte array. With no fields declared, the only visible effect of a
         * successful parse is the unknown data kept for re-serialization.
         */
        public static SmartCollectPushResp parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new SmartCollectPushResp(), data);
        }

        public static SmartCollectPushResp parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new SmartCollectPushResp().mergeFrom(input);
        }
    }

    /**
     * Request with two unsigned 64-bit ids, a func code and three byte strings at field numbers 1,
     * 2, 3, 5, 6 and 7. Field number 4 is not used, so a field 4 in the input is kept only as
     * unknown data.
     */
    public static final class SmartCollectPushReq extends ExtendableMessageNano<SmartCollectPushReq>
    {
        private static volatile SmartCollectPushReq[] _emptyArray;
        /**
         * Read with readUInt64 into a signed long, so values of 2^63 or more come out negative;
         * for example, 2^64 - 1 reads as -1L. Zero means absent and is never written.
         */
        public long corpId;
        public byte[] formId;
        /**
         * mergeFrom stores only 0 or 1 here. A field 3 carrying any other value is read and then
         * dropped, not kept as unknown data, and func stays as it was.
         */
        public int func;
        public byte[] ticket;
        /**
         * Same unsigned-in-signed-long handling as corpId. A vid of 0 is indistinguishable from
         * one that was never set.
         */
        public long vid;
        public byte[] wwRoomid;

        /**
         * Returns the per-class shared empty array; it has length 0, so no caller can store an
         * element into it.
         */
        public static SmartCollectPushReq[] emptyArray()
        {
            if (WeDocProto.SmartCollectPushReq._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.SmartCollectPushReq._emptyArray == null)
                        WeDocProto.SmartCollectPushReq._emptyArray = new SmartCollectPushReq[0];
                }
            }
            return WeDocProto.SmartCollectPushReq._emptyArray;
        }

        /**
         * Calls clear() so that the byte fields start as EMPTY_BYTES rather than null; every
         * Arrays.equals test below relies on that.
         */
        public SmartCollectPushReq()
        {
            clear();
        }

        /**
         * Resets all six fields in field-number order and drops unknown data. The byte fields
         * receive the shared EMPTY_BYTES instance, but the serializers compare contents with
         * Arrays.equals, so any zero-length array counts as absent as well.
         */
        public SmartCollectPushReq clear()
        {
            this.vid = 0L;
            this.corpId = 0L;
            this.func = 0;
            this.formId = WireFormatNano.EMPTY_BYTES;
            this.wwRoomid = WireFormatNano.EMPTY_BYTES;
            this.ticket = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Adds a field only when it differs from its clear() value, condition for condition the
         * same as writeTo. For example, vid 300 adds 1 tag byte plus 2 varint bytes (300 exceeds
         * 127), func 1 adds 2, and with the rest at defaults the total is 5 plus any unknown data.
         */
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (this.vid != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.vid);
            if (this.corpId != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.corpId);
            // computeInt32Size sign-extends negative values to 10 bytes, so a negative func would
            // cost 11 bytes with its tag. mergeFrom never stores one, but a value assigned
            // directly could be negative.
            if (this.func != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.func);
            if (!Arrays.equals(this.formId, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.formId);
            if (!Arrays.equals(this.wwRoomid, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.wwRoomid);
            if (!Arrays.equals(this.ticket, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(7, this.ticket);
            return size;
        }

        public SmartCollectPushReq mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                // 8 is field 1 shifted left 3 with wire type 0 (varint). Reading a uint64 keeps
                // all 64 bits in the long.
                case 8:
                    this.vid = input.readUInt64();
                    break;
                case 16:
                    this.corpId = input.readUInt64();
                    break;
                // The value is read before it is checked, so an unaccepted code still consumes its
                // varint bytes and the reader stays aligned on the next tag.
                case 24:
                    // A variable declared inside a case is in scope for the rest of the switch
                    // block. Another case adding a variable named value here would fail to
                    // compile.
                    int value = input.readInt32();
                    switch (value)
                    {
                    default:
                        break;
                    case 0:
                    case 1:
                        this.func = value;
                        break;
                    }
                    break;
                // 42 is field 5 shifted left 3, or'd with 2. Field 4 has no case, so its tag 34
                // would go to the default branch.
                case 42:
                    this.formId = input.readBytes();
                    break;
                case 50:
                    this.wwRoomid = input.readBytes();
                    break;
                // Field 7, length-delimited (tag 58). This is the last case, so execution falls
                // out of the switch without a break.
                case 58:
                    this.ticket = input.readBytes();
                }
            }
        }

        /**
         * Builds a fresh SmartCollectPushReq from a complete byte array; unaccepted func values
         * are dropped as described for field 3.
         */
        public static SmartCollectPushReq parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new SmartCollectPushReq(), data);
        }

        public static SmartCollectPushReq parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new SmartCollectPushReq().mergeFrom(input);
        }

        /**
         * Writes fields 1, 2, 3, 5, 6 and 7 in ascending order and skips defaults. After clear(),
         * nothing is written at all, because the unknown data is cleared too.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (this.vid != 0L)
                output.writeUInt64(1, this.vid);
            if (this.corpId != 0L)
                output.writeUInt64(2, this.corpId);
            if (this.func != 0)
                output.writeInt32(3, this.func);
            if (!Arrays.equals(this.formId, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(5, this.formId);
            if (!Arrays.equals(this.wwRoomid, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(6, this.wwRoomid);
            if (!Arrays.equals(this.ticket, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(7, this.ticket);
            super.writeTo(output);
        }
    }

    /**
     * Wraps one repeated bytes field, topMemberNames, at field 1. CollectDetailInfo embeds it at
     * field 19 and CollectFillInfo at field 14.
     */
    public static final class GroupCollectExt extends ExtendableMessageNano<GroupCollectExt>
    {
        private static volatile GroupCollectExt[] _emptyArray;
        /**
         * A repeated field, stored unpacked. A null entry is skipped on output, while a
         * zero-length entry is still written. This differs from singular bytes fields, where a
         * zero-length value means absent.
         */
        public byte[][] topMemberNames;

        public static GroupCollectExt[] emptyArray()
        {
            if (WeDocProto.GroupCollectExt._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.GroupCollectExt._emptyArray == null)
                        WeDocProto.GroupCollectExt._emptyArray = new GroupCollectExt[0];
                }
            }
            return WeDocProto.GroupCollectExt._emptyArray;
        }

        public GroupCollectExt()
        {
            clear();
        }

        /**
         * Installs the library's shared EMPTY_BYTES_ARRAY, a zero-length byte[][] that no caller
         * can store into.
         */
        public GroupCollectExt clear()
        {
            this.topMemberNames = WireFormatNano.EMPTY_BYTES_ARRAY;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Counts each non-null element as one tag byte plus a varint length plus its bytes. The
         * element loop below sums only the length and payload parts.
         */
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // Tests for null even though clear() installs an empty array, so a caller may set the
            // field to null to mean no names. The same test appears in writeTo.
            if ((this.topMemberNames != null) && (this.topMemberNames.length > 0))
            {
                int j = 0;
                int dataSize = 0;
                int dataCount = 0;
                // For example, names of 2 bytes, 0 bytes and a null entry give dataCount 2 and
                // dataSize (1 + 2) + (1 + 0) = 4, so 6 bytes are added; the null entry adds
                // nothing.
                while (j < this.topMemberNames.length)
                {
                    byte[] element = this.topMemberNames[j];
                    if (element != null)
                    {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
                    }
                    j++;
                }
                // one tag byte per element
                size += dataSize + dataCount * 1;
            }
            return size;
        }

        public GroupCollectExt mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                // getRepeatedFieldArrayLength counts how many consecutive field-1 tags follow,
                // starting with the one just read, and then rewinds the reader. This lets the
                // array be sized once instead of grown per element.
                case 10:
                    int count = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    // New names are appended after those already present, so parsing two separate
                    // runs of field 1, or merging twice, accumulates names rather than replacing
                    // them.
                    int index = this.topMemberNames == null ? 0 : this.topMemberNames.length;
                    // For example, with 2 existing names and 3 consecutive tags, names gets length
                    // 5. The loop fills indexes 2 and 3, reading the next tag after each, and
                    // index 4 is filled after the loop.
                    byte[][] names = new byte[count + index][];
                    if (index != 0)
                        System.arraycopy(this.topMemberNames, 0, names, 0, index);
                    // The bound stops one short of the end, so no tag is read after the last
                    // element. The first different tag is then left for the outer readTag.
                    for (; index < -1 + names.length; index++)
                    {
                        names[index] = input.readBytes();
                        // Skips the repeated field-1 tag of the next element, which was already
                        // counted. Without this read, readBytes would take that tag byte as a
                        // length.
                        input.readTag();
                    }
                    names[index] = input.readBytes();
                    // Assigned only after every element has been read, so if a read fails midway,
                    // the field keeps its previous array.
                    this.topMemberNames = names;
                }
            }
        }

        public static GroupCollectExt parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new GroupCollectExt(), data);
        }

        public static GroupCollectExt parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new GroupCollectExt().mergeFrom(input);
        }

        /**
         * Writes each non-null entry as a separate field-1 record, matching the
         * one-tag-per-element count used by computeSerializedSize.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if ((this.topMemberNames != null) && (this.topMemberNames.length > 0))
            {
                int i = 0;
                while (i < this.topMemberNames.length)
                {
                    byte[] element = this.topMemberNames[i];
                    if (element != null)
                        output.writeBytes(1, element);
                    i++;
                }
            }
            super.writeTo(output);
        }
    }

    /**
     * Message with 18 fields numbered 1 to 4 and 7 to 20: byte strings, uint32 times and counters,
     * booleans, and a nested GroupCollectExt at 19. Field numbers 5 and 6 are not declared, so
     * records with those numbers are kept as unknown data.
     */
    public static final class CollectDetailInfo extends ExtendableMessageNano<CollectDetailInfo>
    {
        private static volatile CollectDetailInfo[] _emptyArray;
        public int answerCnt;
        public byte[] createrName;
        public byte[] createrVid;
        /**
         * A uint32 held in a Java int. A value of 3000000000 reads back as -1294967296, and
         * Integer.toUnsignedLong recovers 3000000000 from it.
         */
        public int ctime;
        public byte[] detailUrl;
        /**
         * fillCnt, totalCnt and answerCnt are uint32 counters at fields 13 to 15, each written
         * only when nonzero.
         */
        public int fillCnt;
        public byte[] formId;
        /**
         * Null means absent, and clear() sets it to null rather than to an empty instance. An
         * empty GroupCollectExt assigned here is still written, costing 3 bytes: a two-byte tag
         * (154 exceeds 127) and a zero length byte.
         */
        public WeDocProto.GroupCollectExt groupCollectExt;
        /**
         * Booleans here are written only when true, so false and absent cannot be told apart on
         * the wire.
         */
        public boolean isDelete;
        public boolean isFinish;
        public boolean isTimedRepeat;
        public byte[] note;
        public byte[] shareUrl;
        /**
         * syncId is a bytes field at number 16, so it needs a two-byte tag, unlike fields 1 to 15.
         */
        public byte[] syncId;
        public byte[] title;
        public int totalCnt;
        public byte[] wwRoomid;
        public boolean wwgroupDisbanded;

        /**
         * The shared empty array is what SmartCollectDetailListResp.clear() installs as its
         * formItems, so it must stay zero-length.
         */
        public static CollectDetailInfo[] emptyArray()
        {
            if (WeDocProto.CollectDetailInfo._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.CollectDetailInfo._emptyArray == null)
                        WeDocProto.CollectDetailInfo._emptyArray = new CollectDetailInfo[0];
                }
            }
            return WeDocProto.CollectDetailInfo._emptyArray;
        }

        public CollectDetailInfo()
        {
            clear();
        }

        /**
         * groupCollectExt is replaced by null rather than cleared in place, so a GroupCollectExt
         * object still referenced elsewhere keeps its contents.
         */
        public CollectDetailInfo clear()
        {
            this.formId = WireFormatNano.EMPTY_BYTES;
            this.title = WireFormatNano.EMPTY_BYTES;
            this.note = WireFormatNano.EMPTY_BYTES;
            this.ctime = 0;
            this.isFinish = false;
            this.isTimedRepeat = false;
            this.createrVid = WireFormatNano.EMPTY_BYTES;
            this.createrName = WireFormatNano.EMPTY_BYTES;
            this.wwRoomid = WireFormatNano.EMPTY_BYTES;
            this.detailUrl = WireFormatNano.EMPTY_BYTES;
            this.fillCnt = 0;
            this.totalCnt = 0;
            this.answerCnt = 0;
            this.syncId = WireFormatNano.EMPTY_BYTES;
            this.isDelete = false;
            this.shareUrl = WireFormatNano.EMPTY_BYTES;
            this.groupCollectExt = null;
            this.wwgroupDisbanded = false;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Fields 16 and above take two-byte tags, which computeBytesSize and computeBoolSize
         * account for. For example, isDelete true adds 2 tag bytes plus 1 value byte, 3 in all,
         * while isFinish true at field 7 adds only 2.
         */
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.formId, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.formId);
            if (!Arrays.equals(this.title, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.title);
            if (!Arrays.equals(this.note, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.note);
            if (this.ctime != 0)
                size += CodedOutputByteBufferNano.computeUInt32Size(4, this.ctime);
            if (this.isFinish)
                size += CodedOutputByteBufferNano.computeBoolSize(7, this.isFinish);
            if (this.isTimedRepeat)
                size += CodedOutputByteBufferNano.computeBoolSize(8, this.isTimedRepeat);
            if (!Arrays.equals(this.createrVid, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(9, this.createrVid);
            if (!Arrays.equals(this.createrName, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(10, this.createrName);
            if (!Arrays.equals(this.wwRoomid, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(11, this.wwRoomid);
            if (!Arrays.equals(this.detailUrl, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(12, this.detailUrl);
            if (this.fillCnt != 0)
                size += CodedOutputByteBufferNano.computeUInt32Size(13, this.fillCnt);
            if (this.totalCnt != 0)
                size += CodedOutputByteBufferNano.computeUInt32Size(14, this.totalCnt);
            if (this.answerCnt != 0)
                size += CodedOutputByteBufferNano.computeUInt32Size(15, this.answerCnt);
            if (!Arrays.equals(this.syncId, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(16, this.syncId);
            if (this.isDelete)
                size += CodedOutputByteBufferNano.computeBoolSize(17, this.isDelete);
            if (!Arrays.equals(this.shareUrl, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(18, this.shareUrl);
            // writeMessage later uses the nested message's cached size as the length prefix. The
            // nested message must therefore not change between sizing and writing, or the prefix
            // and the bytes would disagree.
            if (this.groupCollectExt != null)
                size += CodedOutputByteBufferNano.computeMessageSize(19, this.groupCollectExt);
            if (this.wwgroupDisbanded)
                size += CodedOutputByteBufferNano.computeBoolSize(20, this.wwgroupDisbanded);
            return size;
        }

        public CollectDetailInfo mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                // Tags above 127 (fields 16 to 20) are two bytes on the wire, but readTag returns
                // the decoded number, so every case label is a plain int.
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                // 10 is field 1 shifted left 3 with wire type 2. A later field 1 replaces the
                // earlier formId.
                case 10:
                    this.formId = input.readBytes();
                    break;
                case 18:
                    this.title = input.readBytes();
                    break;
                case 26:
                    this.note = input.readBytes();
                    break;
                // 32 is field 4 with wire type 0; readUInt32 returns the 32 bits as a signed int.
                case 32:
                    this.ctime = input.readUInt32();
                    break;
                case 56:
                    this.isFinish = input.readBool();
                    break;
                case 64:
                    this.isTimedRepeat = input.readBool();
                    break;
                case 74:
                    this.createrVid = input.readBytes();
                    break;
                case 82:
                    this.createrName = input.readBytes();
                    break;
                case 90:
                    this.wwRoomid = input.readBytes();
                    break;
                case 98:
                    this.detailUrl = input.readBytes();
                    break;
                case 104:
                    this.fillCnt = input.readUInt32();
                    break;
                case 112:
                    this.totalCnt = input.readUInt32();
                    break;
                case 120:
                    this.answerCnt = input.readUInt32();
                    break;
                // 130 is field 16 shifted left 3, or'd with 2; it is the first tag in this message
                // that needs two bytes.
                case 130:
                    this.syncId = input.readBytes();
                    break;
                case 136:
                    this.isDelete = input.readBool();
                    break;
                case 146:
                    this.shareUrl = input.readBytes();
                    break;
                // Reuses an existing nested message and merges into it, so two field-19 records
                // combine their name lists instead of the second replacing the first. readMessage
                // confines the nested parse to the record's length prefix.
                case 154:
                    if (this.groupCollectExt == null)
                        this.groupCollectExt = new WeDocProto.GroupCollectExt();
                    input.readMessage(this.groupCollectExt);
                    break;
                // 160 is field 20 with wire type 0, the highest field here; it is the last case
                // and needs no break.
                case 160:
                    this.wwgroupDisbanded = input.readBool();
                }
            }
        }

        /**
         * Builds a fresh CollectDetailInfo from a complete byte array. Nested GroupCollectExt data
         * is parsed in the same pass.
         */
        public static CollectDetailInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new CollectDetailInfo(), data);
        }

        public static CollectDetailInfo parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new CollectDetailInfo().mergeFrom(input);
        }

        /**
         * Writes in ascending field order. Unknown fields with numbers 5 or 6 therefore come out
         * after field 20, not in their original positions.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (!Arrays.equals(this.formId, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(1, this.formId);
            if (!Arrays.equals(this.title, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(2, this.title);
            if (!Arrays.equals(this.note, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(3, this.note);
            if (this.ctime != 0)
                output.writeUInt32(4, this.ctime);
            if (this.isFinish)
                output.writeBool(7, this.isFinish);
            if (this.isTimedRepeat)
                output.writeBool(8, this.isTimedRepeat);
            if (!Arrays.equals(this.createrVid, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(9, this.createrVid);
            if (!Arrays.equals(this.createrName, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(10, this.createrName);
            if (!Arrays.equals(this.wwRoomid, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(11, this.wwRoomid);
            if (!Arrays.equals(this.detailUrl, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(12, this.detailUrl);
            if (this.fillCnt != 0)
                output.writeUInt32(13, this.fillCnt);
            if (this.totalCnt != 0)
                output.writeUInt32(14, this.totalCnt);
            if (this.answerCnt != 0)
                output.writeUInt32(15, this.answerCnt);
            if (!Arrays.equals(this.syncId, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(16, this.syncId);
            if (this.isDelete)
                output.writeBool(17, this.isDelete);
            if (!Arrays.equals(this.shareUrl, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(18, this.shareUrl);
            if (this.groupCollectExt != null)
                output.writeMessage(19, this.groupCollectExt);
            if (this.wwgroupDisbanded)
                output.writeBool(20, this.wwgroupDisbanded);
            super.writeTo(output);
        }
    }

    /**
     * Response carrying a repeated CollectDetailInfo list at field 1, a String newSyncKey at field
     * 3 and a refresh flag at field 4. There is no field 2.
     */
    public static final class SmartCollectDetailListResp extends ExtendableMessageNano<SmartCollectDetailListResp>
    {
        private static volatile SmartCollectDetailListResp[] _emptyArray;
        /**
         * Defaults to the shared CollectDetailInfo.emptyArray(). Since that array has length 0, no
         * element can be written into it, and all cleared messages can point at it.
         */
        public WeDocProto.CollectDetailInfo[] formItems;
        /**
         * A String here, whereas SmartCollectFillListResp keeps its key at the same field number
         * as bytes. It must not be null, because computeSerializedSize and writeTo call equals on
         * it.
         */
        public String newSyncKey;
        public boolean refresh;

        public static SmartCollectDetailListResp[] emptyArray()
        {
            if (WeDocProto.SmartCollectDetailListResp._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.SmartCollectDetailListResp._emptyArray == null)
                        WeDocProto.SmartCollectDetailListResp._emptyArray = new SmartCollectDetailListResp[0];
                }
            }
            return WeDocProto.SmartCollectDetailListResp._emptyArray;
        }

        public SmartCollectDetailListResp()
        {
            clear();
        }

        /**
         * formItems gets the shared empty array instead of a new one, so clearing never allocates.
         */
        public SmartCollectDetailListResp clear()
        {
            this.formItems = WeDocProto.CollectDetailInfo.emptyArray();
            this.newSyncKey = "";
            this.refresh = false;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Each non-null item costs a one-byte tag, a varint length and the item's own size. For
         * example, items of 40 and 200 bytes add (1 + 1 + 40) + (1 + 2 + 200) = 245.
         */
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if ((this.formItems != null) && (this.formItems.length > 0))
            {
                int j = 0;
                while (j < this.formItems.length)
                {
                    WeDocProto.CollectDetailInfo info = this.formItems[j];
                    // Null entries are skipped here and in writeTo, so an array with gaps
                    // serializes as the list of its non-null items.
                    if (info != null)
                        size += CodedOutputByteBufferNano.computeMessageSize(1, info);
                    j++;
                }
            }
            // An empty key is not written, so a reader cannot tell an empty newSyncKey from a
            // missing one.
            if (!this.newSyncKey.equals(""))
                size += CodedOutputByteBufferNano.computeStringSize(3, this.newSyncKey);
            if (this.refresh)
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.refresh);
            return size;
        }

        public SmartCollectDetailListResp mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                case 10:
                    // Uses the same count-then-append scheme as GroupCollectExt.topMemberNames.
                    // Here each slot gets a fresh CollectDetailInfo, which readMessage fills
                    // within that element's length limit.
                    int count = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int index = this.formItems == null ? 0 : this.formItems.length;
                    WeDocProto.CollectDetailInfo[] items = new WeDocProto.CollectDetailInfo[count + index];
                    if (index != 0)
                        System.arraycopy(this.formItems, 0, items, 0, index);
                    for (; index < -1 + items.length; index++)
                    {
                        // A new object is created for every element, so the parsed items share no
                        // state with one another or with items from an earlier merge.
                        items[index] = new WeDocProto.CollectDetailInfo();
                        input.readMessage(items[index]);
                        input.readTag();
                    }
                    // The final element is read outside the loop so that no tag is consumed after
                    // it. The next tag, of whatever field, stays for the outer readTag.
                    items[index] = new WeDocProto.CollectDetailInfo();
                    input.readMessage(items[index]);
                    // Assigned only after the whole run has been read, so a failure inside one
                    // element leaves the previous list in place.
                    this.formItems = items;
                    break;
                // 26 is field 3 with wire type 2; readString decodes the bytes as UTF-8.
                case 26:
                    this.newSyncKey = input.readString();
                    break;
                // 32 is field 4 with wire type 0. A later field 4 overwrites the earlier flag.
                case 32:
                    this.refresh = input.readBool();
                }
            }
        }

        public static SmartCollectDetailListResp parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new SmartCollectDetailListResp(), data);
        }

        public static SmartCollectDetailListResp parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new SmartCollectDetailListResp().mergeFrom(input);
        }

        /**
         * Writes the non-null items, then the key and the flag, then the unknown data. This order
         * and these conditions must match computeSerializedSize.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if ((this.formItems != null) && (this.formItems.length > 0))
            {
                int i = 0;
                while (i < this.formItems.length)
                {
                    WeDocProto.CollectDetailInfo info = this.formItems[i];
                    if (info != null)
                        output.writeMessage(1, info);
                    i++;
                }
            }
            if (!this.newSyncKey.equals(""))
                output.writeString(3, this.newSyncKey);
            if (this.refresh)
                output.writeBool(4, this.refresh);
            super.writeTo(output);
        }
    }

    /**
     * Request with two uint64 ids, a func code, a sync key, a repeated syncIds list at field 5,
     * wwRoomid and a type code. func and type are range-checked on input.
     */
    public static final class SmartCollectDetailListReq extends ExtendableMessageNano<SmartCollectDetailListReq>
    {
        private static volatile SmartCollectDetailListReq[] _emptyArray;
        public long corpId;
        /**
         * mergeFrom accepts 0, 1 or 2, one value more than the func of SmartCollectPushReq.
         */
        public int func;
        /**
         * Repeated bytes at field 5. Null entries are skipped on output, and zero-length entries
         * are written.
         */
        public byte[][] syncIds;
        public byte[] syncKey;
        /**
         * mergeFrom keeps only 0 or 1; any other value is read and dropped.
         */
        public int type;
        public long vid;
        public byte[] wwRoomid;

        public static SmartCollectDetailListReq[] emptyArray()
        {
            if (WeDocProto.SmartCollectDetailListReq._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.SmartCollectDetailListReq._emptyArray == null)
                        WeDocProto.SmartCollectDetailListReq._emptyArray = new SmartCollectDetailListReq[0];
                }
            }
            return WeDocProto.SmartCollectDetailListReq._emptyArray;
        }

        public SmartCollectDetailListReq()
        {
            clear();
        }

        /**
         * Resets the seven fields, giving syncIds the library's shared zero-length byte[][] and
         * the other bytes fields EMPTY_BYTES.
         */
        public SmartCollectDetailListReq clear()
        {
            this.vid = 0L;
            this.corpId = 0L;
            this.func = 0;
            this.syncKey = WireFormatNano.EMPTY_BYTES;
            this.syncIds = WireFormatNano.EMPTY_BYTES_ARRAY;
            this.wwRoomid = WireFormatNano.EMPTY_BYTES;
            this.type = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (this.vid != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.vid);
            if (this.corpId != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.corpId);
            if (this.func != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.func);
            if (!Arrays.equals(this.syncKey, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.syncKey);
            // Field 5's tag, 42, is below 128, so each element needs exactly one tag byte. A field
            // number of 16 or more would make the one-byte-per-element count below too small.
            if ((this.syncIds != null) && (this.syncIds.length > 0))
            {
                int j = 0;
                int dataSize = 0;
                int dataCount = 0;
                while (j < this.syncIds.length)
                {
                    byte[] element = this.syncIds[j];
                    if (element != null)
                    {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
                    }
                    j++;
                }
                // one tag byte per element
                size += dataSize + dataCount * 1;
            }
            if (!Arrays.equals(this.wwRoomid, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.wwRoomid);
            if (this.type != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.type);
            return size;
        }

        public SmartCollectDetailListReq mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                // Variables declared in one case are in scope for the rest of the switch block.
                // That is why the cases use the distinct names funcValue, count, index, ids and
                // typeValue.
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                case 8:
                    this.vid = input.readUInt64();
                    break;
                case 16:
                    this.corpId = input.readUInt64();
                    break;
                // The int32 is read first, so its bytes are consumed whether or not it is
                // accepted. The inner switch only decides whether func changes.
                case 24:
                    int funcValue = input.readInt32();
                    switch (funcValue)
                    {
                    default:
                        break;
                    case 0:
                    case 1:
                    case 2:
                        this.func = funcValue;
                        break;
                    }
                    break;
                case 34:
                    this.syncKey = input.readBytes();
                    break;
                // For example, with no existing ids and two consecutive field-5 records, ids has
                // length 2. The loop reads index 0 and the following tag, and index 1 is read
                // after the loop.
                case 42:
                    int count = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                    // Existing ids are copied ahead of the new ones, so repeated merges append.
                    int index = this.syncIds == null ? 0 : this.syncIds.length;
                    byte[][] ids = new byte[count + index][];
                    if (index != 0)
                        System.arraycopy(this.syncIds, 0, ids, 0, index);
                    for (; index < -1 + ids.length; index++)
                    {
                        ids[index] = input.readBytes();
                        input.readTag();
                    }
                    ids[index] = input.readBytes();
                    this.syncIds = ids;
                    break;
                case 50:
                    this.wwRoomid = input.readBytes();
                    break;
                // 56 is field 7 with wire type 0. Values outside 0 and 1 leave type unchanged.
                case 56:
                    int typeValue = input.readInt32();
                    switch (typeValue)
                    {
                    default:
                        break;
                    case 0:
                    case 1:
                        this.type = typeValue;
                    }
                    break;
                }
            }
        }

        /**
         * Builds a fresh request from a complete byte array; func and type end up 0 unless the
         * data carried an accepted nonzero value.
         */
        public static SmartCollectDetailListReq parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new SmartCollectDetailListReq(), data);
        }

        public static SmartCollectDetailListReq parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new SmartCollectDetailListReq().mergeFrom(input);
        }

        /**
         * Writes fields 1 to 7 in order, one field-5 record per non-null syncId, then the unknown
         * data.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (this.vid != 0L)
                output.writeUInt64(1, this.vid);
            if (this.corpId != 0L)
                output.writeUInt64(2, this.corpId);
            if (this.func != 0)
                output.writeInt32(3, this.func);
            if (!Arrays.equals(this.syncKey, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(4, this.syncKey);
            if ((this.syncIds != null) && (this.syncIds.length > 0))
            {
                int i = 0;
                while (i < this.syncIds.length)
                {
                    byte[] element = this.syncIds[i];
                    if (element != null)
                        output.writeBytes(5, element);
                    i++;
                }
            }
            if (!Arrays.equals(this.wwRoomid, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(6, this.wwRoomid);
            if (this.type != 0)
                output.writeInt32(7, this.type);
            super.writeTo(output);
        }
    }

    /**
     * Similar to CollectDetailInfo, but without the URL, counter and disband fields and with an
     * isCreate flag at 5. Its field numbers differ: syncId, for example, is 12 here and 16 there.
     * The two messages' bytes are therefore not interchangeable.
     */
    public static final class CollectFillInfo extends ExtendableMessageNano<CollectFillInfo>
    {
        private static volatile CollectFillInfo[] _emptyArray;
        public byte[] createrName;
        public byte[] createrVid;
        public int ctime;
        public byte[] formId;
        public WeDocProto.GroupCollectExt groupCollectExt;
        /**
         * Written only when true, at field 5.
         */
        public boolean isCreate;
        public boolean isDelete;
        public boolean isFinish;
        public boolean isTimedRepeat;
        public byte[] note;
        public byte[] shareUrl;
        /**
         * Bytes at field 12, replaced rather than appended when the field appears again.
         */
        public byte[] syncId;
        public byte[] title;
        public byte[] wwRoomid;

        public static CollectFillInfo[] emptyArray()
        {
            if (WeDocProto.CollectFillInfo._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.CollectFillInfo._emptyArray == null)
                        WeDocProto.CollectFillInfo._emptyArray = new CollectFillInfo[0];
                }
            }
            return WeDocProto.CollectFillInfo._emptyArray;
        }

        public CollectFillInfo()
        {
            clear();
        }

        /**
         * Drops groupCollectExt to null and resets the other 13 fields. The cached size becomes -1
         * so that the next size query recomputes it.
         */
        public CollectFillInfo clear()
        {
            this.formId = WireFormatNano.EMPTY_BYTES;
            this.title = WireFormatNano.EMPTY_BYTES;
            this.note = WireFormatNano.EMPTY_BYTES;
            this.ctime = 0;
            this.isCreate = false;
            this.isFinish = false;
            this.isTimedRepeat = false;
            this.createrVid = WireFormatNano.EMPTY_BYTES;
            this.createrName = WireFormatNano.EMPTY_BYTES;
            this.wwRoomid = WireFormatNano.EMPTY_BYTES;
            this.shareUrl = WireFormatNano.EMPTY_BYTES;
            this.syncId = WireFormatNano.EMPTY_BYTES;
            this.isDelete = false;
            this.groupCollectExt = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * All 14 field numbers are below 16, so every tag here is one byte. For example, a 10-byte
         * title adds 1 + 1 + 10 = 12, and isCreate true adds 2.
         */
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.formId, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.formId);
            if (!Arrays.equals(this.title, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.title);
            if (!Arrays.equals(this.note, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.note);
            if (this.ctime != 0)
                size += CodedOutputByteBufferNano.computeUInt32Size(4, this.ctime);
            if (this.isCreate)
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.isCreate);
            if (this.isFinish)
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.isFinish);
            if (this.isTimedRepeat)
                size += CodedOutputByteBufferNano.computeBoolSize(7, this.isTimedRepeat);
            if (!Arrays.equals(this.createrVid, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(8, this.createrVid);
            if (!Arrays.equals(this.createrName, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(9, this.createrName);
            if (!Arrays.equals(this.wwRoomid, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(10, this.wwRoomid);
            if (!Arrays.equals(this.shareUrl, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(11, this.shareUrl);
            if (!Arrays.equals(this.syncId, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(12, this.syncId);
            if (this.isDelete)
                size += CodedOutputByteBufferNano.computeBoolSize(13, this.isDelete);
            // A nested message is counted even when it is empty, as long as it is non-null; an
            // empty one adds 2 bytes here.
            if (this.groupCollectExt != null)
                size += CodedOutputByteBufferNano.computeMessageSize(14, this.groupCollectExt);
            return size;
        }

        public CollectFillInfo mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                case 10:
                    this.formId = input.readBytes();
                    break;
                case 18:
                    this.title = input.readBytes();
                    break;
                case 26:
                    this.note = input.readBytes();
                    break;
                case 32:
                    this.ctime = input.readUInt32();
                    break;
                // 40 is field 5 with wire type 0. isCreate has no counterpart in
                // CollectDetailInfo.
                case 40:
                    this.isCreate = input.readBool();
                    break;
                case 48:
                    this.isFinish = input.readBool();
                    break;
                case 56:
                    this.isTimedRepeat = input.readBool();
                    break;
                case 66:
                    this.createrVid = input.readBytes();
                    break;
                case 74:
                    this.createrName = input.readBytes();
                    break;
                case 82:
                    this.wwRoomid = input.readBytes();
                    break;
                case 90:
                    this.shareUrl = input.readBytes();
                    break;
                case 98:
                    this.syncId = input.readBytes();
                    break;
                case 104:
                    this.isDelete = input.readBool();
                    break;
                // 114 is field 14 shifted left 3, or'd with 2. Like field 19 of CollectDetailInfo,
                // it merges into an existing GroupCollectExt.
                case 114:
                    if (this.groupCollectExt == null)
                        this.groupCollectExt = new WeDocProto.GroupCollectExt();
                    input.readMessage(this.groupCollectExt);
                }
            }
        }

        /**
         * Builds a fresh CollectFillInfo from a complete byte array, including any nested
         * GroupCollectExt.
         */
        public static CollectFillInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new CollectFillInfo(), data);
        }

        public static CollectFillInfo parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new CollectFillInfo().mergeFrom(input);
        }

        /**
         * Writes fields 1 to 14 in order, then unknown data. The write conditions mirror
         * computeSerializedSize one for one.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (!Arrays.equals(this.formId, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(1, this.formId);
            if (!Arrays.equals(this.title, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(2, this.title);
            if (!Arrays.equals(this.note, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(3, this.note);
            if (this.ctime != 0)
                output.writeUInt32(4, this.ctime);
            if (this.isCreate)
                output.writeBool(5, this.isCreate);
            if (this.isFinish)
                output.writeBool(6, this.isFinish);
            if (this.isTimedRepeat)
                output.writeBool(7, this.isTimedRepeat);
            if (!Arrays.equals(this.createrVid, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(8, this.createrVid);
            if (!Arrays.equals(this.createrName, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(9, this.createrName);
            if (!Arrays.equals(this.wwRoomid, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(10, this.wwRoomid);
            if (!Arrays.equals(this.shareUrl, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(11, this.shareUrl);
            if (!Arrays.equals(this.syncId, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(12, this.syncId);
            if (this.isDelete)
                output.writeBool(13, this.isDelete);
            if (this.groupCollectExt != null)
                output.writeMessage(14, this.groupCollectExt);
            super.writeTo(output);
        }
    }

    /**
     * Counterpart of SmartCollectDetailListResp for CollectFillInfo items. It uses the same field
     * numbers 1, 3 and 4, but keeps newSyncKey as bytes.
     */
    public static final class SmartCollectFillListResp extends ExtendableMessageNano<SmartCollectFillListResp>
    {
        private static volatile SmartCollectFillListResp[] _emptyArray;
        /**
         * Defaults to the shared CollectFillInfo.emptyArray(), a zero-length array that every
         * cleared instance points to.
         */
        public WeDocProto.CollectFillInfo[] formItems;
        /**
         * Raw bytes with no character decoding, compared by content against EMPTY_BYTES.
         */
        public byte[] newSyncKey;
        public boolean refresh;

        public static SmartCollectFillListResp[] emptyArray()
        {
            if (WeDocProto.SmartCollectFillListResp._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.SmartCollectFillListResp._emptyArray == null)
                        WeDocProto.SmartCollectFillListResp._emptyArray = new SmartCollectFillListResp[0];
                }
            }
            return WeDocProto.SmartCollectFillListResp._emptyArray;
        }

        public SmartCollectFillListResp()
        {
            clear();
        }

        public SmartCollectFillListResp clear()
        {
            // Uses the shared empty array rather than allocating a new one on each reset.
            this.formItems = WeDocProto.CollectFillInfo.emptyArray();
            this.newSyncKey = WireFormatNano.EMPTY_BYTES;
            this.refresh = false;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // Each non-null item adds its tag byte, the varint of its size and the size itself.
            // For example, a 130-byte item adds 1 + 2 + 130 = 133.
            if ((this.formItems != null) && (this.formItems.length > 0))
            {
                int j = 0;
                while (j < this.formItems.length)
                {
                    WeDocProto.CollectFillInfo info = this.formItems[j];
                    if (info != null)
                        size += CodedOutputByteBufferNano.computeMessageSize(1, info);
                    j++;
                }
            }
            if (!Arrays.equals(this.newSyncKey, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.newSyncKey);
            if (this.refresh)
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.refresh);
            return size;
        }

        public SmartCollectFillListResp mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                // For example, with 1 existing item and 2 new consecutive field-1 records, items
                // has length 3. Slot 0 is copied, slot 1 is read in the loop followed by a tag,
                // and slot 2 is read after the loop.
                case 10:
                    int count = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int index = this.formItems == null ? 0 : this.formItems.length;
                    WeDocProto.CollectFillInfo[] items = new WeDocProto.CollectFillInfo[count + index];
                    if (index != 0)
                        System.arraycopy(this.formItems, 0, items, 0, index);
                    // Stops one short of the end, so the tag following the last item stays unread
                    // for the outer loop.
                    for (; index < -1 + items.length; index++)
                    {
                        items[index] = new WeDocProto.CollectFillInfo();
                        input.readMessage(items[index]);
                        input.readTag();
                    }
                    items[index] = new WeDocProto.CollectFillInfo();
                    input.readMessage(items[index]);
                    this.formItems = items;
                    break;
                // Read as raw bytes, unlike the String at the same field number in
                // SmartCollectDetailListResp.
                case 26:
                    this.newSyncKey = input.readBytes();
                    break;
                case 32:
                    this.refresh = input.readBool();
                }
            }
        }

        public static SmartCollectFillListResp parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new SmartCollectFillListResp(), data);
        }

        public static SmartCollectFillListResp parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new SmartCollectFillListResp().mergeFrom(input);
        }

        /**
         * Writes items, key and flag in field order, skipping null items, an empty key and a false
         * flag.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if ((this.formItems != null) && (this.formItems.length > 0))
            {
                int i = 0;
                while (i < this.formItems.length)
                {
                    WeDocProto.CollectFillInfo info = this.formItems[i];
                    if (info != null)
                        output.writeMessage(1, info);
                    i++;
                }
            }
            if (!Arrays.equals(this.newSyncKey, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(3, this.newSyncKey);
            if (this.refresh)
                output.writeBool(4, this.refresh);
            super.writeTo(output);
        }
    }

    /**
     * Holds the same content as SmartCollectDetailListReq minus func, with each later field moved
     * down one number: syncKey 3, syncIds 4, wwRoomid 5 and type 6. The two requests' encodings
     * therefore differ for the same data.
     */
    public static final class SmartCollectFillListReq extends ExtendableMessageNano<SmartCollectFillListReq>
    {
        private static volatile SmartCollectFillListReq[] _emptyArray;
        public long corpId;
        /**
         * Repeated bytes at field 4. Null entries are skipped on output, and empty entries are
         * written.
         */
        public byte[][] syncIds;
        public byte[] syncKey;
        /**
         * mergeFrom keeps only 0 or 1.
         */
        public int type;
        public long vid;
        public byte[] wwRoomid;

        public static SmartCollectFillListReq[] emptyArray()
        {
            if (WeDocProto.SmartCollectFillListReq._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.SmartCollectFillListReq._emptyArray == null)
                        WeDocProto.SmartCollectFillListReq._emptyArray = new SmartCollectFillListReq[0];
                }
            }
            return WeDocProto.SmartCollectFillListReq._emptyArray;
        }

        public SmartCollectFillListReq()
        {
            clear();
        }

        /**
         * Resets all six fields; syncIds receives the library's shared empty byte[][].
         */
        public SmartCollectFillListReq clear()
        {
            this.vid = 0L;
            this.corpId = 0L;
            this.syncKey = WireFormatNano.EMPTY_BYTES;
            this.syncIds = WireFormatNano.EMPTY_BYTES_ARRAY;
            this.wwRoomid = WireFormatNano.EMPTY_BYTES;
            this.type = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (this.vid != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.vid);
            if (this.corpId != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.corpId);
            if (!Arrays.equals(this.syncKey, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.syncKey);
            // Field 4's tag, 34, fits in one byte, which is what the one-byte-per-element count
            // relies on. For example, ids of 8 and 16 bytes add (1 + 8) + (1 + 16) + 2 = 28.
            if ((this.syncIds != null) && (this.syncIds.length > 0))
            {
                int j = 0;
                int dataSize = 0;
                int dataCount = 0;
                while (j < this.syncIds.length)
                {
                    byte[] element = this.syncIds[j];
                    if (element != null)
                    {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
                    }
                    j++;
                }
                // one tag byte per element
                size += dataSize + dataCount * 1;
            }
            if (!Arrays.equals(this.wwRoomid, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.wwRoomid);
            if (this.type != 0)
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.type);
            return size;
        }

        public SmartCollectFillListReq mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                case 8:
                    this.vid = input.readUInt64();
                    break;
                case 16:
                    this.corpId = input.readUInt64();
                    break;
                case 26:
                    this.syncKey = input.readBytes();
                    break;
                // 34 is field 4 with wire type 2. Same count, copy, loop and final read sequence
                // as the other repeated bytes fields.
                case 34:
                    int count = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    // A null syncIds is treated as empty, so a caller that set the field to null
                    // before merging gets a fresh array.
                    int index = this.syncIds == null ? 0 : this.syncIds.length;
                    byte[][] ids = new byte[count + index][];
                    if (index != 0)
                        System.arraycopy(this.syncIds, 0, ids, 0, index);
                    for (; index < -1 + ids.length; index++)
                    {
                        ids[index] = input.readBytes();
                        input.readTag();
                    }
                    ids[index] = input.readBytes();
                    this.syncIds = ids;
                    break;
                case 42:
                    this.wwRoomid = input.readBytes();
                    break;
                // 48 is field 6 with wire type 0. The value is consumed whether or not it is kept.
                case 48:
                    int typeValue = input.readInt32();
                    switch (typeValue)
                    {
                    default:
                        break;
                    case 0:
                    case 1:
                        this.type = typeValue;
                    }
                    break;
                }
            }
        }

        public static SmartCollectFillListReq parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new SmartCollectFillListReq(), data);
        }

        public static SmartCollectFillListReq parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new SmartCollectFillListReq().mergeFrom(input);
        }

        /**
         * Writes fields 1 to 6 in ascending order, then unknown data. The conditions match
         * computeSerializedSize.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (this.vid != 0L)
                output.writeUInt64(1, this.vid);
            if (this.corpId != 0L)
                output.writeUInt64(2, this.corpId);
            if (!Arrays.equals(this.syncKey, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(3, this.syncKey);
            if ((this.syncIds != null) && (this.syncIds.length > 0))
            {
                int i = 0;
                while (i < this.syncIds.length)
                {
                    byte[] element = this.syncIds[i];
                    if (element != null)
                        output.writeBytes(4, element);
                    i++;
                }
            }
            if (!Arrays.equals(this.wwRoomid, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(5, this.wwRoomid);
            if (this.type != 0)
                output.writeInt32(6, this.type);
            super.writeTo(output);
        }
    }

    /**
     * Response with a repeated TplInfo list at field 1, a uint32 formDraftNum at field 2 and
     * formDraftUrl bytes at field 3.
     */
    public static final class WWGetDocTplRsp extends ExtendableMessageNano<WWGetDocTplRsp>
    {
        private static volatile WWGetDocTplRsp[] _emptyArray;
        /**
         * A uint32 stored in an int and written only when nonzero, so a count of 0 and a missing
         * count look the same.
         */
        public int formDraftNum;
        public byte[] formDraftUrl;
        /**
         * Defaults to the shared TplInfo.emptyArray(). Null entries are skipped when sizing and
         * writing.
         */
        public WeDocProto.TplInfo[] tplInfoAll;

        public static WWGetDocTplRsp[] emptyArray()
        {
            if (WeDocProto.WWGetDocTplRsp._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.WWGetDocTplRsp._emptyArray == null)
                        WeDocProto.WWGetDocTplRsp._emptyArray = new WWGetDocTplRsp[0];
                }
            }
            return WeDocProto.WWGetDocTplRsp._emptyArray;
        }

        public WWGetDocTplRsp()
        {
            clear();
        }

        public WWGetDocTplRsp clear()
        {
            this.tplInfoAll = WeDocProto.TplInfo.emptyArray();
            this.formDraftNum = 0;
            this.formDraftUrl = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // Each non-null TplInfo adds a one-byte tag, a length varint and its own computed
            // size. Every TplInfo's size is computed afresh here, which also updates its cached
            // size.
            if ((this.tplInfoAll != null) && (this.tplInfoAll.length > 0))
            {
                int j = 0;
                while (j < this.tplInfoAll.length)
                {
                    WeDocProto.TplInfo info = this.tplInfoAll[j];
                    if (info != null)
                        size += CodedOutputByteBufferNano.computeMessageSize(1, info);
                    j++;
                }
            }
            if (this.formDraftNum != 0)
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.formDraftNum);
            if (!Arrays.equals(this.formDraftUrl, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.formDraftUrl);
            return size;
        }

        public WWGetDocTplRsp mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                // Counts consecutive field-1 records, sizes the array once, and appends fresh
                // TplInfo objects after any existing ones.
                case 10:
                    int count = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int index = this.tplInfoAll == null ? 0 : this.tplInfoAll.length;
                    WeDocProto.TplInfo[] infos = new WeDocProto.TplInfo[count + index];
                    if (index != 0)
                        System.arraycopy(this.tplInfoAll, 0, infos, 0, index);
                    for (; index < -1 + infos.length; index++)
                    {
                        infos[index] = new WeDocProto.TplInfo();
                        input.readMessage(infos[index]);
                        input.readTag();
                    }
                    // The last element is read after the loop, with no readTag following it, so
                    // the next field's tag is left for the outer loop.
                    infos[index] = new WeDocProto.TplInfo();
                    input.readMessage(infos[index]);
                    this.tplInfoAll = infos;
                    break;
                // 16 is field 2 with wire type 0.
                case 16:
                    this.formDraftNum = input.readUInt32();
                    break;
                case 26:
                    this.formDraftUrl = input.readBytes();
                }
            }
        }

        public static WWGetDocTplRsp parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWGetDocTplRsp(), data);
        }

        public static WWGetDocTplRsp parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new WWGetDocTplRsp().mergeFrom(input);
        }

        /**
         * Writes templates, then the draft count and the draft URL, then unknown data.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if ((this.tplInfoAll != null) && (this.tplInfoAll.length > 0))
            {
                int i = 0;
                while (i < this.tplInfoAll.length)
                {
                    WeDocProto.TplInfo info = this.tplInfoAll[i];
                    if (info != null)
                        output.writeMessage(1, info);
                    i++;
                }
            }
            if (this.formDraftNum != 0)
                output.writeUInt32(2, this.formDraftNum);
            if (!Arrays.equals(this.formDraftUrl, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(3, this.formDraftUrl);
            super.writeTo(output);
        }
    }

    /**
     * Request of two uint64 ids and a language byte string at fields 1 to 3.
     */
    public static final class WWGetDocTplReq extends ExtendableMessageNano<WWGetDocTplReq>
    {
        private static volatile WWGetDocTplReq[] _emptyArray;
        public long corpId;
        /**
         * Bytes, not String: no character decoding happens here, so the encoding is whatever the
         * caller put in.
         */
        public byte[] language;
        public long vid;

        public static WWGetDocTplReq[] emptyArray()
        {
            if (WeDocProto.WWGetDocTplReq._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.WWGetDocTplReq._emptyArray == null)
                        WeDocProto.WWGetDocTplReq._emptyArray = new WWGetDocTplReq[0];
                }
            }
            return WeDocProto.WWGetDocTplReq._emptyArray;
        }

        public WWGetDocTplReq()
        {
            clear();
        }

        public WWGetDocTplReq clear()
        {
            this.vid = 0L;
            this.corpId = 0L;
            this.language = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * For example, vid 1, corpId 0 and a 5-byte language give 2 + 0 + (1 + 1 + 5) = 9 bytes.
         */
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (this.vid != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.vid);
            if (this.corpId != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.corpId);
            if (!Arrays.equals(this.language, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.language);
            return size;
        }

        public WWGetDocTplReq mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                case 8:
                    this.vid = input.readUInt64();
                    break;
                case 16:
                    this.corpId = input.readUInt64();
                    break;
                // 26 is field 3 with wire type 2. As the last case, it falls out of the switch
                // without a break.
                case 26:
                    this.language = input.readBytes();
                }
            }
        }

        public static WWGetDocTplReq parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new WWGetDocTplReq(), data);
        }

        public static WWGetDocTplReq parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new WWGetDocTplReq().mergeFrom(input);
        }

        /**
         * Writes vid, corpId and language in that order, skipping zeros and empty bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (this.vid != 0L)
                output.writeUInt64(1, this.vid);
            if (this.corpId != 0L)
                output.writeUInt64(2, this.corpId);
            if (!Arrays.equals(this.language, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(3, this.language);
            super.writeTo(output);
        }
    }

    /**
     * Message of 16 fields numbered 1 to 16 without gaps. Only slicingimag, at 16, needs a
     * two-byte tag.
     */
    public static final class TplInfo extends ExtendableMessageNano<TplInfo>
    {
        private static volatile TplInfo[] _emptyArray;
        public int business;
        public byte[] docId;
        public byte[] ext;
        public byte[] formId;
        public byte[] label;
        public byte[] lang;
        public byte[] mobileThumbnail;
        public boolean multiSheet;
        /**
         * A uint64 held in a long; values of 2^63 or more appear negative, so a signed comparison
         * of two orders can put them out of sequence.
         */
        public long order;
        public byte[] slicingimag;
        public byte[] thumbnail;
        public byte[] title;
        /**
         * userLevel, tplAttr, version and business are uint32 fields at 10 to 13, read without any
         * range check.
         */
        public int tplAttr;
        public int type;
        public int userLevel;
        /**
         * Held in an int and written only when nonzero.
         */
        public int version;

        public static TplInfo[] emptyArray()
        {
            if (WeDocProto.TplInfo._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.TplInfo._emptyArray == null)
                        WeDocProto.TplInfo._emptyArray = new TplInfo[0];
                }
            }
            return WeDocProto.TplInfo._emptyArray;
        }

        public TplInfo()
        {
            clear();
        }

        /**
         * Resets all 16 fields to zero, false or EMPTY_BYTES. No field here has a nonzero default.
         */
        public TplInfo clear()
        {
            this.docId = WireFormatNano.EMPTY_BYTES;
            this.title = WireFormatNano.EMPTY_BYTES;
            this.type = 0;
            this.label = WireFormatNano.EMPTY_BYTES;
            this.order = 0L;
            this.lang = WireFormatNano.EMPTY_BYTES;
            this.thumbnail = WireFormatNano.EMPTY_BYTES;
            this.mobileThumbnail = WireFormatNano.EMPTY_BYTES;
            this.multiSheet = false;
            this.userLevel = 0;
            this.tplAttr = 0;
            this.version = 0;
            this.business = 0;
            this.ext = WireFormatNano.EMPTY_BYTES;
            this.formId = WireFormatNano.EMPTY_BYTES;
            this.slicingimag = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * For example, a 4-byte docId and order 1000 add (1 + 1 + 4) + (1 + 2) = 9, and a 3-byte
         * slicingimag adds 2 + 1 + 3 = 6 because of its two-byte tag.
         */
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.docId, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.docId);
            if (!Arrays.equals(this.title, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.title);
            if (this.type != 0)
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.type);
            if (!Arrays.equals(this.label, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.label);
            if (this.order != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.order);
            if (!Arrays.equals(this.lang, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.lang);
            if (!Arrays.equals(this.thumbnail, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(7, this.thumbnail);
            if (!Arrays.equals(this.mobileThumbnail, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(8, this.mobileThumbnail);
            if (this.multiSheet)
                size += CodedOutputByteBufferNano.computeBoolSize(9, this.multiSheet);
            if (this.userLevel != 0)
                size += CodedOutputByteBufferNano.computeUInt32Size(10, this.userLevel);
            if (this.tplAttr != 0)
                size += CodedOutputByteBufferNano.computeUInt32Size(11, this.tplAttr);
            if (this.version != 0)
                size += CodedOutputByteBufferNano.computeUInt32Size(12, this.version);
            if (this.business != 0)
                size += CodedOutputByteBufferNano.computeUInt32Size(13, this.business);
            if (!Arrays.equals(this.ext, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(14, this.ext);
            if (!Arrays.equals(this.formId, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(15, this.formId);
            if (!Arrays.equals(this.slicingimag, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(16, this.slicingimag);
            return size;
        }

        public TplInfo mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                case 10:
                    this.docId = input.readBytes();
                    break;
                case 18:
                    this.title = input.readBytes();
                    break;
                // type is read as uint32 without a range check, unlike the int32 type fields of
                // the list requests, which keep only 0 or 1.
                case 24:
                    this.type = input.readUInt32();
                    break;
                case 34:
                    this.label = input.readBytes();
                    break;
                // 40 is field 5 with wire type 0, read into the long order.
                case 40:
                    this.order = input.readUInt64();
                    break;
                case 50:
                    this.lang = input.readBytes();
                    break;
                case 58:
                    this.thumbnail = input.readBytes();
                    break;
                case 66:
                    this.mobileThumbnail = input.readBytes();
                    break;
                // 72 is field 9 with wire type 0. multiSheet is set from the decoded varint.
                case 72:
                    this.multiSheet = input.readBool();
                    break;
                case 80:
                    this.userLevel = input.readUInt32();
                    break;
                case 88:
                    this.tplAttr = input.readUInt32();
                    break;
                case 96:
                    this.version = input.readUInt32();
                    break;
                case 104:
                    this.business = input.readUInt32();
                    break;
                case 114:
                    this.ext = input.readBytes();
                    break;
                case 122:
                    this.formId = input.readBytes();
                    break;
                // 130 is field 16 with wire type 2, the only two-byte tag in this message.
                case 130:
                    this.slicingimag = input.readBytes();
                }
            }
        }

        public static TplInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new TplInfo(), data);
        }

        public static TplInfo parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new TplInfo().mergeFrom(input);
        }

        /**
         * Writes fields 1 to 16 in order. The conditions must stay identical to
         * computeSerializedSize for enclosing list messages to get correct length prefixes.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (!Arrays.equals(this.docId, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(1, this.docId);
            if (!Arrays.equals(this.title, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(2, this.title);
            if (this.type != 0)
                output.writeUInt32(3, this.type);
            if (!Arrays.equals(this.label, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(4, this.label);
            if (this.order != 0L)
                output.writeUInt64(5, this.order);
            if (!Arrays.equals(this.lang, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(6, this.lang);
            if (!Arrays.equals(this.thumbnail, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(7, this.thumbnail);
            if (!Arrays.equals(this.mobileThumbnail, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(8, this.mobileThumbnail);
            if (this.multiSheet)
                output.writeBool(9, this.multiSheet);
            if (this.userLevel != 0)
                output.writeUInt32(10, this.userLevel);
            if (this.tplAttr != 0)
                output.writeUInt32(11, this.tplAttr);
            if (this.version != 0)
                output.writeUInt32(12, this.version);
            if (this.business != 0)
                output.writeUInt32(13, this.business);
            if (!Arrays.equals(this.ext, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(14, this.ext);
            if (!Arrays.equals(this.formId, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(15, this.formId);
            if (!Arrays.equals(this.slicingimag, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(16, this.slicingimag);
            super.writeTo(output);
        }
    }

    /**
     * Response of nine fields numbered 1 to 9. cardType is the only one of them with a nonzero
     * default.
     */
    public static final class DocShareRsp extends ExtendableMessageNano<DocShareRsp>
    {
        private static volatile DocShareRsp[] _emptyArray;
        /**
         * Defaults to 1 and is written only when it differs from 1, so a reader sees 1 whether
         * field 9 was absent or carried 1.
         */
        public int cardType;
        public byte[] desc;
        public byte[] docShareCode;
        /**
         * A uint32 stored in an int; a value of 0 is not written.
         */
        public int env;
        public byte[] pagePath;
        public byte[] shareUrl;
        public byte[] thumbUrl;
        public byte[] title;
        public byte[] username;

        public static DocShareRsp[] emptyArray()
        {
            if (WeDocProto.DocShareRsp._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.DocShareRsp._emptyArray == null)
                        WeDocProto.DocShareRsp._emptyArray = new DocShareRsp[0];
                }
            }
            return WeDocProto.DocShareRsp._emptyArray;
        }

        public DocShareRsp()
        {
            clear();
        }

        public DocShareRsp clear()
        {
            this.shareUrl = WireFormatNano.EMPTY_BYTES;
            this.docShareCode = WireFormatNano.EMPTY_BYTES;
            this.title = WireFormatNano.EMPTY_BYTES;
            this.username = WireFormatNano.EMPTY_BYTES;
            this.desc = WireFormatNano.EMPTY_BYTES;
            this.pagePath = WireFormatNano.EMPTY_BYTES;
            this.env = 0;
            this.thumbUrl = WireFormatNano.EMPTY_BYTES;
            // The 1 here must stay in step with the != 1 tests in computeSerializedSize and
            // writeTo. Otherwise a default message would write field 9.
            this.cardType = 1;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.shareUrl, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.shareUrl);
            if (!Arrays.equals(this.docShareCode, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.docShareCode);
            if (!Arrays.equals(this.title, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.title);
            if (!Arrays.equals(this.username, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.username);
            if (!Arrays.equals(this.desc, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.desc);
            if (!Arrays.equals(this.pagePath, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.pagePath);
            if (this.env != 0)
                size += CodedOutputByteBufferNano.computeUInt32Size(7, this.env);
            if (!Arrays.equals(this.thumbUrl, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(8, this.thumbUrl);
            // Uses int32 sizing, so a negative cardType would cost 10 payload bytes. mergeFrom
            // only ever stores 1 or 2.
            if (this.cardType != 1)
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.cardType);
            return size;
        }

        public DocShareRsp mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                case 10:
                    this.shareUrl = input.readBytes();
                    break;
                case 18:
                    this.docShareCode = input.readBytes();
                    break;
                case 26:
                    this.title = input.readBytes();
                    break;
                case 34:
                    this.username = input.readBytes();
                    break;
                case 42:
                    this.desc = input.readBytes();
                    break;
                case 50:
                    this.pagePath = input.readBytes();
                    break;
                case 56:
                    this.env = input.readUInt32();
                    break;
                case 66:
                    this.thumbUrl = input.readBytes();
                    break;
                // Values other than 1 and 2 are read and then dropped, so cardType keeps its prior
                // value, which is 1 in a fresh instance. For example, a field 9 holding 0 leaves
                // cardType at 1.
                case 72:
                    int value = input.readInt32();
                    switch (value)
                    {
                    default:
                        break;
                    case 1:
                    case 2:
                        this.cardType = value;
                    }
                    break;
                }
            }
        }

        /**
         * Builds a fresh DocShareRsp from a complete byte array. cardType comes out 1 unless field
         * 9 carried 2.
         */
        public static DocShareRsp parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new DocShareRsp(), data);
        }

        public static DocShareRsp parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new DocShareRsp().mergeFrom(input);
        }

        /**
         * Writes fields 1 to 9 in order; cardType is emitted only when it differs from 1.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (!Arrays.equals(this.shareUrl, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(1, this.shareUrl);
            if (!Arrays.equals(this.docShareCode, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(2, this.docShareCode);
            if (!Arrays.equals(this.title, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(3, this.title);
            if (!Arrays.equals(this.username, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(4, this.username);
            if (!Arrays.equals(this.desc, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(5, this.desc);
            if (!Arrays.equals(this.pagePath, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(6, this.pagePath);
            if (this.env != 0)
                output.writeUInt32(7, this.env);
            if (!Arrays.equals(this.thumbUrl, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(8, this.thumbUrl);
            if (this.cardType != 1)
                output.writeInt32(9, this.cardType);
            super.writeTo(output);
        }
    }

    /**
     * Request with docid, two uint64 ids, ticket, shareType and scode at fields 1 to 6.
     */
    public static final class DocShareReq extends ExtendableMessageNano<DocShareReq>
    {
        private static volatile DocShareReq[] _emptyArray;
        public long corpid;
        public byte[] docid;
        public byte[] scode;
        /**
         * Defaults to 1, and 1 is never written. Only a different value assigned in code reaches
         * the output.
         */
        public int shareType;
        public byte[] ticket;
        public long vid;

        public static DocShareReq[] emptyArray()
        {
            if (WeDocProto.DocShareReq._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.DocShareReq._emptyArray == null)
                        WeDocProto.DocShareReq._emptyArray = new DocShareReq[0];
                }
            }
            return WeDocProto.DocShareReq._emptyArray;
        }

        public DocShareReq()
        {
            clear();
        }

        public DocShareReq clear()
        {
            this.docid = WireFormatNano.EMPTY_BYTES;
            this.vid = 0L;
            this.corpid = 0L;
            this.ticket = WireFormatNano.EMPTY_BYTES;
            // Must match the != 1 tests in computeSerializedSize and writeTo, as with
            // DocShareRsp.cardType.
            this.shareType = 1;
            this.scode = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * For example, a 6-byte docid, vid 5 and the default shareType give (1 + 1 + 6) + 2 = 10
         * bytes; shareType adds nothing.
         */
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.docid, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.docid);
            if (this.vid != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
            if (this.corpid != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.corpid);
            if (!Arrays.equals(this.ticket, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.ticket);
            if (this.shareType != 1)
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.shareType);
            if (!Arrays.equals(this.scode, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.scode);
            return size;
        }

        public DocShareReq mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                case 10:
                    this.docid = input.readBytes();
                    break;
                case 16:
                    this.vid = input.readUInt64();
                    break;
                case 24:
                    this.corpid = input.readUInt64();
                    break;
                case 34:
                    this.ticket = input.readBytes();
                    break;
                // Only 1 is accepted, and 1 is also the clear() default. A message built by
                // parseFrom therefore always ends with shareType 1, whatever field 5 carried.
                case 40:
                    int value = input.readInt32();
                    switch (value)
                    {
                    default:
                        break;
                    case 1:
                        this.shareType = value;
                    }
                    break;
                // 50 is field 6 with wire type 2. scode is replaced if the field appears again.
                case 50:
                    this.scode = input.readBytes();
                }
            }
        }

        public static DocShareReq parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new DocShareReq(), data);
        }

        public static DocShareReq parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new DocShareReq().mergeFrom(input);
        }

        /**
         * Writes fields 1 to 6 in ascending order, then the unknown data.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (!Arrays.equals(this.docid, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(1, this.docid);
            if (this.vid != 0L)
                output.writeUInt64(2, this.vid);
            if (this.corpid != 0L)
                output.writeUInt64(3, this.corpid);
            if (!Arrays.equals(this.ticket, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(4, this.ticket);
            if (this.shareType != 1)
                output.writeInt32(5, this.shareType);
            if (!Arrays.equals(this.scode, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(6, this.scode);
            super.writeTo(output);
        }
    }

    /**
     * Response page holding a repeated OpenUserInfo list at field 1 and a uint64 nextStart at
     * field 2.
     */
    public static final class GetDocOpenUsersRsp extends ExtendableMessageNano<GetDocOpenUsersRsp>
    {
        private static volatile GetDocOpenUsersRsp[] _emptyArray;
        public WeDocProto.OpenUserInfo[] list;
        /**
         * A value of 0 is not written, so a page whose nextStart is 0 parses the same as one
         * without the field.
         */
        public long nextStart;

        public static GetDocOpenUsersRsp[] emptyArray()
        {
            if (WeDocProto.GetDocOpenUsersRsp._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.GetDocOpenUsersRsp._emptyArray == null)
                        WeDocProto.GetDocOpenUsersRsp._emptyArray = new GetDocOpenUsersRsp[0];
                }
            }
            return WeDocProto.GetDocOpenUsersRsp._emptyArray;
        }

        public GetDocOpenUsersRsp()
        {
            clear();
        }

        public GetDocOpenUsersRsp clear()
        {
            // Defaults to the shared OpenUserInfo.emptyArray(), so a cleared response allocates
            // nothing for its list.
            this.list = WeDocProto.OpenUserInfo.emptyArray();
            this.nextStart = 0L;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // Each non-null user adds a one-byte tag, a length varint and the user's own size.
            if ((this.list != null) && (this.list.length > 0))
            {
                int j = 0;
                while (j < this.list.length)
                {
                    WeDocProto.OpenUserInfo info = this.list[j];
                    if (info != null)
                        size += CodedOutputByteBufferNano.computeMessageSize(1, info);
                    j++;
                }
            }
            if (this.nextStart != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.nextStart);
            return size;
        }

        public GetDocOpenUsersRsp mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                // Uses the same count-then-append read as the other repeated message fields. Users
                // from a second run of field 1 are added after the first run's.
                case 10:
                    int count = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int index = this.list == null ? 0 : this.list.length;
                    WeDocProto.OpenUserInfo[] infos = new WeDocProto.OpenUserInfo[count + index];
                    if (index != 0)
                        System.arraycopy(this.list, 0, infos, 0, index);
                    for (; index < -1 + infos.length; index++)
                    {
                        infos[index] = new WeDocProto.OpenUserInfo();
                        input.readMessage(infos[index]);
                        input.readTag();
                    }
                    // The final element is read outside the loop, so the tag after the run is left
                    // for the outer readTag.
                    infos[index] = new WeDocProto.OpenUserInfo();
                    input.readMessage(infos[index]);
                    this.list = infos;
                    break;
                // 16 is field 2 with wire type 0; the value is read into a signed long.
                case 16:
                    this.nextStart = input.readUInt64();
                }
            }
        }

        public static GetDocOpenUsersRsp parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new GetDocOpenUsersRsp(), data);
        }

        public static GetDocOpenUsersRsp parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new GetDocOpenUsersRsp().mergeFrom(input);
        }

        /**
         * Writes the non-null users, then nextStart if nonzero, then the unknown data.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if ((this.list != null) && (this.list.length > 0))
            {
                int i = 0;
                while (i < this.list.length)
                {
                    WeDocProto.OpenUserInfo info = this.list[i];
                    if (info != null)
                        output.writeMessage(1, info);
                    i++;
                }
            }
            if (this.nextStart != 0L)
                output.writeUInt64(2, this.nextStart);
            super.writeTo(output);
        }
    }

    /**
     * Message of seven fields. vid is bytes here, while the request messages carry vid as uint64,
     * so the two cannot be copied across without conversion.
     */
    public static final class OpenUserInfo extends ExtendableMessageNano<OpenUserInfo>
    {
        private static volatile OpenUserInfo[] _emptyArray;
        public byte[] corpName;
        /**
         * A uint64 in a long, at field 5, written only when nonzero.
         */
        public long corpid;
        public byte[] iconurl;
        /**
         * A uint32 in an int. A value of 3000000000 reads back as -1294967296, and
         * Integer.toUnsignedLong recovers 3000000000 from it.
         */
        public int lastOpenTime;
        public byte[] name;
        public byte[] vid;
        public byte[] xid;

        public static OpenUserInfo[] emptyArray()
        {
            if (WeDocProto.OpenUserInfo._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.OpenUserInfo._emptyArray == null)
                        WeDocProto.OpenUserInfo._emptyArray = new OpenUserInfo[0];
                }
            }
            return WeDocProto.OpenUserInfo._emptyArray;
        }

        public OpenUserInfo()
        {
            clear();
        }

        /**
         * Resets all seven fields; the bytes fields get EMPTY_BYTES and the numbers get 0.
         */
        public OpenUserInfo clear()
        {
            this.vid = WireFormatNano.EMPTY_BYTES;
            this.name = WireFormatNano.EMPTY_BYTES;
            this.iconurl = WireFormatNano.EMPTY_BYTES;
            this.corpName = WireFormatNano.EMPTY_BYTES;
            this.corpid = 0L;
            this.lastOpenTime = 0;
            this.xid = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * For example, a 3-byte name and lastOpenTime 100 give (1 + 1 + 3) + 2 = 7 bytes plus
         * unknown data.
         */
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.vid, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.vid);
            if (!Arrays.equals(this.name, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.name);
            if (!Arrays.equals(this.iconurl, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.iconurl);
            if (!Arrays.equals(this.corpName, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.corpName);
            if (this.corpid != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.corpid);
            if (this.lastOpenTime != 0)
                size += CodedOutputByteBufferNano.computeUInt32Size(6, this.lastOpenTime);
            if (!Arrays.equals(this.xid, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(7, this.xid);
            return size;
        }

        public OpenUserInfo mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                case 10:
                    this.vid = input.readBytes();
                    break;
                case 18:
                    this.name = input.readBytes();
                    break;
                case 26:
                    this.iconurl = input.readBytes();
                    break;
                case 34:
                    this.corpName = input.readBytes();
                    break;
                // 40 is field 5 with wire type 0, decoded as uint64.
                case 40:
                    this.corpid = input.readUInt64();
                    break;
                case 48:
                    this.lastOpenTime = input.readUInt32();
                    break;
                // 58 is field 7 with wire type 2. As the last case, it leaves the switch without a
                // break.
                case 58:
                    this.xid = input.readBytes();
                }
            }
        }

        public static OpenUserInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new OpenUserInfo(), data);
        }

        public static OpenUserInfo parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new OpenUserInfo().mergeFrom(input);
        }

        /**
         * Writes fields 1 to 7 in ascending order, then unknown data; each condition mirrors
         * computeSerializedSize.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (!Arrays.equals(this.vid, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(1, this.vid);
            if (!Arrays.equals(this.name, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(2, this.name);
            if (!Arrays.equals(this.iconurl, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(3, this.iconurl);
            if (!Arrays.equals(this.corpName, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(4, this.corpName);
            if (this.corpid != 0L)
                output.writeUInt64(5, this.corpid);
            if (this.lastOpenTime != 0)
                output.writeUInt32(6, this.lastOpenTime);
            if (!Arrays.equals(this.xid, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(7, this.xid);
            super.writeTo(output);
        }
    }

    /**
     * Paging request: start (uint64) and limit (uint32), together with vid, docid and scode, at
     * fields 1 to 5.
     */
    public static final class GetDocOpenUsersReq extends ExtendableMessageNano<GetDocOpenUsersReq>
    {
        private static volatile GetDocOpenUsersReq[] _emptyArray;
        public byte[] docid;
        /**
         * A uint32 read into an int. The default 0 is not written, so a limit of 0 and an absent
         * limit look the same on the wire.
         */
        public int limit;
        public byte[] scode;
        /**
         * A uint64 in a long. A start of 0 is not written.
         */
        public long start;
        public long vid;

        public static GetDocOpenUsersReq[] emptyArray()
        {
            if (WeDocProto.GetDocOpenUsersReq._emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (WeDocProto.GetDocOpenUsersReq._emptyArray == null)
                        WeDocProto.GetDocOpenUsersReq._emptyArray = new GetDocOpenUsersReq[0];
                }
            }
            return WeDocProto.GetDocOpenUsersReq._emptyArray;
        }

        public GetDocOpenUsersReq()
        {
            clear();
        }

        public GetDocOpenUsersReq clear()
        {
            this.vid = 0L;
            this.docid = WireFormatNano.EMPTY_BYTES;
            this.start = 0L;
            this.limit = 0;
            this.scode = WireFormatNano.EMPTY_BYTES;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * For example, vid 1, start 0 and limit 20 give 2 + 0 + 2 = 4 bytes before docid and
         * scode.
         */
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (this.vid != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.vid);
            if (!Arrays.equals(this.docid, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.docid);
            if (this.start != 0L)
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.start);
            if (this.limit != 0)
                size += CodedOutputByteBufferNano.computeUInt32Size(4, this.limit);
            if (!Arrays.equals(this.scode, WireFormatNano.EMPTY_BYTES))
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.scode);
            return size;
        }

        public GetDocOpenUsersReq mergeFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    if (super.storeUnknownField(input, tag))
                        break;
                case 0:
                    return this;
                case 8:
                    this.vid = input.readUInt64();
                    break;
                case 18:
                    this.docid = input.readBytes();
                    break;
                // 24 is field 3 with wire type 0, read as uint64 into start.
                case 24:
                    this.start = input.readUInt64();
                    break;
                case 32:
                    this.limit = input.readUInt32();
                    break;
                case 42:
                    this.scode = input.readBytes();
                }
            }
        }

        public static GetDocOpenUsersReq parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new GetDocOpenUsersReq(), data);
        }

        public static GetDocOpenUsersReq parseFrom(CodedInputByteBufferNano input)
            throws IOException
        {
            return new GetDocOpenUsersReq().mergeFrom(input);
        }

        /**
         * Writes fields 1 to 5 in ascending order, skipping zeros and empty bytes, then appends
         * unknown data.
         */
        public void writeTo(CodedOutputByteBufferNano output)
            throws IOException
        {
            if (this.vid != 0L)
                output.writeUInt64(1, this.vid);
            if (!Arrays.equals(this.docid, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(2, this.docid);
            if (this.start != 0L)
                output.writeUInt64(3, this.start);
            if (this.limit != 0)
                output.writeUInt32(4, this.limit);
            if (!Arrays.equals(this.scode, WireFormatNano.EMPTY_BYTES))
                output.writeBytes(5, this.scode);
            super.writeTo(output);
        }
    }
}
