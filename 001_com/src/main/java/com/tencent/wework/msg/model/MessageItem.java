package com.tencent.wework.msg.model;
import android.graphics.Point;
import android.text.TextUtils;
import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.pstn.model.WwPstncb;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.msg.model.databinding.Factory;
import com.tencent.wework.msg.model.databinding.MessageBuilder;
import com.tencent.wework.msg.model.databinding.MessageContext;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.TeamCommon;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MessageItem<T extends MessageNano> extends QuotableMessageItem
    implements UnitFactory.MainUnitInfoInterface, IMessageObserver {
    public @interface FileState {
        int ENABLE_DOWNLOAD = 0;
        int IN_TRANSMITTING = 1;
        int ERROR = 2;
        int EXCEED_IDC_FILE_SIZE_LIMIT = 3;
    }

    private final static String TAG = "MessageItem";

    static final int MAX_EXTERNAL_CORP_COUNT = 3;
    static final int USER_CORPS_MAX_LENGTH = 1000;
    static final int USER_NAMES_MAX_LENGTH = 20;
    public final static int VOICE_MAX_DURATION = 60;
    private final static int TIME_DESC_INTERVAL = 5 * 60;
    private static final int CONVERSATION_ID_OF_MESSAGE_WITHOUT_OBSERVER = -342354;//unusual identifier

    protected byte[] mAuthInfo;
    private WwRichmessage.CalendarCardMsg mCalendarCardMsg;
    private WwRichmessage.CalendarNotifyMsg mCalendarNotifyMsg;
    private WwRichmessage.ChatApplicationMsg mChatApplicationMsg;
    private WwRichmessage.CloudDiskHelperAppMsg mCloudDiskHelperMsg;
    private WwRichmessage.CloudServiceOpenTips mCloudServiceOpenTips;
    private int mDecryptRet;
    private EmojiInfo mEmojiInfo;
    private WwRichmessage.EmotionMessage mEmojiMsg;
    protected long mExtraValue;
    protected String mExtraValueStr;
    protected long mFileEncryptSize;
    protected byte[] mFileEncrypt_key;
    protected String mFileId;
    protected byte[] mFileRandomKey;
    protected byte[] mFileSessionId;
    protected long mFileSize;
    /**
     * Starts at 0, which is ENABLE_DOWNLOAD, until it is assigned.
     */
    @FileState
    protected int mFileState;
    private int mFileTypeImageId;
    protected boolean mIsHasHd;
    private boolean mIsInvitedBySelf;
    protected byte[] mMd5;
    private String mMidThumbnailFileId;
    private WwRichmessage.OutFileSendFailMsg mOutFileSendFailMsg;
    private WwRichmessage.PersonalCard mPersonalCard;
    private WwRichmessage.BurnMessage mReadBurnMsg;
    private boolean mReceiptAllRead;
    private boolean mReceiptAllUnRead;
    private boolean mReceiptReadPreferred;
    private CharSequence mReceiptStatusInfo;
    protected String mThumbnailFileId;
    protected int mVoiceTime;
    private int mMessageType = 0;
    private CharSequence mTitle = null;
    private String mPhotoUrl = null;
    private int mPhotoDefaultResId = 0;
    private long mLastTime = 0L;
    private String mTimeDesc = null;
    protected String mUrl = null;
    protected Point mPicSize = null;
    protected String mDescription = null;
    private CharSequence mClockDesc = null;
    private boolean mIscomplex = false;
    protected int mVideoDuration = 0;
    private long mTimeStampInMillis = 0L;
    protected String mVideoDurationDesc = null;
    private int mClockState = 0;
    private long mSendErrorCode = 0L;
    private boolean mHasRead = false;
    private byte[] mAppInfo = null;
    private WwRichmessage.RichMessage mRichMessage = null;
    private WwRichmessage.FileMessage mFileMessage = null;
    private WwRichmessage.ForwardMessages mForwardMessages = null;
    private WwRichmessage.LocationMessage mLocationMessages = null;
    private LocationListManager.LocationDataItem mLocationDataItem = null;
    private WwRichmessage.LinkMessage mLinkMessage = null;
    private WwRichmessage.VideoMessage mVideoMessage = null;
    private WwRichmessage.AdminMessage mAdminMessage = null;
    private WwPvmerge.PVMergeSingleConvMsg mPVMergeSingleConvMessage = null;
    private WwMail.NewMailTips mMail = null;
    private WwRichmessage.ModifyEmailMessage mModMail = null;
    private WwRichmessage.Card mCard = null;
    private TeamCommon.ApplicationRecord mApplicationRecord = null;
    private WwRichmessage.ApplyMessage mApplyMsg = null;
    private WwRichmessage.AppMessage mAppMessage = null;
    private MessageNano mMessageEntity = null;
    private byte[] mOriginalData = null;
    private int mAtMeCount = 0;
    private int mAtAllCount = 0;
    private User mUser = null;
    private boolean mHasReceiption = false;
    private boolean mIsReceivedReceiptionAcked = false;
    private boolean mIsVoiceUnread = false;
    private int mReceiptionAckSendState = 0;
    private int mSentReceiptionUnreadCount = -1;
    private List<Long> mSentReceiptionUnreadUserIdList = null;
    private List<Long> mSentReceiptionReadUserIdList = null;
    private long mDevInfo = 0L;
    private List<CharSequence> mReferenceContentList = null;
    private int mObserverState = -1;
    protected int mAutoLinkMask = 0;
    protected WwRedenvelopes.HongBaoMsgContent mRedEnvelopeMsg = null;
    private WwRedenvelopes.HongBaoAckedMsgContent mRedEnvAckMsg = null;
    private WwRedenvelopes.LiShiMsgContent mLishiMsg = null;
    private String mSenderName = null;
    private long mFromCorp = 0L;
    private WwMessage.ExtraSourceApp mSourceApp = null;
    protected WwMessage.ExtraInviteRoomMessage mInviteRoomMsg = null;
    private int mReceiptEntryType = 0;
    protected int mInviteType = 0;
    protected int mRecordType = 0;
    protected int mAcceptPlatform = 0;
    protected int mValidPlatform = 0;
    protected String mImei = null;
    protected String mExtraUrl = null;
    private int mDefaultIcon = 0;
    protected int mExtraContentType = -1;
    protected CharSequence mExtraContent = null;
    private int mExtraState = 0;
    protected CharSequence mSubDesc = null;
    private String mAdditionalLink = null;
    private int mAdditionalState = 0;
    private boolean mIsFromCollect = false;
    private boolean mIsHadReadBurn = false;
    private boolean mIsSaas = false;
    private WwRichmessage.CheckinPushMessage mCheckinPushMessage = null;
    private Random mRandom = null;
    private long mReceiverId = -1L;
    private ArrayList<MessageItem.MessageItemListInfo> mListInfoList;

    private static final Factory factory = new Factory();
    static {
        // A builder reuses chain.outputMessageItem when an earlier step has already supplied one.
        // It creates a fresh ImageMessageItem only when that field is null. Either way createItem
        // fills the item from the chain's conversation and message. The builder is registered with
        // the numbers listed after it.
        factory.register(new MessageBuilder() {
            @Override
            public MessageItem build(MessageContext context, Chain chain) {
                if (chain.outputMessageItem == null) {
                    chain.outputMessageItem = new ImageMessageItem();
                }
                return MessageItem.createItem(chain.outputMessageItem, chain.conversation, chain.msg);
            }
        }, 7, 14, 19, 48);
        // Follows the same reuse rule as the image builder, with VideoMessageItem as the fresh
        // instance.
        factory.register(new MessageBuilder() {
            @Override
            public MessageItem build(MessageContext context, Chain chain) {
                if (chain.outputMessageItem == null) {
                    chain.outputMessageItem = new VideoMessageItem();
                }
                return MessageItem.createItem(chain.outputMessageItem, chain.conversation, chain.msg);
            }
        }, 5, 17, 23, 22, 51);
    }

    public static final int DEFAULT_MESSAGE_SUB_ID = 0;

    @Override
    public Common.GovUnitInfo getMainUnitInfo() {
        ConversationEngineDefine.UserAbstract userAbstract
                = ConversationEngine.getInstance().getUserAbstractFromCache(getSenderId());
        // Reads only the cached user abstract. Returns null when the sender is not in the cache or
        // has no user.
        if (userAbstract != null && userAbstract.getUser() != null) {
            return userAbstract.getUser().getMainUnitInfo();
        }
        return null;
    }

    @Override
    public CharSequence getMainUnitName() {
        ConversationEngineDefine.UserAbstract userAbstract
                = ConversationEngine.getInstance().getUserAbstractFromCache(getSenderId());
        // Also returns null when isOnlySaasUser() is true, so callers must handle null even for
        // cached senders.
        if (userAbstract == null || userAbstract.getUser() == null || userAbstract.getUser().isOnlySaasUser()) {
            return null;
        }
        return userAbstract.getUser().getMainUnitName();
    }

    public static class MessageItemListInfo {
        public String mMainInfo;
        public String mSubInfo;
        public String mLinkUrl;
    }

    @Override
    public void setFileId(String mFileId) {
        // Stored as given, null included; getFileId is the accessor that normalises it.
        this.mFileId = mFileId;
    }

    public static int[] kContentFileTypeArray = {
            8,
            15,
            20,
            49,
            102
    };

    public void setMessageType(int mMessageType) {
        this.mMessageType = mMessageType;
    }

    public static int getMessageType(WwMessage.Message message) {
        // Returns -1 for a null message, which differs from the 0 that mMessageType starts with.
        if (null == message)
            return -1;
        return message.contentType;
    }

    @Override
    public CharSequence getPreviewContent() {
        return getContent();
    }

    public static int getMessageType(Message message) {
        // Null-safe at both levels: a null msg gives -1, and a null getInfo() reaches the overload
        // above, which also gives -1.
        return message != null ? getMessageType(message.getInfo()) : -1;
    }

    public int getMessageType() {
        return mMessageType;
    }

	public boolean isEncryptFail() {
		// Plain messages never count as failed. Only encrypted messages whose decryption did not
		// succeed do.
		return isEncryptMessage() && !isMessageDecryptSucc();
	}

	/**
	 * Every list is allocated up front, so on an item built here the getters return an empty list
	 * rather than null.
	 */
	public MessageItem() {
		mSentReceiptionUnreadUserIdList = new ArrayList<Long>();
		mSentReceiptionReadUserIdList = new ArrayList<Long>();
        mReferenceContentList = new ArrayList<>();
        mListInfoList = new ArrayList<>();
	}

    /**
     * Copies only the ids, send time, sender and conversation. The default constructor does not
     * run here, so the receipt id lists, the reference list and the list info list stay null in a
     * copy, and their getters return null for it.
     */
    public MessageItem(MessageItem msg) {
        setLocalId(msg.getLocalId());
        setRemoteId(msg.getRemoteId());
        mSendTime = msg.mSendTime;
        mSenderId = msg.mSenderId;
        setConversationId(msg.getConversationId());
    }

    public static boolean isRevoked(WwMessage.Message msg) {
        if(null == msg) return false;
        return isRevoked(msg.flag);
    }

    public static boolean isRevoked(Message msg) {
        if(null == msg) return false;
        // A null getInfo() result is handled by the WwMessage.Message overload, which returns
        // false.
        return isRevoked(msg.getInfo());
    }

    public static boolean isRevoked(int flag) {
        return WwUtil.completeMatch(flag, 32L);
    }

    public static boolean isRevokedByAck( WwMessage.Message msg ) {
        if(null == msg) return false;
        return isRevokedByAck(msg.flag);
    }

    public static boolean isRevokedByAck(Message msg) {
        if(null == msg) return false;
        return isRevokedByAck(msg.getInfo());
    }

    /**
     * 4128 is 32 + 4096, so this mask holds the bit 32 that isRevoked tests, plus 4096.
     */
    public static boolean isRevokedByAck(int flag) {
        return WwUtil.completeMatch(flag, 4128L);
    }

    public boolean isGroupNotice() {
        return isGroupNotice(getFlag());
    }

    private static boolean isGroupNotice( int flag ) {
        // 65536 is 2^16, checked with completeMatch like the revoke masks.
        return WwUtil.completeMatch(flag, 65536L);
    }

    public static boolean isGroupNotice(WwMessage.Message msg) {
        if(null == msg) return false;
        return isGroupNotice(msg.flag);
    }

    public boolean isReadBurn() {
        // Read-burn 262144 (2^18), had-burn 524288 (2^19) and reading 1048576 (2^20) are separate
        // bits, each tested on its own with hasBit.
        return WwUtil.hasBit( getFlag(), 262144L );
    }

    public static boolean isHadBurn(WwMessage.Message msg) {
        if(null == msg) return false;
        return isHadBurn( msg.flag );
    }

    public static boolean isHadBurn(int flag ) {
        return WwUtil.hasBit(flag, 524288L);
    }

    public boolean isHadBurn() {
        return isHadBurn(getFlag());
    }

    public static boolean isReadBurnReading(WwMessage.Message msg) {
        if(null == msg) return false;
        return isReadBurnReading(msg.flag);
    }

    public static boolean isReadBurnReading(int flag ) {
        return WwUtil.hasBit(flag, 1048576L);
    }

    public boolean isReadBurnReading() {
        return isReadBurnReading(getFlag());
    }

    public static boolean isClockReminder( WwMessage.Message msg ) {
        if(null == msg) return false;
        return isClockReminder(msg.contentType);
    }

    public static boolean isMultiPVMergeMsg(WwMessage.Message msg) {
        if (null == msg) return false;
        // Checks the same two content types as isSystemPVMergeMultiMessage, so the two must change
        // together.
        return (msg.contentType == 1018)
                || (msg.contentType == 1015);
    }


    public static boolean isClockReminder(Message msg) {
        if (null == msg)
            return false;

        return isClockReminder(msg.getInfo());
    }

    public static boolean isPVMergeReminder(Message msg) {
        if(null == msg)
            return false;

        return isPVMergeReminder(msg.getInfo());
    }

    /**
     * Any exception, including a null msg or a null getInfo() result, gives false instead of
     * propagating.
     */
    public static boolean isContentType(Message msg, int contentType) {
        try {
            return msg.getInfo().contentType == contentType;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPVMergeReminder(WwMessage.Message msg) {
        if(null == msg)
            return false;

        return isPVMergeReminder(msg.contentType);
    }

    public static boolean isTextControl( WwMessage.Message message) {
    	if( null == message )
    		return false;
    	
		return isTextControl(message.contentType);
	}

    public static boolean isRoomChangeTips( WwMessage.Message message) {
        if( null == message )
            return false;

        return isRoomChangeTips(message.contentType);
    }

    public static boolean isRoomNoticeTips( WwMessage.Message message) {
        if( null == message )
            return false;

        return isRoomNoticeTips(message.contentType);
    }

    public boolean isClockReminder() {
        return 1010 == mContentType;
    }

    public boolean isRoomChangeTips() {
        return 1022 == mContentType;
    }

    public static boolean isOutFileSendFail(WwMessage.Message message) {
        if (null == message)
            return false;
        return isOutFileSendFail(message.contentType);
    }

    public boolean isCloseCloudServiceOpenTips() {
        return 600 == mContentType;
    }

    public static boolean isCloseCloudServiceOpenTips(WwMessage.Message message) {
        if (null == message)
            return false;
        return isCloseCloudServiceOpenTips(message.contentType);
    }

    public boolean isOutFileSendFail() {
        return 1500 == mContentType;
    }

    /**
     * @return 是否是公众的消息
     * */
    public boolean isPublicClock() {
        // Bits 128 and 64 are tested independently, so one flag can report both public and private
        // clock.
        return WwUtil.hasBit( getFlag(), 128L );
    }

    /**
     * @return 是否是私有的提醒
     * */
    public boolean isPrivateClock() {
        return WwUtil.hasBit( getFlag(), 64L);
    }

    public static boolean isAnnounce(Message msg) {
        if(null == msg)
            return false;

        return isAnnounce(msg.getInfo());
    }
    
    public static boolean isAnnounce(WwMessage.Message msg) {
        if(null == msg)
            return false;
        return isAnnounce(msg.convType, msg.conversationId);
    }
    
    // 判断是否是普通群公告
    public boolean isAnnounce() {
        // Uses the remote conversation id, not the local one.
        return isAnnounce(getConversationType(), getRemoteConversationId());
    }

    /**
     * @return 是否是红包消息
     * */
    public static boolean isRedEnvelopeMsg( Message msg ) {
        // Unlike the other Message overloads, this one has no null check, so msg must not be null.
        return isRedEnvelopeMsg(msg.getInfo());
    }

    /**
     * @return 是否是红包消息
     * */
    public static boolean isRedEnvelopeMsg( WwMessage.Message msg ) {
    	if(null == msg)
    		return false;
        return msg.contentType == 26;
    }

    public static boolean isAtMeIncentiveRedEnvelopeMsg(WwMessage.Message msg) {
        if (null == msg)
            return false;
        // Only content type 26 is parsed. Content that fails to parse is logged and reported as
        // false rather than thrown.
        if (msg.contentType != 26) {
            return false;
        }

        WwRedenvelopes.HongBaoMsgContent envelope = null;
        try {
            envelope = WwRedenvelopes.HongBaoMsgContent.parseFrom(msg.content);
        } catch (Exception ex) {
            WwLog.w(TAG, "generateRedEnvelopeSummary error", ex.getMessage());
        }

        if (envelope == null) {
            return false;
        }
        return isAtMeIncentiveRedEnvelope(envelope);
    }


    /**
     * @return 是否是电话卡片
     * */
    public static boolean isPstn(Message msg) {
        if(null == msg)
            return false;
        return isPstn(msg.getInfo());
    }

    /**
     * @return 是否是电话卡片
     * */
    public static boolean isPstn(WwMessage.Message msg) {
        if(null == msg)
            return false;
        return msg.contentType == 12;
    }

    /**
     * @return 获得pstn card 的描述
     * */
    public static String getPstnCardNoticeDescription(WwMessage.Message msg) {
        // Returns "" for a null message, a non-PSTN message or unparsable content. A parse failure
        // is only logged.
        String description = "";
        if (null != msg && isPstn(msg)) {
            try {
                description = WwPstncb.WWPstnData.parseFrom(msg.content)
                    .carditem.description;
            } catch (Exception ex) {
                WwLog.w(TAG, "getPstnCardNoticeDescription", ex);
            }
        }

        return description;
    }

    /**
     * @return 判断是否是邮件消息
     * */
    public static boolean isMail(Message msg) {
		if(null == msg)
			return false;
		
        return isMail(msg.getInfo());
	}

    public static boolean isApply(Message msg) {
        if(null == msg)
            return false;

        return isApply(msg.getInfo());
    }

    public static boolean isApply(WwMessage.Message msg) {
        if(null == msg)
            return false;
        // Both conditions must hold: conversation type 3 and one exact conversation id. The
        // sibling checks use 10040, 10090, 10004, 10034 and 10049 in the same way.
        return msg.convType == 3 && msg.conversationId == 10017;
    }

    public static boolean isApplyComm(WwMessage.Message msg) {
        if(null == msg)
            return false;
        return msg.convType == 3 && msg.conversationId == 10040;
    }

    public static boolean isOtherCorpMsg(WwMessage.Message msg) {
        if (null == msg)
            return false;
        return msg.convType == 3 && msg.conversationId == 10090;
    }

    /**
     * @return 判断是否是邮件消息
     * */
    public static boolean isMail(WwMessage.Message msg) {
		if(null == msg)
			return false;
		
		return msg.convType == 3 && msg.conversationId == 10004;
	}

    /**
     * @return 是否是同事圈BBS新feed消息
     * */
    public static boolean isColleagueBBS(Message msg) {
        if(null == msg)
            return false;

        return isColleagueBBS(msg.getInfo());
    }

    /**
     * @return 是否是同事圈BBS新feed消息
     * */
    public static boolean isColleagueBBS(WwMessage.Message msg) {
        if(null == msg)
            return false;
        // When this config switch is off, no message counts as a colleague BBS feed, whatever its
        // conversation.
        if (!WwConfig.IS_COLLEAGUE_BBS_ENABLED) {
            return false;
        }
        return msg.convType == 3 && msg.conversationId == 10034;
    }

    /**
     * @return 判断是否是日程消息
     * */
    public static boolean isCalendarSchedule(Message msg) {
        if(null == msg)
            return false;

        return isCalendarSchedule(msg.getInfo());
    }

    /**
     * @return 是否是日程消息
     * */
    public static boolean isCalendarSchedule(WwMessage.Message msg) {
        if(null == msg)
            return false;
        return msg.convType == 3 && msg.conversationId == 10049;
    }

    /**
     * @return 判断是否是公务通小助手
     * */
    public static boolean isAppAdmin(Message msg) {
        if(null == msg)
            return false;

        return isAppAdmin(msg.getInfo());
    }

    /**
     * @return 是否是公务通小助手
     * */
    public static boolean isAppAdmin(WwMessage.Message msg) {
    	if(null == msg)
    		return false;
    	
    	// Content type 0 also matches, so a message whose contentType was left at 0 is counted
    	// here.
    	return msg.contentType == 501 ||
                msg.contentType == 0;
    }
    /**
     * @return 是否是名片
     * */
    public static boolean isCard(Message msg) {
		if(null == msg)
			return false;
		
		// A null msg returns false, but getInfo() is dereferenced, so a non-null msg must have
		// non-null info. Content types 31, 32 and 33 all count as a card.
		return msg.getInfo().contentType == 33 || 
		       msg.getInfo().contentType == 32 ||
		       msg.getInfo().contentType == 31;
	}

    public static boolean isPersonalCard(Message msg) {
		if(null == msg)
			return false;
		
		// Same precondition as isCard: getInfo() must not be null.
		return msg.getInfo().contentType == 41;
	}

    //是否是回执消息
    public boolean isReceiption() {
        return  isReceiption(getContentType());
    }

    //进群的系统消息
    public boolean isSystemAddMemberMessage() {
        return isSystemAddMemberMessage(getContentType());
    }

    public boolean isSystemRedEnvelopeAckMessage() {
        return getContentType() ==  1013;
    }

    public boolean isSystemPVMergeMultiMessage() {
        // Keep this in step with the static isMultiPVMergeMsg.
        return ( ( getContentType() ==  1018 ) ||
                ( getContentType() == 1015) );
    }

    public boolean isRedEnvlopeMsg() {
        return getContentType() == 26;
    }

    public boolean isFileP2PMsg() {
        return getContentType() == 34;
    }

    public boolean isPersonalCardMsg() {
        return getContentType() == 41;
    }

    // 开启回执消息模式的
    public boolean isReceiptModeStartMessage() {
        return isReceiptModeStartMessage(mContentType);
    }

    // 群被解散了提示消息
    public boolean isSystemRoomDismissMessage() {
        return 1023 == getContentType();
    }

    public List<Long> getSentReceiptionUnreadUserIdList() {
    	// Returns the backing list itself, so callers' changes apply to this item. It is null on
    	// items made by the copy constructor.
    	return mSentReceiptionUnreadUserIdList;
    }
    
    public List<Long> getSentReceiptionReadUserIdList() {
    	// Same as the unread list: this is the live list, and it is null on copies.
    	return mSentReceiptionReadUserIdList;
    }

    public CharSequence getTitle() {
        // Never null: a null title and an empty title both come back as "".
        return TextUtils.isEmpty(mTitle) ? "" : mTitle;
    }


    public String getPhotoUrl() {
        return mPhotoUrl;
    }
    
    public void setPhotoDefaultResId(int resId) {
        mPhotoDefaultResId = resId;
    }

    public int getPhotoDefaultResId() {
        return mPhotoDefaultResId;
    }
    
    public CharSequence getExtraContent() {
        return StringUtil.getUnemptyString(mExtraContent);
    }

    public long getExtraValue() {
        return mExtraValue;
    }

    public final CharSequence getReceiptStatusInfo() {
        return StringUtil.getUnemptyString(mReceiptStatusInfo);
    }

    public int getExtraContentType() {
        return mExtraContentType;
    }

    public long getTimeStamp() {
        return mTimeStampInMillis;
    }

    public void setTimeStamp(long mTimeStamp) {
        this.mTimeStampInMillis = mTimeStamp;
    }

    @Override
    public List<CharSequence> getReferenceContent() {
        // Returns the live list, which is null on items made by the copy constructor.
        return mReferenceContentList;
    }

    public static int getSendTime(WwMessage.Message message) {
        // Returns -1 for a null message.
        return message != null ? message.sendTime : -1;
    }

    private void setFileUrl(String url) {
        // A null or empty url is ignored, and the current image URL is kept.
        if (!TextUtils.isEmpty(url)) {
            updataImageUrl(url);
        }
    }

    @Override
    public String getFileId() {
        return StringUtil.getUnemptyString(mFileId).toString();
    }

    public String getDescription() {
        // Returns the file size description, not mDescription.
        return getFileSizeDesc();
    }

    public String getFileUrl() {
        // Returns "" for a null or empty URL, in the same way as getTitle.
        return TextUtils.isEmpty(mUrl)
                ? "" : mUrl;
    }

    public String getVideoUrl() {
        return StringUtil.toString(mExtraUrl);
    }

    /**
     * 获取附加链接。
     */
    public String getExtraUrl() {
        return StringUtil.getUnemptyString(mExtraUrl).toString();
    }

    public void setRead(boolean isRead) {
        mHasRead = isRead;
    }

}
