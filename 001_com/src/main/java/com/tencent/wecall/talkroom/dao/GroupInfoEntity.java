/*
 * Protobuf nano messages for voice group data. VoiceGroupInfoItemList carries repeated
 * VoiceGroupInfoItem as field 1. Each item holds a group id, a temporary id, a route id, room
 * info, and repeated VoiceGroupMemberInfoItem as field 5, where each member pairs a user profile
 * with member info. In every class, writeTo and computeSerializedSize skip default fields under
 * the same conditions, so the computed size matches the written bytes. mergeFrom reads tags until
 * end of input, and parseFrom runs mergeFrom on a fresh instance.
 */
package com.tencent.wecall.talkroom.dao;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;

import java.io.IOException;

public interface GroupInfoEntity
{
    /**
     * One voice group: string ids and the route id as scalars, room info as a nested message, and
     * members as a repeated nested message. An empty string, 0, null or an empty array means the
     * field is absent.
     */
    final static class VoiceGroupInfoItem extends MessageNano
    {
        private static volatile VoiceGroupInfoItem[] _emptyArray;

        /**
         * Returns one shared zero-length array, created on first use under the nano library's
         * global lock. It serves as the default for repeated fields, so those are never null after
         * clear.
         */
        public static VoiceGroupInfoItem[] emptyArray()
        {
            // Lazily initializes the empty array
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new VoiceGroupInfoItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        // 群ID
        public String groupId;
        // 临时ID
        public String tmpId;
        // 路由ID
        public int routeId;
        // 房间信息
        public ProtocolContacts.VoiceGroupInfo roomInfo;
        // 成员信息
        public VoiceGroupMemberInfoItem[] memberInfo;

        public VoiceGroupInfoItem()
        {
            clear();
        }

        public VoiceGroupInfoItem clear()
        {
            // The strings default to "" rather than null because writeTo and computeSerializedSize
            // call equals on them; a null id would throw during serialization.
            groupId = "";
            tmpId = "";
            routeId = 0;
            roomInfo = null;
            memberInfo = VoiceGroupMemberInfoItem.emptyArray();
            // -1 marks the cached serialized size as unknown, so it is recomputed after fields
            // change.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException
        {
            // Fields are written in field-number order, each only when it differs from its
            // default, so a cleared item serializes to zero bytes.
            if (!this.groupId.equals(""))
            {
                output.writeString(1, this.groupId);
            }
            if (!this.tmpId.equals(""))
            {
                output.writeString(2, this.tmpId);
            }
            if (this.routeId != 0)
            {
                output.writeUInt32(3, this.routeId);
            }
            if (this.roomInfo != null)
            {
                output.writeMessage(4, this.roomInfo);
            }
            // Null entries in memberInfo are skipped, so an array with null slots serializes fewer
            // members than its length.
            if (this.memberInfo != null && this.memberInfo.length > 0)
            {
                for (int i = 0; i < this.memberInfo.length; i++)
                {
                    VoiceGroupMemberInfoItem element = this.memberInfo[i];
                    if (element != null)
                    {
                        output.writeMessage(5, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            // Each term must use the same condition as the matching write in writeTo. If the two
            // disagree, a buffer sized from this count will not fit the output.
            int size = super.computeSerializedSize();
            if (!this.groupId.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.groupId);
            }
            if (!this.tmpId.equals(""))
            {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.tmpId);
            }
            if (this.routeId != 0)
            {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.routeId);
            }
            if (this.roomInfo != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.roomInfo);
            }
            if (this.memberInfo != null && this.memberInfo.length > 0)
            {
                for (int i = 0; i < this.memberInfo.length; i++)
                {
                    VoiceGroupMemberInfoItem element = this.memberInfo[i];
                    if (element != null)
                    {
                        size += CodedOutputByteBufferNano.computeMessageSize(5, element);
                    }
                }
            }
            return size;
        }

        /**
         * A tag is the field number times 8 plus the wire type. Tags 10, 18, 34 and 42 are fields
         * 1, 2, 4 and 5 as length-delimited values, and 24 is field 3 as a varint.
         */
        @Override
        public VoiceGroupInfoItem mergeFrom(CodedInputByteBufferNano input) throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                // A tag of 0 means the input is exhausted.
                case 0:
                    return this;
                default:
                {
                    // Unknown fields are skipped. parseUnknownField returns false on an end-group
                    // tag, which ends this message.
                    if (!WireFormatNano.parseUnknownField(input, tag))
                    {
                        return this;
                    }
                    break;
                }
                case 10:
                {
                    this.groupId = input.readString();
                    break;
                }
                case 18:
                {
                    this.tmpId = input.readString();
                    break;
                }
                case 24:
                {
                    this.routeId = input.readUInt32();
                    break;
                }
                case 34:
                {
                    // An existing roomInfo is merged into rather than replaced, so repeated
                    // occurrences of field 4 combine.
                    if (this.roomInfo == null)
                    {
                        this.roomInfo = new ProtocolContacts.VoiceGroupInfo();
                    }
                    input.readMessage(this.roomInfo);
                    break;
                }
                case 42:
                {
                    // Counts the run of consecutive field-5 tags starting at the current one, then
                    // appends that many members after those already held. Inside the loop, readTag
                    // consumes the tag before each next element. The last element is read after
                    // the loop, so the tag after the run is left for the outer switch. Example: 2
                    // existing members and a run of 3 give an array of 5; indices 2 and 3 are read
                    // in the loop and index 4 after it.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                    int i = this.memberInfo == null ? 0 : this.memberInfo.length;
                    VoiceGroupMemberInfoItem[] newArray = new VoiceGroupMemberInfoItem[i + arrayLength];
                    if (i != 0)
                    {
                        System.arraycopy(this.memberInfo, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++)
                    {
                        newArray[i] = new VoiceGroupMemberInfoItem();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new VoiceGroupMemberInfoItem();
                    input.readMessage(newArray[i]);
                    // The field is replaced only after every element in the run has been read, so
                    // an IOException mid-run leaves the previous members in place.
                    this.memberInfo = newArray;
                    break;
                }
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException when the bytes are not a valid message.
         */
        public static VoiceGroupInfoItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new VoiceGroupInfoItem(), data);
        }

        public static VoiceGroupInfoItem parseFrom(CodedInputByteBufferNano input) throws IOException
        {
            return new VoiceGroupInfoItem().mergeFrom(input);
        }
    }

    /**
     * One member of a voice group: a user profile as field 1 and member info as field 2, both
     * nested messages where null means absent.
     */
    final static class VoiceGroupMemberInfoItem extends MessageNano
    {
        private static volatile VoiceGroupMemberInfoItem[] _emptyArray;

        public static VoiceGroupMemberInfoItem[] emptyArray()
        {
            // Lazily initializes the empty array
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new VoiceGroupMemberInfoItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        // 用户基本信息
        public ProtocolContacts.VoiceGroupUsrProfile profile;
        // 成员信息
        public ProtocolContacts.VoiceGroupMem memInfo;

        public VoiceGroupMemberInfoItem()
        {
            clear();
        }

        public VoiceGroupMemberInfoItem clear()
        {
            // Both parts default to null, which writeTo and computeSerializedSize treat as not
            // present.
            profile = null;
            memInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException
        {
            if (this.profile != null)
            {
                output.writeMessage(1, this.profile);
            }
            if (this.memInfo != null)
            {
                output.writeMessage(2, this.memInfo);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (this.profile != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.profile);
            }
            if (this.memInfo != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.memInfo);
            }
            return size;
        }

        @Override
        public VoiceGroupMemberInfoItem mergeFrom(CodedInputByteBufferNano input) throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                case 0:
                    return this;
                default:
                {
                    if (!WireFormatNano.parseUnknownField(input, tag))
                    {
                        return this;
                    }
                    break;
                }
                // Tag 10 is field 1 and tag 18 is field 2, both length-delimited. An existing
                // submessage is merged into rather than replaced.
                case 10:
                {
                    if (this.profile == null)
                    {
                        this.profile = new ProtocolContacts.VoiceGroupUsrProfile();
                    }
                    input.readMessage(this.profile);
                    break;
                }
                case 18:
                {
                    if (this.memInfo == null)
                    {
                        this.memInfo = new ProtocolContacts.VoiceGroupMem();
                    }
                    input.readMessage(this.memInfo);
                    break;
                }
                }
            }
        }

        public static VoiceGroupMemberInfoItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new VoiceGroupMemberInfoItem(), data);
        }

        /**
         * Reads from the stream's current position until tag 0 or an end-group tag ends the
         * message.
         */
        public static VoiceGroupMemberInfoItem parseFrom(CodedInputByteBufferNano input) throws IOException
        {
            return new VoiceGroupMemberInfoItem().mergeFrom(input);
        }
    }

    /**
     * Wrapper message whose only content is a repeated list of voice groups as field 1.
     */
    final static class VoiceGroupInfoItemList extends MessageNano
    {
        private static volatile VoiceGroupInfoItemList[] _emptyArray;

        public static VoiceGroupInfoItemList[] emptyArray()
        {
            // Lazily initializes the empty array
            if (_emptyArray == null)
            {
                synchronized (InternalNano.LAZY_INIT_LOCK)
                {
                    if (_emptyArray == null)
                    {
                        _emptyArray = new VoiceGroupInfoItemList[0];
                    }
                }
            }
            return _emptyArray;
        }

        // 组信息
        public VoiceGroupInfoItem[] groupInfo;

        public VoiceGroupInfoItemList()
        {
            clear();
        }

        public VoiceGroupInfoItemList clear()
        {
            // Defaults to the shared empty array rather than null, though writeTo and
            // computeSerializedSize also accept null.
            groupInfo = VoiceGroupInfoItem.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException
        {
            // Null entries are skipped here and in computeSerializedSize alike, so the size and
            // the bytes stay in step.
            if (this.groupInfo != null && this.groupInfo.length > 0)
            {
                for (int i = 0; i < this.groupInfo.length; i++)
                {
                    VoiceGroupInfoItem element = this.groupInfo[i];
                    if (element != null)
                    {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            if (this.groupInfo != null && this.groupInfo.length > 0)
            {
                for (int i = 0; i < this.groupInfo.length; i++)
                {
                    VoiceGroupInfoItem element = this.groupInfo[i];
                    if (element != null)
                    {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public VoiceGroupInfoItemList mergeFrom(CodedInputByteBufferNano input) throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag)
                {
                case 0:
                    return this;
                default:
                {
                    if (!WireFormatNano.parseUnknownField(input, tag))
                    {
                        return this;
                    }
                    break;
                }
                // Tag 10 is field 1. The run of consecutive group entries is appended after the
                // existing ones, using the same counting and tag skipping as the member list in
                // VoiceGroupInfoItem.
                case 10:
                {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.groupInfo == null ? 0 : this.groupInfo.length;
                    VoiceGroupInfoItem[] newArray = new VoiceGroupInfoItem[i + arrayLength];
                    if (i != 0)
                    {
                        System.arraycopy(this.groupInfo, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++)
                    {
                        newArray[i] = new VoiceGroupInfoItem();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new VoiceGroupInfoItem();
                    input.readMessage(newArray[i]);
                    // Assigned only after the whole run has been read, so a failure partway keeps
                    // the earlier groups.
                    this.groupInfo = newArray;
                    break;
                }
                }
            }
        }

        /**
         * Throws on malformed input; on success the groups appear in the order they were read.
         */
        public static VoiceGroupInfoItemList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new VoiceGroupInfoItemList(), data);
        }

        public static VoiceGroupInfoItemList parseFrom(CodedInputByteBufferNano input) throws IOException
        {
            return new VoiceGroupInfoItemList().mergeFrom(input);
        }
    }

}
