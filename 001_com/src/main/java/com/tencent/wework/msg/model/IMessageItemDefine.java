/*
 * Groups the message model's shared definitions: the MessageID value type, small holder classes,
 * integer constant sets, and two FilterHelper implementations that pick MessageItems by content
 * type or by file extension. MessageID carries a local id, a remote id, a sub id and a lazily
 * created ConversationID, and crosses Android components as a Parcelable. Two MessageIDs are equal
 * when their sub ids match and either their local ids or their positive remote ids match. The
 * static getTemp and getMessageID methods fill and return one shared instance, so callers copy it
 * before keeping it.
 */
package com.tencent.wework.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.primitives.Ints;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 消息相关的封装和定义
 */
public interface IMessageItemDefine {

    /**
     * Two counters that start at zero; an instance is handed to MessageItem.getH5RepresentString.
     */
    static class MessageStatic {
        /**
         * 视频会话次数
         */
        int mVideoAvCnt = 0;
        /**
         * 语音会话次数
         */
        int mVoiceAvCnt = 0;
    }

    /**
     * 消息的唯一Id由以下部分组成：
     * 1、localId 消息的本地id
     * 2、remoteId 服务器消息id
     * 3、会话id，用于将消息落到具体的会话上
     * 4、subid：同一消息中包含多条消息时定位的补充Id
     */
    public static class MessageID implements Parcelable, Serializable {

        /**
         * 本地消息id
         */
        private long mLocalId;
        /**
         * 服务器消息id
         */
        private long mRemoteId;
        // 一个消息id可能对应多条消息
        private int mSubId = DEFAULT_MESSAGE_SUB_ID;

        /**
         * Leaves all three ids at zero and the conversation ID null; getConversationID creates it
         * on first use.
         */
        public MessageID() {
        }

        public MessageID(long id, long remoteId) {
            setLocalId(id);
            setRemoteId(remoteId);
        }

