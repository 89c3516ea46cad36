/*
 * Base model for one chat message item. It wraps a foundation Message and adds display fields:
 * sender, status, flags, send time, sequence, summary and content. Every id lives in one lazily
 * created MessageID, which also holds the conversation id, so the id setters and the conversation
 * setters all write into that shared object. Subclasses supply content refresh and a per-mode view
 * type through the abstract methods, and inherit neutral defaults (null, zero, empty) for the
 * announcement, emoji, clock, mention and forward accessors. Ordering goes through doCompare,
 * which both compareTo and MessageComparator use.
 */
package com.tencent.wework.msg.model;

import com.tencent.android.support.util.StringUtil;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.common.model.MutablePair;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class MessageBaseItem implements IMessageItem, IMessageItemDefine, Comparable<MessageBaseItem> {
    private static final String TAG = "MessageBaseItem";

    protected Message mMessage;

    protected long mRefRemoteMsgId; // 引用的源MessageId

    // 消息类型
    protected int mContentType = 0;

    // 消息列表本地显示顺序号
    private int mDisplaySeqenceNo = -1;

    private MutablePair<Long, Integer> mGroupedID;

    // 消息序列号
    private long mSeq = 0L;

    // 发送者ID
    protected long mSenderId = 0L;

    // 消息发送状态
    protected int mStatus = 0;

    // 消息属性
    protected int mFlag = 0;

    // 发送时间
    protected long mSendTime;

    // 消息首行
    protected CharSequence mSummary = "";

    private int mCodeLanguageType = 0;

    /**
     * Stays null until getMessageID() first runs. It holds the local, remote and sub ids and the
     * conversation id, so it is reached through that getter and never read directly.
     */
    private IMessageItemDefine.MessageID mMessageID;

    protected int mViewType = 4;

    protected CharSequence mContent = "";

    /**
     * Process-wide override for isServerSendFailed(). When null, each outgoing item decides from
     * its own remote id; when true or false, that answer is forced for every outgoing item.
     */
    public static Boolean sIsServerSendFailed = null;

    /**
     * Copies only the local id, remote id, send time, sender id and conversation local id. The sub
     * id, remote conversation id, conversation type, content, status and the wrapped Message keep
     * their current values.
     */
    public void copyFrom(MessageBaseItem messageBaseItem) {
        setLocalId(messageBaseItem.getLocalId());
        setRemoteId(messageBaseItem.getRemoteId());
        setSendTime(messageBaseItem.getSendTime());
        setSenderId(messageBaseItem.getSenderId());
        setConversationId(messageBaseItem.getConversationId());
    }

    public void setMessage(Message message) {
        mMessage = message;
    }

    @Override
    public final Message getMessage() {
        return mMessage;
    }

    public final Message getOriginalMessage() {
        return getMessage();
    }

    /**
     * When no Message is wrapped, it returns a freshly built WwMessage.Message, so callers get a
     * non-null object in that case. That fallback is built on each call and is not stored.
     */
    public WwMessage.Message getMessageInfo() {
        WwMessage.Message msg = new WwMessage.Message();
        return getMessage() != null ? getMessage().getInfo() : msg;
    }

    /**
     * Creates the MessageID on first access and caches it. Every id getter and setter below
     * therefore works on this one instance, and a getter called before any setter reads whatever a
     * new MessageID starts with.
     */
    public final IMessageItemDefine.MessageID getMessageID() {
        IMessageItemDefine.MessageID tmp = mMessageID;
        if (tmp == null) {
            tmp = new IMessageItemDefine.MessageID();
            mMessageID = tmp;
        }
        return tmp;
    }

    public final void setLocalId(long localId) {
        getMessageID().setLocalId(localId);
    }

    public final long getLocalId() {
        return getMessageID().getLocalId();
    }

    public final void setRemoteId(long remoteId) {
        getMessageID().setRemoteId(remoteId);
    }

    public final long getRemoteId() {
        return getMessageID().getRemoteId();
    }

    public final void setSubId(int subId) {
        getMessageID().setSubId(subId);
    }

    public final int getSubId() {
        return getMessageID().getSubId();
    }

    /**
     * The generic id is the local id, not the server (remote) id.
     */
    public final long getId() {
        return getLocalId();
    }

    @Override
    public final void setContentType(int contentType) {
        mContentType = contentType;
    }

    @Override
    public final int getContentType() {
        return mContentType;
    }

    public final void setSendTime(long sendTime) {
        mSendTime = sendTime;
    }

    public final long getSendTime() {
        return mSendTime;
    }

    public final int getDisplaySeqenceNo() {
        return mDisplaySeqenceNo;
    }

    public final void setDisplaySeqenceNo(int mDisplaySeqenceNo) {
        this.mDisplaySeqenceNo = mDisplaySeqenceNo;
    }

    /**
     * The conversation id belongs to the MessageID, so the conversation setters below change the
     * object that getMessageID() returns.
     */
    public final ConversationItem.ConversationID getConversationID() {
        return getMessageID().getConversationID();
    }

    public final void setConversationId(long conversationId) {
        getConversationID().setConversationLocalId(conversationId);
    }

    public final long getConversationId() {
        return getConversationID().getConversationLocalId();
    }

    public final void setRemoteConversationId(long conversationId) {
        getConversationID().setConversationRemoteId(conversationId);
    }

    public final long getRemoteConversationId() {
        return getConversationID().getConversationRemoteId();
    }

    public final void setConversationType(int conversationType) {
        getConversationID().setConversationType(conversationType);
    }

    public final int getConversationType() {
        return getConversationID().getConversationType();
    }

    private WwConversation.Conversation mFromConversation;
    public final WwConversation.Conversation getFromConversation() {
        return mFromConversation;
    }
    /**
     * A null conversation is ignored, leaving both the stored conversation and the conversation
     * ids unchanged. Otherwise its id, remoteId and type are copied into the conversation id,
     * overwriting anything set earlier through setConversationId or setRemoteConversationId.
     */
    public final void setFromConversation(WwConversation.Conversation conversation) {
        if (conversation == null) {
            return;
        } else {
            mFromConversation = conversation;
        }
        if (mFromConversation != null) {
            getConversationID().setConversationLocalId(mFromConversation.id);
            getConversationID().setConversationRemoteId(mFromConversation.remoteId);
            getConversationID().setConversationType(mFromConversation.type);
        }
    }
    /**
     * Returns true only when three things hold: ConversationEngine knows the conversation, its
     * type is MSG_TYPE_ROOM, and the sender resolves to a user whose isConversationApi() is true.
     * An unknown conversation, any other type, or an unresolved user gives false.
     */
    public static boolean isMessageItemAppUserSendInRoom(long conversationId, long senderId) {
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (conversationItem != null && conversationItem.getConversationType() == MessageType.MSG_TYPE_ROOM) {
            ConversationEngineDefine.UserAbstract userAbstract = ConversationEngine.getInstance().getUser(senderId, conversationId);
            if (userAbstract != null && userAbstract.getUser() != null) {
                return userAbstract.getUser().isConversationApi();
            }
        }
        return false;
    }

    /**
     * An unknown conversation gives false instead of failing.
     */
    public static boolean isAppConversationWithHead(long conversationId) {
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        return conversationItem != null ? conversationItem.isAppConversationWithHead() : false;
    }

    public void setRefRemoteMsgId(long messageId) { mRefRemoteMsgId = messageId; }

    public long getRefRemoteMsgId() {
        return mRefRemoteMsgId;
    }

    public final void setSequence(long seq) {
        mSeq = seq;
    }

    public final long getSeqence() {
        return mSeq;
    }

    @Override
    public final void setSenderId(long senderId) {
        mSenderId = senderId;
    }

    public long getSenderId() {
        return mSenderId;
    }

    /**
     * All isOutgoing overloads end here: the sender counts as outgoing when
     * MessageItem.isLoginUser says so. The Message and WwMessage.Message overloads return false
     * for null before reaching this.
     */
    public static boolean isOutgoing(long senderId) {
        return MessageItem.isLoginUser(senderId);
    }

    public static boolean isOutgoing(WwMessage.Message msg) {
        boolean outgoing = false;
        if (msg != null) {
            outgoing = isOutgoing(msg.sender);
        }
        return outgoing;
    }

    public static boolean isOutgoing(Message msg) {
        boolean outgoing = false;
        if (msg != null) {
            outgoing = isOutgoing(msg.getInfo());
        }
        return outgoing;
    }

    public boolean isOutgoing() {
        return isOutgoing(getSenderId());
    }

    public final void setStauts(int stauts) {
        mStatus = stauts;
    }

    public final int getStatus() {
        return mStatus;
    }

    /**
     * Only outgoing items can count as failed. With the override null, an outgoing item with
     * remote id 0 returns true and one with remote id 123 returns false. A non-null override
     * replaces that remote id test for all outgoing items.
     */
    public final boolean isServerSendFailed() {
        if (isOutgoing()) {
            if (sIsServerSendFailed == null ? getRemoteId() == 0 : sIsServerSendFailed.booleanValue()) {
                return true;
            }
        }
        return false;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public final int getFlag() {
        return mFlag;
    }

    public int getmCodeLanguageType() {
        return mCodeLanguageType;
    }

    public void setmCodeLanguageType(int mCodeLanguageType) {
        this.mCodeLanguageType = mCodeLanguageType;
    }

    protected abstract IMessageItemDefine.RefreshContentResult doRefreshContent();

    /**
     * 消息项类型
     * */
    public final void setViewType(int viewType) {
        mViewType = viewType;
    }

    public final int getViewType() {
        return mViewType;
    }

    /**
     * Subclass hook that computes a view type for the given mode. It is separate from the stored
     * value returned by the final getViewType(), which changes only through setViewType.
     */
    protected abstract int getViewType(boolean main);

    /**
     * Both this setter and getContent pass the value through StringUtil.getUnemptyCharSequence.
     * Reads are therefore normalised even if a subclass assigns mContent directly.
     */
    public void setContent(CharSequence content) {
        mContent = StringUtil.getUnemptyCharSequence(content);
    }

    public final CharSequence getContent() {
        return StringUtil.getUnemptyCharSequence(mContent);
    }

    public CharSequence getSummary() {
        return StringUtil.getUnemptyCharSequence(mSummary);
    }

    public void setSummary(CharSequence summary) {
        mSummary = StringUtil.getUnemptyCharSequence(summary);
    }

    /**
     * Defaults to the displayed content; subclasses override it when the input text differs.
     */
    @Override
    public CharSequence getInputContent() {
        return getContent();
    }

    @Override
    public int getSourceConversationType() {
        return getConversationType();
    }

    /**
     * Items without announcement data return null from the string getters, 0 for the attachment
     * count and false for security. The final URL getter alone returns an empty string.
     */
    @Override
    public String getAnnouncementID() {
        return null;
    }

    @Override
    public String getAnnouncementNewUrl() {
        return null;
    }

    @Override
    public String getAnnouncementSenderName() {
        return null;
    }

    @Override
    public String getAnnouncementTitle() {
        return null;
    }

    @Override
    public String getAnnouncementAbstract() {
        return null;
    }

    @Override
    public String getAnnouncementPicUrl() {
        return null;
    }

    @Override
    public int getAnnouncementAttachmentCount() {
        return 0;
    }

    @Override
    public boolean isAnnouncementSecurity() {
        return false;
    }

    @Override
    public String getAnnouncementFinalUrl() {
        return "";
    }

    /**
     * Returns a new empty read-only list on each call, so callers can iterate without a null check
     * but cannot add to it.
     */
    @Override
    public List<CharSequence> getReferenceContent() {
        List<CharSequence> resultList = new ArrayList<>();
        return Collections.unmodifiableList(resultList);
    }

    @Override
    public EmojiInfo getEmojiInfo() {
        return null;
    }

    /**
     * Does nothing here, so getEmojiInfo() stays null unless a subclass overrides both.
     */
    @Override
    public void setEmojiInfo(EmojiInfo emojiInfo) {

    }

    @Override
    public void setEmojiContent(WwRichmessage.EmotionMessage emotionMessage, boolean hightQuality, boolean isonlyForShare) {

    }

    @Override
    public int getClockState() {
        return 0;
    }

    @Override
    public CharSequence getClockDesc() {
        return "";
    }

    @Override
    public int getAtAllCount() {
        return 0;
    }

    @Override
    public int getAtMeCount() {
        return 0;
    }

    @Override
    public WwRichmessage.EmotionMessage getEmotionMsg() {
        return null;
    }

    @Override
    public CharSequence getH5RepresentString(MessageStatic messageStatic, int i) {
        return "";
    }

    /**
     * 会话合并转发标题：只有跟会话合并转发消息有关
     */
    @Override
    public String getForwardMessageTitle() {
        return "";
    }

    /**
     * 会话合并转发消息：只有跟会话合并转发消息有关
     */
    @Override
    public WwRichmessage.ForwardMessages getForwardMessages() {
        return null;
    }

    /**
     * Natural ordering never uses the display sequence; MessageComparator constructed with true is
     * the way to sort by it.
     */
    @Override
    public int compareTo(MessageBaseItem messageItem) {
        return doCompare(this, messageItem, false);
    }

    /**
     * The same reference gives 0, a null self gives -1 and a null other gives 1. Each later key
     * counts only when both items have a usable value. First, when keepDisplaySequence is set,
     * come display numbers that differ and are above -1. Next come positive, differing remote ids,
     * then positive, differing send times, otherwise positive local ids, and the sub id breaks any
     * tie left. Example: remote ids 0 and 9 are skipped, equal send times of 100 are skipped, and
     * local ids 3 and 7 decide. If one local id were 0, diff would be 0 and the sub ids would
     * decide.
     */
    private static int doCompare(MessageBaseItem messageSelf, MessageBaseItem messageOther, boolean keepDisplaySequence) {
        if (messageSelf == messageOther) {
            return 0;
        }

        if (messageSelf == null) {
            return -1;
        }

        if (messageOther == null) {
            return 1;
        }

        int diff;

        if (keepDisplaySequence) {
            // 本地消息的顺序
            if (messageSelf.getDisplaySeqenceNo() != messageOther.getDisplaySeqenceNo()
                    && messageSelf.getDisplaySeqenceNo() > -1 && messageOther.getDisplaySeqenceNo() > -1) {
                return WwUtil.compare(messageSelf.getDisplaySeqenceNo(), messageOther.getDisplaySeqenceNo());
            }
        }

        // 消息的服务器id
        if (messageSelf.getRemoteId() > 0 && messageOther.getRemoteId() > 0
                && messageSelf.getRemoteId() != messageOther.getRemoteId()) {
            return WwUtil.compare(messageSelf.getRemoteId(), messageOther.getRemoteId());
        }

        // 消息的发送时间
        if (messageSelf.getSendTime() > 0 && messageOther.getSendTime() > 0
                && messageSelf.getSendTime() != messageOther.getSendTime()) {
            diff = WwUtil.compare(messageSelf.getSendTime(), messageOther.getSendTime());
        } else if (messageSelf.getLocalId() > 0 && messageOther.getLocalId() > 0) {
            diff = WwUtil.compare(messageSelf.getLocalId(), messageOther.getLocalId());
        } else {
            diff = 0;
        }

        // 其余相同时按子序号比较
        if (diff == 0) {
            diff = WwUtil.compare(messageSelf.getSubId(), messageOther.getSubId());
        }

        return diff;
    }

    /**
     * Comparator form of doCompare for MessageItem lists. The flag fixed at construction decides
     * whether display sequence numbers take part.
     */
    public static class MessageComparator implements Comparator<MessageItem> {
        private boolean mKeepDisplaySequence = false;

        public MessageComparator(boolean keepDisplaySequence) {
            mKeepDisplaySequence = keepDisplaySequence;
        }

        @Override
        public int compare(MessageItem messageSelf, MessageItem messageOther) {
            return doCompare(messageSelf, messageOther, mKeepDisplaySequence);
        }
    }
}