        public MessageID(long id, long remoteId, int subId) {
            setLocalId(id);
            setRemoteId(remoteId);
            setSubId(subId);
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: conversation ID, local id,
         * remote id, sub id. Changing one side without the other shifts every later field.
         */
        protected MessageID(Parcel in) {
            mConversationID = in.readParcelable(
                    ConversationItem.ConversationID.class.getClassLoader());
            mLocalId = in.readLong();
            mRemoteId = in.readLong();
            mSubId = in.readInt();

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null conversation ID is written as null and comes back null; getConversationID
            // then creates a fresh one on first access.
            dest.writeParcelable(this.mConversationID, flags);
            dest.writeLong(this.mLocalId);
            dest.writeLong(this.mRemoteId);
            dest.writeInt(this.mSubId);
        }

        protected static final int DEFAULT_MESSAGE_SUB_ID = 0;

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<MessageID> CREATOR = new Parcelable.Creator<MessageID>() {
            public MessageID createFromParcel(Parcel in) {
                return new MessageID(in);
            }

            public MessageID[] newArray(int size) {
                return new MessageID[size];
            }
        };

        /**
         * Returns the shared temp instance, not a new object, with the sub id reset to the default
         * of 0.
         */
        public static MessageID getMessageID(final Message msg) {
            return getTemp(MessageItem.getMessageId(msg),
                    MessageItem.getMessageRemoteId(msg),
                    DEFAULT_MESSAGE_SUB_ID);
        }

        /**
         * Like the Message overload, this returns the shared temp instance with the sub id reset
         * to 0.
         */
        public static MessageID getMessageID(final WwMessage.Message msg) {
            return getTemp(MessageItem.getMessageId(msg),
                    MessageItem.getMessageRemoteId(msg),
                    DEFAULT_MESSAGE_SUB_ID);
        }

        /**
         * One shared instance for both getTemp overloads and both getMessageID overloads, created
         * on first call and never replaced. Each call overwrites its ids, so a reference kept from
         * an earlier call changes too; copy it with new MessageID(temp) before storing it.
         */
        private static MessageID sTemp = null;

        /**
         * Sets only the local and sub ids; the remote id keeps whatever the previous call left.
         * For example, after getTemp(1, 8, 0), getTemp(2, 0) yields local 2, remote 8, sub 0.
         */
        public static MessageID getTemp(long id, int subId) {
            // 复用同一个临时对象，仅限于临时使用
            if (sTemp == null) {
                sTemp = new MessageID(0, 0);
            }

            sTemp.setLocalId(id);
            sTemp.setSubId(subId);
            return sTemp;
        }

        public static MessageID getTemp(long LocalId, long RemoteId, int subId) {
            if (sTemp == null) {
                sTemp = new MessageID(0, 0);
            }
            sTemp.setLocalId(LocalId);
            sTemp.setRemoteId(RemoteId);
            sTemp.setSubId(subId);
            return sTemp;
        }

        /**
         * Sub id and conversation are ignored: local 0 with remote -1 counts as default, local 0
         * with remote 5 does not.
         */
        public boolean isDefault() {
            return this.mLocalId <= 0 && this.mRemoteId <= 0;
        }

        public void setDefault() {
            mLocalId = mRemoteId = 0;
            mSubId = DEFAULT_MESSAGE_SUB_ID;
        }

        /**
         * A null source gives local 0, remote 0, sub 0; the conversation ID is not copied, so the
         * copy gets a fresh one from getConversationID.
         */
        public MessageID(MessageID msgID) {
            this(msgID == null ? 0 : msgID.getLocalId(),
                    msgID == null ? 0 : msgID.getRemoteId(),
                    msgID == null ? DEFAULT_MESSAGE_SUB_ID : msgID.getSubId());
        }

        public MessageID(long id, int subId) {
            this(id, 0, subId);
        }

        public long getRemoteId() {
            return mRemoteId;
        }

        public void setRemoteId(long remoteId) {
            mRemoteId = remoteId;
        }

        public long getLocalId() {
            return mLocalId;
        }

        public void setLocalId(long id) {
            mLocalId = id;
        }

        public int getSubId() {
            return mSubId;
        }

        public void setSubId(int subId) {
            mSubId = subId;
        }

        /**
         * Compares local and sub ids only, ignoring the remote id that equals(Object) also
         * accepts.
         */
        public boolean equals(long id, int subId) {
            return (getLocalId() == id && getSubId() == subId);
        }

        ConversationItem.ConversationID mConversationID;

        public ConversationItem.ConversationID getConversationID() {
            if (mConversationID == null) {
                mConversationID = new ConversationItem.ConversationID(0, 0L);
            }
            return mConversationID;
        }

        /**
         * Reading or writing any conversation field creates the ConversationID as a side effect
         * when it is still null.
         */
        public long getConversationLocalId() {
            return getConversationID().getConversationLocalId();
        }

        public long getConversationRemoteId() {
            return getConversationID().getConversationRemoteId();
        }

        public void setConversationLocalId(long ConversationId) {
            getConversationID().setConversationLocalId(ConversationId);
        }

        public void setConversationRemoteId(long remoteId) {
            getConversationID().setConversationRemoteId(remoteId);
        }

        public void setConversationType(int type) {
            getConversationID().setConversationType(type);
        }

        /**
         * Null is replaced with a ConversationID built from 0L, so the field stays non-null after
         * this call.
         */
        public void setConversationID(ConversationItem.ConversationID conversationID) {
            this.mConversationID = conversationID == null ? new ConversationItem.ConversationID(
                    0L
            ) : conversationID;
        }

        /**
         * Example: local 3, remote 8, sub 0 equals local 5, remote 8, sub 0 through the remote
         * match. Local 3, remote 0 and local 5, remote 0 differ, because remote ids must be
         * positive. Conversation IDs are not compared.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof MessageID) {
                MessageID id = (MessageID) o;
                return ((id.getLocalId() == this.getLocalId() && id.getSubId() == this.getSubId())
                        || (id.getRemoteId() > 0 && id.getRemoteId() == this.getRemoteId() && id.getSubId() == this
                        .getSubId()));
            }
            return super.equals(o);
        }

        public String toString() {
            return StringUtil.formatArguments("getConversationLocalId", getConversationLocalId(),
                    "getConversationRemoteId", getConversationRemoteId(),
                    "LocalId", getLocalId(),
                    "RemoteId", getRemoteId(),
                    "SubId", getSubId());
        }

        @Override
        public int hashCode() {
            // Only the sub id is shared by every pair that equals() accepts, so the hash uses it
            // alone: local 3, remote 8, sub 0 gives 0.
            return getSubId();
        }

    }


    /**
     * 消息聊天列表上展示的内容
     */
    public static class MessageItemListInfo {
        public String mMainInfo;
        public String mSubInfo;
        public String mLinkUrl;
    }


    /**
     * Returned by doRefreshContent in the message item subclasses; the summary goes through
     * StringUtil.getUnemptyString both when stored and when read.
     */
    static final class RefreshContentResult {
        private CharSequence mSummary;

        public CharSequence getSummary() {
            return StringUtil.getUnemptyString(mSummary);
        }

        public void setSummary(CharSequence summary) {
            this.mSummary = StringUtil.getUnemptyString(summary);
        }
    }

    // 系统类型信息扩充实体
    public static class SystemExtraInfo {
        private CharSequence mString;

        public void setString(CharSequence string) {
            mString = string;
        }

        public CharSequence getString() {
            return StringUtil.getUnemptyString(mString);
        }

        public static interface ActionType {
            static final int ACTION_TYPE_INVITATION = 100; // 邀请
            static final int ACTION_TYPE_RTX_SYNC = 101; // RTX同步
            static final int ACTION_TYPE_NOT_EXTERNAL_CONTACT = 102; // 非外部联系人
            static final int ACTION_TYPE_INVITE_WX = 103; // 邀请微信(显示邀请微信图标)
            static final int ACTION_TYPE_INVITE_QR = 104; // 邀请方式二维码（显示二维码图标）
            static final int ACTION_TYPE_QUIT_RECEIPT_MODE = 105; // 退出回执消息
            static final int ACTION_TYPE_FORWARD_MESSAGE = 106;
            static final int ACTION_TYPE_DESCRIPTION = 107;//转人工客服的提示消息
            static final int ACTION_TYPE_DOREPORT = 108;
            static final int ACTION_TYPE_JUMP_OLD_CONTACT = 109; //跳转到原版通讯录

        }

        //  服务器下发的操作类型
        private int mActionType;

        public void setActionType(int actionType) {
            this.mActionType = actionType;
        }

        public int getActionType() {
            return this.mActionType;
        }

        private long mValue;

        public long getValue() {
            return mValue;
        }

        public void setValue(long mValue) {
            this.mValue = mValue;
        }

        public WwMessage.ExtraInviteRoomMessage mInviteRoomMsg;
        // 是否是自己发起的邀请
        private boolean mInvitedBySelf;

        public boolean isInvitedBySelf() {
            return mInvitedBySelf;
        }

        public void setInvitedBySelf(boolean invitedBySelf) {
            this.mInvitedBySelf = invitedBySelf;
        }

    }

    /**
     * CLOCK_PUBLIC evaluates to 2; the clockState parameter of IMessageListItemView.setExtraState
     * documents the same 0, 1, 2 meanings.
     */
    static interface ClockMessageState {
        // 非闹钟消息
        static final int CLOCK_NONE = 0;
        // 闹钟消息分为私密消息：消息带闹钟但对应的语音消息已删除，用户点开后不会显示闹钟对应的语音消息
        static final int CLOCK_PRIVATE = 1;
        // 一般消息：消息带闹钟，语音文件存在，点开后对应消息就可以看到闹钟对应的语音消息
        static final int CLOCK_PUBLIC = CLOCK_PRIVATE + 1;
    }

    interface ReceiptionEntryType {
        static final int TYPE_NONE = 0;
        static final int TYPE_NORMAL_LEFT = 1;
        static final int TYPE_MEETING_LEFT = 2;
        static final int TYPE_MEETING_BOTTOM = 3;
    }

    static final int VOICE_MAX_DURATION = 60;

    static final int CONVERSATION_ID_OF_MESSAGE_WITHOUT_OBSERVER = -342354;

    /**
     * Same value as MessageID.DEFAULT_MESSAGE_SUB_ID; inside MessageID the nested constant shadows
     * this one.
     */
    static final int DEFAULT_MESSAGE_SUB_ID = 0;

    // 群聊展示外部联系人的人数的最大值
    static final int MAX_EXTERNAL_CORP_COUNT = 3;

    // 消息间隔多久出现时间
    static final int TIME_DESC_INTERVAL = 5 * 60;

    public static final int USER_NAMES_MAX_LENGTH = 20;
    public static final int USER_CORPS_MAX_LENGTH = 1000;

    /**
     * Returns true when the item is accepted; both implementations below return false for a null
     * item.
     */
    public static interface FilterHelper {
        public boolean filter(final MessageItem item);
    }

    public static class ContentTypeFilterHelper implements IMessageItemDefine.FilterHelper {
        /**
         * Holds the caller's array itself, so later changes to that array change what the filter
         * accepts.
         */
        private final int[] mSupportFileTypeMap;

        public ContentTypeFilterHelper(final int[] supportFileTypes) {
            mSupportFileTypeMap = supportFileTypes;
        }

        @Override
        public boolean filter(MessageItem item) {
            if (mSupportFileTypeMap == null) {
                return false;
            }
            if (item == null) {
                return false;
            }

            // 判断该文件类型是否被收录在过滤列表中
            return Ints.indexOf(mSupportFileTypeMap, item.getContentType()) >= 0;
        }
    }

    public static class ExtersionFilterHelper implements IMessageItemDefine.FilterHelper {
        /**
         * Extensions are stored as given in the constructor list; nothing here lower-cases or
         * trims them.
         */
        private final Set<String> mSupportFileTypeMap = new HashSet<String>();

        /**
         * Splits on '/': "jpg/png" yields {jpg, png}. A null or blank list leaves the set empty,
         * and filter then rejects every item.
         */
        public ExtersionFilterHelper(final String extList) {
            if (!TextUtil.isNullOrEmptyWithTrim(extList)) {
                String[] typeArray = extList.split("/");
                for (String type : typeArray) {
                    mSupportFileTypeMap.add(type);
                }
            }
        }

        @Override
        public boolean filter(MessageItem item) {
            if (item == null) {
                return false;
            }
            final String ext = item.getExtName();
            if (TextUtil.isNullOrEmptyWithTrim(ext)) {
                return false;
            }
            // Only the item's extension is lower-cased, so entries must be lower case: the list
            // "JPG" never matches, while "jpg" matches an item extension of "JPG".
            return mSupportFileTypeMap.contains(ext.toLowerCase());
        }
    }

}
