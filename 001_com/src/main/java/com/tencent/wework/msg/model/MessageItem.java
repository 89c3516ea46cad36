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
import android.text.SpannableStringBuilder;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.JumpEmptyActivity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.WwAnnouncement;
import android.graphics.Paint;
import android.util.Log;
import com.tencent.wework.common.controller.FileDownloadEngine;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import android.util.Base64;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.login.model.AccountHelper;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.enterprise.attendance.controller.Attendances;
import com.tencent.wework.enterprise.worklog.controller.WorkLogStatic;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.namecard.util.NameCards;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import androidx.annotation.Nullable;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.msg.model.autogen.MessageItemPool;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.WwJournal;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.launch.core.AppBrandLaunchConfig;
import com.tencent.wework.msg.views.SystemTextMessageItem;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.pb.emoji.storage.EmojiInfoStorage;
import com.tencent.wework.contact.controller.GlobalSearchFragment;
import com.tencent.wework.msg.views.MessageListDynamicExpressionBaseItemView;
import com.tencent.weworklocal.foundation.logic.Application;
import java.util.concurrent.atomic.AtomicReference;
import com.tencent.wework.contact.model.ContactManager;
import android.net.Uri;
import android.util.Pair;
import com.tencent.wework.common.utils.AccountUtil;
import com.google.common.primitives.Longs;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import java.util.Set;
import java.util.TreeSet;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.Hash;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.contact.model.UserSceneType;
import java.util.Collection;
import com.tencent.wework.colleague.util.ColleagueBbsH5ShareUtil;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.Patterns;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.google.common.primitives.Ints;
import com.tencent.wework.common.utils.TypeCastKt;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import java.util.HashSet;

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

    private void setAppInfo(byte[] appInfo) {
        mAppInfo = appInfo;
    }

    public byte[] getAppInfo() {
        return mAppInfo;
    }

    public byte[] getFakeCollectionMsgAppinfo(){
        // Never returns null. Without message info or the field, an empty array comes back.
        byte[] mMegInfoByte = new byte[] {};
        if (mMessage != null && mMessage.getInfo() != null && mMessage.getInfo().fakeCollectionMsgAppinfo != null) {
            return mMessage.getInfo().fakeCollectionMsgAppinfo;
        }
        return mMegInfoByte;
    }

    private CharSequence generateVoiceContent(WwRichmessage.FileMessage fileMessage) {
        if (fileMessage == null) {
            return "";
        }

        String url = StringUtil.getStringFromUTF8ByteString(fileMessage.url);
        // An empty url leaves the previous mUrl in place, so a re-parse never clears it.
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
        }
        mFileSize = fileMessage.size;
        mFileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
        WwLog.log(3, "MessageItem", "generateVoiceContent, mFileId: " + mFileId + ", mFileSize: " + mFileSize);
        mFileEncryptSize = fileMessage.encryptSize;
        mFileEncrypt_key = fileMessage.encryptKey;
        mFileRandomKey = fileMessage.randomKey;
        mFileSessionId = fileMessage.sessionId;
        mContent = StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);
        mAuthInfo = fileMessage.aesKey;
        // Unlike file messages, the icon here is chosen from the url rather than the file name,
        // and an empty url is passed as is.
        mFileTypeImageId = getFileTypeImageResource(url);
        // Capped at 60, so a longer voice time is shown as 60. Negative values pass through
        // unchanged.
        mVoiceTime = Math.min(fileMessage.voiceTime, 60);
        mMd5 = fileMessage.md5;
        mFileState = fileMessage.fileState;
        return mContent;
    }

    /**
     * A null item, or any item that is neither image nor video, is labelled as a file.
     */
    public static String getFileTypeStr(MessageItem messageItem) {
        if (messageItem != null) {
            if (messageItem.isImageMessage()) {
                return WwUtil.getString(R.string.common_image);
            } else if (messageItem.isVideoMessage()) {
                return WwUtil.getString(R.string.common_video);
            }
        }
        return WwUtil.getString(R.string.common_file);
    }

    private void generateLinkMessageForColleagueBbs(WwRichmessage.LinkMessage linkMessage) {
        if (linkMessage == null) {
            return;
        }
        mContent = StringUtil.getStringFromUTF8ByteString(linkMessage.title);
        mDescription = StringUtil.getStringFromUTF8ByteString(linkMessage.description);
    }

    protected CharSequence generateFileContent(WwRichmessage.FileMessage fileMessage) {
        if (fileMessage == null) {
            return "";
        }

        String url = StringUtil.getStringFromUTF8ByteString(fileMessage.url);
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
        }
        mFileSize = fileMessage.size;
        mFileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
        WwLog.log(3, "MessageItem", "generateFileContent, mFileId: " + mFileId + ", mFileSize: " + mFileSize);
        mFileEncryptSize = fileMessage.encryptSize;
        mFileEncrypt_key = fileMessage.encryptKey;
        mFileRandomKey = fileMessage.randomKey;
        mFileSessionId = fileMessage.sessionId;
        mAuthInfo = fileMessage.aesKey;
        mContent = StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);
        mMd5 = fileMessage.md5;
        // Bit 1 of flags marks an email attachment and forces the email icon. Otherwise the icon
        // comes from the file name, with a null name first turned into a non-null string.
        if (WwUtil.hasBit(fileMessage.flags, 1L)) {
            mFileTypeImageId = R.drawable.message_file_type_email;
        } else {
            mFileTypeImageId = getFileTypeImageResource(StringUtil.getUnemptyString(mContent).toString());
        }
        mIscomplex = fileMessage.iscomplex;
        mFileState = fileMessage.fileState;
        return mContent;
    }

    public boolean isComplex() {
        return mIscomplex;
    }

    private CharSequence generatePVMergeSingleConvContent(WwPvmerge.PVMergeSingleConvMsg pvMergeSingleConvMsg) {
        if (pvMergeSingleConvMsg == null) {
            return "";
        }
        mContent = pvMergeSingleConvMsg.recordwording;
        mInviteType = pvMergeSingleConvMsg.invitetype;
        mRecordType = pvMergeSingleConvMsg.recordtype;
        mImei = pvMergeSingleConvMsg.acceptOrRejectImei;
        mAcceptPlatform = pvMergeSingleConvMsg.acceptOrRejectPlatform;
        return mContent;
    }

    public int getPVMergeSingleConvInviteType() {
        return mInviteType;
    }

    public int getPVMergeSingleConvRecordType() {
        return mRecordType;
    }

    public int getPVMergeSingleConvPlatform() {
        return mAcceptPlatform;
    }

    public int getPVMergeValidPlatform() {
        return mValidPlatform;
    }

    public String getPVMergeSingleConvImei() {
        return mImei;
    }

    /**
     * Shares mContent with the generic content, so it returns whatever the last generate call
     * wrote there.
     */
    public CharSequence getPVMergeSingleConvRecordWording() {
        return mContent;
    }

    private static CharSequence generateAppAdminSummary(WwRichmessage.AdminMessage adminMessage) {
        if (adminMessage == null) {
            return "";
        }
        // Every content type currently maps to the title.
        switch (adminMessage.contentType) {
            default:
                return StringUtil.getStringFromUTF8ByteString(adminMessage.title);
        }
    }

    private static CharSequence generateSummary(WwRichmessage.RTXNotifyMessage rtxNotifyMessage) {
        if (rtxNotifyMessage == null) {
            return "";
        }
        // 1008 formats the member name into a template, 1001 uses the title, and every other type
        // uses the content.
        switch (rtxNotifyMessage.type) {
            case 1008:
                return WwUtil.getString(R.string.message_list_summary_for_new_member_enter_card, new Object[] { rtxNotifyMessage.name });
            case 1001:
                return StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.title);
            default:
                return StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content);
        }
    }

    protected void generateContent(WwRichmessage.API_TextCard textCard) {
        if (textCard == null) {
            WwLog.w("MessageItem", "generateContent", "API_TextCard", "null");
            return;
        }
        mViewType = 44;
        mContent = StringUtil.getStringFromUTF8ByteString(textCard.title);
        // Trimming happens before HTML label replacement, so whitespace created by that
        // replacement is kept.
        mContent = StringUtil.trim(mContent);
        mContent =replaceSpecailHtmlLabel(mContent);
        mExtraContent = StringUtil.getStringFromUTF8ByteString(textCard.description);
        mExtraContent =replaceSpecailHtmlLabel(mExtraContent);
        mSubDesc = StringUtil.getStringFromUTF8ByteString(textCard.btnTxt);
        mUrl = StringUtil.getStringFromUTF8ByteString(textCard.url);
    }

    private void generateContent(WwRichmessage.API_RichMsg richMsg) {
        if (richMsg == null) {
            WwLog.w("MessageItem", "generateContent", "API_RichMsg", "null");
            return;
        }
        mViewType = 5;
        mExtraContent = StringUtil.getStringFromUTF8ByteString(richMsg.msg);
        // mExtraContent keeps the raw rich text, and mContent is the version with link HTML turned
        // into intent spans.
        mContent = replaceLinkHtmlByIntentSpan(mExtraContent, true);
        // ORs in 0x100 so bits set earlier survive. The notify paths assign 256, the same bit,
        // outright.
        mAutoLinkMask |= 0x100;
    }

    private void generateContent(WwRichmessage.API_TaskCard taskCard) {
        if (taskCard == null) {
            WwLog.w("MessageItem", "generateContent", "API_TaskCard", "null");
            return;
        }
        mViewType = 43;
        mContent = StringUtil.getStringFromUTF8ByteString(taskCard.title);
        // The title is shortened by getSubString with a limit of 64.
        mContent = StringUtil.getSubString(mContent, 64);
        mExtraContent = StringUtil.getStringFromUTF8ByteString(taskCard.description);
        mExtraContent =replaceSpecailHtmlLabel(mExtraContent);
    }

    private void generateContent(WwAnnouncement.AnnounceInfo announceMessage) {
        if (announceMessage == null) {
            WwLog.w("MessageItem", "generateContent", "WwAnnouncement.AnnounceInfo null");
            return;
        }
        mViewType = 47;

        mContent = StringUtil.getStringFromUTF8ByteString(announceMessage.subject);
        // Secret announcements have their subject wrapped by a format string. The raw subject is
        // only an argument to it.
        if (announceMessage.issecret) {
            mContent = WwUtil.getString(R.string.announce_subject_with_secret, new Object[] { mContent });
        }
        mExtraContent =  StringUtil.getStringFromUTF8ByteString(announceMessage.sendername);
        mDescription = StringUtil.getStringFromUTF8ByteString(announceMessage.abstract_);
        mUrl = StringUtil.getStringFromUTF8ByteString(announceMessage.picUrl);
        // Here mExtraUrl holds the announcement id as text, not a url. mAdditionalState holds the
        // attachment count, for example 3 for three attachments.
        mExtraUrl = String.valueOf(announceMessage.announceid);
        mAdditionalState = WwUtil.getSize(announceMessage.attachments);
    }

    private void generateContent(WwRichmessage.AdminMessage adminMessage) {
        if (adminMessage == null) {
            WwLog.w("MessageItem", "generateContent", WwRichmessage.AdminMessage.class.getSimpleName(), "null");
            return;
        }
        mExtraContentType = adminMessage.contentType;

        String extraUrl = StringUtil.getStringFromUTF8ByteString(adminMessage.avatarUrl);

        boolean hasExtraUrl = !StringUtil.isNullOrEmpty(extraUrl);
        // Every type except 1005 uses the avatar url as is, even when it is empty, and gets view
        // type 19. Only 1005 gets view type 20 and the logo fallback.
        if (mExtraContentType != 1005) {
            mExtraUrl = extraUrl;
            mViewType = 19;
        }else {
            // Without an H5 page or avatar, fall back to the current corp's logo
            if (adminMessage.needH5 || hasExtraUrl) {
                mExtraUrl = extraUrl;
            }else {
                mExtraUrl = EnterpriseManagerEngine.getCurrentCorpLogoUrl() ;
            }
            mViewType = 20;
        }

        mContent = StringUtil.getStringFromUTF8ByteString(adminMessage.title);
        mExtraContent = StringUtil.getStringFromUTF8ByteString(adminMessage.subject);
        mDescription = StringUtil.getStringFromUTF8ByteString(adminMessage.description);
        mUrl = StringUtil.getStringFromUTF8ByteString(adminMessage.link);
        mSubDesc = StringUtil.getStringFromUTF8ByteString(adminMessage.buttionTitle);
        // Falls back to the invite-member label when the button title is empty.
        if (TextUtils.isEmpty(mSubDesc)) {
            mSubDesc = WwUtil.getString(R.string.message_list_app_admin_invite_member);
        }
        mAuthInfo = adminMessage.logintype;
        // 0 when the login type bytes are missing, empty or read "none", otherwise 1. For admin
        // messages this field is a flag, while the announcement path stores a count in the same
        // field.
        mAdditionalState = (WwUtil.getLength(mAuthInfo) == 0
                || TextUtils.equals("none", StringUtil.getStringFromUTF8ByteString(mAuthInfo)))
                ? 0 : 1;
        // Empty string, not null, when no H5 page is needed.
        mAdditionalLink = adminMessage.needH5 ? StringUtil.getStringFromUTF8ByteString(adminMessage.h5Link) : "";
        mDefaultIcon = R.drawable.rtx_logo;
        // True only for a positive content type outside the listed exclusions. Type 1007 also
        // needs a non-empty mExtraUrl, so 1007 with an empty avatar url gives false, while 1005 or
        // 1003 give true. A zero or negative type always gives false.
        setExtraState(mExtraContentType > 0
                && mExtraContentType != 1006
                && mExtraContentType != 1002
                && mExtraContentType != 1012
                && mExtraContentType != 1010
                && mExtraContentType != 1011
                && mExtraContentType != 1014
                && (mExtraContentType != 1007 || !TextUtils.isEmpty(mExtraUrl))
        );
        // The invite record and the app message are read from extensions of the same admin
        // message. Either can be absent, so both fields may stay null.
        mApplicationRecord = parseAsApplicationRecord(adminMessage.getExtension(WwRichmessage.iNVITEMESSAGE));
        mAppMessage = adminMessage.getExtension(WwRichmessage.aPPMESSAGE);
    }

    private void generateContent(WwRichmessage.RTXNotifyMessage rtxNotifyMessage) {
        if (rtxNotifyMessage == null) {
            return;
        }
        mExtraContentType = rtxNotifyMessage.type;

        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        switch (mExtraContentType) {
            case 1001:
            case 1003:
                mViewType = 22;
                mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.title);
                mExtraState = rtxNotifyMessage.corpVerifyStatus;

                strBuilder.append(StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content));
                break;

            case 1002:
                mViewType = 5;
                mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content);
                strBuilder.append(mTitle);
                strBuilder.append(WwUtil.getString(R.string.enterprise_mobile_change_click, new Object[] { WwUtil.PACKAGE_NAME }));
                // Assignment replaces every other auto-link bit with 0x100, unlike the rich
                // message path, which ORs the bit in.
                mAutoLinkMask= 256;
                break;

            // The view type depends on whether device check info is present. With it, the title
            // field feeds the text; without it, the content field does.
            case 1004:
                if (rtxNotifyMessage.devCheckInfo != null) {
                    mViewType = 134;
                    mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.title);
                } else {
                    mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content);
                    mViewType = 5;
                }
                strBuilder.append(mTitle);
                break;

            case 1005:
                mViewType = 5;
                mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content);
                strBuilder.append(mTitle);
                strBuilder.append(WwUtil.getString(R.string.enterprise_name_modifyed_detail, new Object[] { WwUtil.PACKAGE_NAME }));
                mAutoLinkMask = 256;
                break;

            case 1006:
                mViewType = 5;
                mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content);
                strBuilder.append(mTitle);
                strBuilder.append(WwUtil.getString(R.string.enterprise_mobile_change_click, new Object[] { WwUtil.PACKAGE_NAME }));
                mAutoLinkMask = 256;
                break;

            case 1007:
                mViewType = 5;
                mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content);
                strBuilder.append(mTitle);
                strBuilder.append(JumpEmptyActivity.formatJumpIntentString(10001,
                        11, WwUtil.getString(R.string.work_identification)));
                mAutoLinkMask = 256;
                break;

            case 1008:
                mViewType = 61;
                break;

            case 1010:
                mViewType = 120;

                mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content);
                strBuilder
                        .append(mTitle)
                        .append(" ")
                        .append(JumpUtils.formatTextIntent(WwUtil.getString(R.string.common_change_immediately)));
                mAutoLinkMask = 256;
                break;

            case 1011:
                mViewType = 168;

                mTitle = StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.title);
                strBuilder
                        .append(StringUtil.getStringFromUTF8ByteString(rtxNotifyMessage.content))
                        .append(" ")
                        .append(JumpUtils.formatTextIntent(WwUtil.getString(R.string.common_auth_verify)));
                mAutoLinkMask = 256;
                break;

            default:
                mViewType = 5;
                break;
        }
        // mContent always ends up a SpannableStringBuilder. For 1008 and unknown types it is
        // empty. mTitle is left unchanged in those cases, so it keeps any earlier value.
        mContent = strBuilder;
    }

    protected void generateImageContent(WwRichmessage.FileMessage fileMessage) {
        if (fileMessage == null) {
            return;
        }
        String url = StringUtil.getStringFromUTF8ByteString(fileMessage.url);
        if (!TextUtils.isEmpty(url)) {
            updataImageUrl(url);
        }
        mIsHasHd = fileMessage.isHd;
        mFileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
        mThumbnailFileId = StringUtil.getStringFromUTF8ByteString(fileMessage.thumbnailFileId);
        mMidThumbnailFileId = StringUtil.getStringFromUTF8ByteString(fileMessage.midThumbnailFileId);
        mFileEncryptSize = fileMessage.encryptSize;
        mFileEncrypt_key = fileMessage.encryptKey;
        mFileRandomKey = fileMessage.randomKey;
        mFileSessionId = fileMessage.sessionId;
        mAuthInfo = fileMessage.aesKey;
        mFileSize = fileMessage.size;
        WwLog.log(3, "MessageItem", "generateImageContent, mFileId: " + mFileId + ", mFileSize: " + mFileSize);

        mMd5 = fileMessage.md5;
        // Updates the existing Point in place when there is one, so anything holding that Point
        // sees the new size.
        if (mPicSize == null) {
            mPicSize = new Point(fileMessage.width, fileMessage.height);
        } else {
            mPicSize.x = fileMessage.width;
            mPicSize.y = fileMessage.height;
        }

        // For images the summary is a fixed string. The real file name goes to mExtraContent and
        // the readable size to mDescription.
        mContent = WwUtil.getString(R.string.conversation_summary_image);
        mExtraContent = StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);
        mDescription = FileUtil.getFileSizeDesc(fileMessage.size);
        mFileState = fileMessage.fileState;
    }

    /**
     * Name lookup order: the user's display name, then the name carried in the message, then the
     * conversation name. The conversation name is used only for a group conversation whose type
     * matches the message. Empty string when all three fail, or when the message is null.
     */
    public static String getForwardMessageName(long corpId, WwRichmessage.ForwardMessage message) {
        if (message == null) {
            return "";
        }
        String name = "";
        ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(message.uin, corpId);
        if (user != null) {
            name = user.getDisplayName();
        }
        if (TextUtils.isEmpty(name)) {
            name = message.name;
        }
        if (TextUtils.isEmpty(name)) {
            ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(message.conversationId);
            if (item != null && !item.isSingle() && item.getConversationType() == message.convType) {
                name = item.getName();
            }
        }

        return name;
    }

    public static CharSequence generateForwardContent(long conversationId, WwRichmessage.ForwardMessage fm, boolean ignoreLinkDetail) {
        if (fm == null) {
            // A null forward message gives an empty string, so callers never receive null.
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // 加上名字
        String senderName = getForwardMessageName(conversationId, fm);
        // The sender name falls back to the one carried in the forward message. When both are
        // empty, no "name: " prefix is written.
        if (TextUtils.isEmpty(senderName)) {
            senderName = fm.senderName;
        }

        if (!TextUtils.isEmpty(senderName)) {
            sb.append(senderName);
            sb.append(": ");
        }
        switch (fm.contenttype) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 26:
            case 29:
            case 104:
                WwRichmessage.RichMessage subRichMessage = fm.getExtension(WwRichmessage.rICHMESSAGE);
                // The receipt label is prefixed only for receipt messages, and only when forced
                // continuous receipt is not supported.
                if (!EnterpriseManagerEngine.isSupportForceContinuousReceipt() && fm.isReceipt) {
                    sb.append(WwUtil.getString(R.string.message_edit_bar_receipt_text));
                }
                sb.append(generateRichMessageSummary(conversationId, subRichMessage));
                break;
            case 5:
            case 17:
            case 22:
            case 23:
            case 51:
            case 103:
                // The video label is always appended. The check below only logs when a video or
                // its preview has no url, AES key or auth key, and it does not change the summary.
                sb.append(WwUtil.getString(R.string.conversation_summary_video));
                if (MessageItem.isWechatVideo(fm.contenttype)) {
                    WwRichmessage.VideoMessage videoMessage = fm.getExtension(WwRichmessage.vIDEOMESSAGE);
                    if (videoMessage != null && ((WwUtil.isEmpty(videoMessage.url) && WwUtil.isEmpty(videoMessage.aesKey) && WwUtil.isEmpty(videoMessage.wechatAuthKey))
                            || (WwUtil.isEmpty(videoMessage.previewImgUrl) && WwUtil.isEmpty(videoMessage.previewImgAesKey) && WwUtil.isEmpty(videoMessage.wechatAuthKey)))) {
                        WwLog.w("MessageItem", "generateForwardContent contenttype", fm.contenttype,
                                "url size", WwUtil.getLength(videoMessage.url), "aeskey size", WwUtil.getLength(videoMessage.aesKey), "auth key size", WwUtil.getLength(videoMessage.wechatAuthKey),
                                "size", videoMessage.size);
                        WwLog.w("MessageItem", "generateForwardContent preview url size", WwUtil.getLength(videoMessage.previewImgUrl), "preview aeskey size", WwUtil.getLength(videoMessage.previewImgAesKey),
                                "previewImgSize", videoMessage.previewImgSize);
                    }
                }
                break;
            case 7:
            case 14:
            case 19:
            case 48:
            case 101:
                sb.append(WwUtil.getString(R.string.conversation_summary_image));
                if (MessageItem.isWechatImage(fm.contenttype)) {
                    WwRichmessage.FileMessage imageMessage = fm.getExtension(WwRichmessage.fILEMESSAGE);
                    if (imageMessage != null && WwUtil.isEmpty(imageMessage.url) && WwUtil.isEmpty(imageMessage.aesKey) && WwUtil.isEmpty(imageMessage.wechatAuthKey)) {
                        WwLog.w("MessageItem", "generateForwardContent contenttype", fm.contenttype, "fileName", StringUtil.getStringFromUTF8Chars(imageMessage.fileName),
                                "url size", WwUtil.getLength(imageMessage.url), "aeskey size", WwUtil.getLength(imageMessage.aesKey),
                                "auth key size", WwUtil.getLength(imageMessage.wechatAuthKey), "size", imageMessage.size);
                    }
                }
                break;
            case 8:
            case 15:
            case 20:
            case 34:
            case 49:
            case 102:
            case 221:
                WwRichmessage.FileMessage fileRichMessage = fm.getExtension(WwRichmessage.fILEMESSAGE);
                // A file message without the extension adds nothing to the summary, not even the
                // file label.
                if (fileRichMessage != null) {
                    if (MessageItem.isWechatFile(fm.contenttype) && (WwUtil.isEmpty(fileRichMessage.url) && WwUtil.isEmpty(fileRichMessage.aesKey) && WwUtil.isEmpty(fileRichMessage.wechatAuthKey))) {
                        WwLog.w("MessageItem", "generateForwardContent contenttype", fm.contenttype, "fileName", StringUtil.getStringFromUTF8Chars(fileRichMessage.fileName),
                                "url size", WwUtil.getLength(fileRichMessage.url), "aeskey size", WwUtil.getLength(fileRichMessage.aesKey),
                                "auth key size", WwUtil.getLength(fileRichMessage.wechatAuthKey));
                    }
                    sb.append(WwUtil.getString(R.string.conversation_summary_file, StringUtil.getStringFromUTF8ByteString(fileRichMessage.fileName)));
                }
                break;
            case 4:
            case 36:
                sb.append(WwUtil.getString(R.string.conversation_summary_reference));
                break;
            case 9:
            case 16:
            case 21:
            case 50:
                sb.append(WwUtil.getString(R.string.conversation_summary_voice));
                break;
            case 62:
                sb.append(generateCalendarCardSummary(senderName));
                break;
            case 13:
                WwRichmessage.LinkMessage link = fm.getExtension(WwRichmessage.lINKMESSAGE);
                if (link != null) {
                    // Mail document discussions are tested before other document kinds. Their
                    // title falls back from mainidDesc to title when empty.
                    if (LinkMessageUtil.isMailDocumentDiscussMessage(link)) {
                        WwRichmessage.TcntDocumentMessage docMsg = LinkMessageUtil.getMailDocumentMessage(link);
                        String docTitle = StringUtil.getStringFromUTF8ByteString(docMsg.mainidDesc);
                        if (StringUtil.isNullOrEmpty(docTitle)) {
                            docTitle = StringUtil.getStringFromUTF8ByteString(docMsg.title);
                        }
                        sb.append(WwUtil.getString(R.string.conversation_summary_tcnt_doc_discuss) + docTitle);
                    } else if (!LinkMessageUtil.isTcntDocumentMessage(link)
                            && !LinkMessageUtil.isMailDocumentMessage(link)
                            && !LinkMessageUtil.isTcnt2DocumentMessage(link)) {
                        // With ignoreLinkDetail set, only the link description is shown, without
                        // the link label or title.
                        String linkDesc = ignoreLinkDetail ? StringUtil.getStringFromUTF8ByteString(link.description)
                                : TextUtils.concat(WwUtil.getString(R.string.conversation_summary_link),
                                StringUtil.getStringFromUTF8ByteString(link.title)).toString();
                        sb.append(linkDesc);
                    } else {
                        WwRichmessage.TcntDocumentMessage docMessage;
                        if (LinkMessageUtil.isTcntDocumentMessage(link)) {
                            docMessage = LinkMessageUtil.getTcntDocumentMessage(link);
                        } else if (LinkMessageUtil.isMailDocumentMessage(link)) {
                            docMessage = LinkMessageUtil.getMailDocumentMessage(link);
                        } else {
                            docMessage = LinkMessageUtil.getTcnt2DocumentMessage(link);
                        }
                        // docType 1 uses the spreadsheet label. Every other docType uses the plain
                        // document label.
                        sb.append(docMessage.docType == 1 ? WwUtil.getString(R.string.conversation_summary_tcnt_doc_excel) + StringUtil.getStringFromUTF8ByteString(docMessage.title) : WwUtil.getString(R.string.conversation_summary_tcnt_doc) + StringUtil.getStringFromUTF8ByteString(docMessage.title));
                    }
                }
                break;
            case 6:
                sb.append(WwUtil.getString(R.string.conversation_summary_location));
                break;
            case 78:
                // The bracketed label is always appended. The mini-program title follows only if
                // the link decodes into a WeAppMessage.
                sb.append(WwUtil.getString(R.string.app_brand_default_name_with_brackets));
                WwRichmessage.LinkMessage weAppLinkMessage = fm.getExtension(WwRichmessage.lINKMESSAGE);
                if (weAppLinkMessage != null) {
                    WwRichmessage.WeAppMessage weAppMessage = LinkMessageUtil.getWeAppMessage(weAppLinkMessage);
                    if (weAppMessage != null) {
                        sb.append(weAppMessage.title);
                    }
                }
                break;
            case 202:
                sb.append(WwUtil.getString(R.string.read_burn_item_message));
                break;
            // Unknown content types give only the sender prefix, or an empty result.
            default:
                break;
        }

        return sb;
    }

    @Override
    public String getForwardMessageTitle() {
        // Returns null when no forwarded messages have been set.
        if (mForwardMessages == null)
            return null;
        return StringUtil.getStringFromUTF8ByteString(mForwardMessages.messageTitle);
    }

    private void generateForwardContent(WwRichmessage.ForwardMessages forwardMessages) {
        if (forwardMessages == null) {
            return;
        }

        // Clearing first stops repeated calls from adding the same summaries twice to the
        // reference list.
        mReferenceContentList.clear();
        // getUnemptyString keeps the title non-empty even when messageTitle decodes to nothing.
        String title = StringUtil.getUnemptyString(StringUtil.getStringFromUTF8ByteString(forwardMessages.messageTitle)).toString();
        setExtraState(forwardMessages.isHistoryForward);
        mExtraContent = getForwardMessageTitle(title, forwardMessages.isHistoryForward);
        WwRichmessage.ForwardMessage[] subMessages = forwardMessages.messages;
        StringBuilder sb = new StringBuilder();
        try {
            // 最多取前4条消息作为摘要
            for (int i = 0; i < Math.min(subMessages.length, 4); i++) {
                // The line separator goes only between entries, never before the first one.
                if (sb.length() > 0) {
                    sb.append(StringUtil.getLineSeparator());
                }
                WwRichmessage.ForwardMessage subMessage = subMessages[i];
                CharSequence summary = generateForwardContent(getConversationId(), subMessage, false);
                mReferenceContentList.add(summary);
                sb.append(summary);
            }
        } catch (Exception e) {
            WwLog.w("MessageItem", "generateForwardContent", e);
        }
        mContent = sb;
    }

    public static CharSequence parseAtMessage(ConversationItem.ConversationID conversationID, WwRichmessage.AtMessage atMessage, Paint fontPainter) {
        if (atMessage == null) {
            return "";
        }

        return MessageManager.formatAtMessageForEdit(atMessage.uin, conversationID, fontPainter);
    }

    public static CharSequence parseAtMessage(WwRichmessage.AtMessage atMessage, Paint fontPainter) {
        if (atMessage == null) {
            return "";
        }

        // This overload formats the @ without a conversation ID.
        return MessageManager.formatAtMessageForEdit(atMessage.uin, null, fontPainter);
    }

    protected void updataImageUrl(String url) {
        this.mUrl = url;
    }

    public void setImageContent(WwRichmessage.FileMessage fileMessage) {
        setFileContent(fileMessage);
    }

    @Override
    @Deprecated
    public void setFileContent(WwRichmessage.FileMessage fileMessage) {
        mFileMessage = fileMessage;

        try {
            // mFileMessage is assigned before this call, so it stays set even if setMessageEntity
            // throws. The failure is only logged.
            setMessageEntity((T) fileMessage);
        }
        catch (Exception e) {
            Log.w("MessageItem", "setFileContent", e);
        }
    }

    public void setMail(WwMail.NewMailTips mail) {
        mMail = mail;
        refreshContent();
    }

    private void setModifyMail(WwRichmessage.ModifyEmailMessage modifyMail) {
        mModMail = modifyMail;
        refreshContent();
    }

    private void setCardContent(WwRichmessage.Card card) {
        mCard = card;
        refreshContent();
    }

    private void setTaskContent(WwRichmessage.API_TaskCard taskCard) {
        mMessageEntity = taskCard;
        refreshContent();
    }

    public void setCheckinPush(WwRichmessage.CheckinPushMessage checkinPushMessage) {
        mCheckinPushMessage = checkinPushMessage;
        refreshContent();
    }

    public void setVoiceContent(WwRichmessage.FileMessage fileMessage) {
        setFileContent(fileMessage);
        downloadVoiceFile();
    }

    protected void downloadVoiceFile() {
        // With no file id there is nothing to fetch.
        if(TextUtils.isEmpty(mFileId)) {
            return;
        }

        // SaaS messages use the common download engine with the auth info as a String and pass the
        // MD5. Other messages use the local engine with the raw auth bytes. In both paths the
        // download starts only when the engine reports that the file is needed.
        if (getMessage().isSaasMessage()) {
            boolean isFileNotNeedToDown = FileDownloadEngine.getInstance().isFileNotNeedDownload(mFileId, mFileId, mFileSize, new String(mAuthInfo));
            if (!isFileNotNeedToDown) {
                FileDownloadEngine.getInstance().downloadFile(
                        mFileId
                        , mFileId
                        , FileUpAndDownLoadEngine.getFileTypeByContentType(mContentType)
                        , getFileEncryptSize()
                        , new String(mAuthInfo)
                        , mFileEncrypt_key
                        , mFileRandomKey
                        , mFileSessionId
                        , ""
                        , StringUtil.getStringFromUTF8ByteString(mMd5)
                        , null);
            }
        } else {
            boolean isFileNotNeedToDowd = com.tencent.weworklocal.common.controller.FileDownloadEngine.getInstance().isFileNotNeedDownload(mFileId, mFileId, mFileSize, mAuthInfo);
            if (!isFileNotNeedToDowd) {
                com.tencent.weworklocal.common.controller.FileDownloadEngine.getInstance().downloadAndEncriptFile(
                        mFileId
                        , mFileId
                        , com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine.getFileTypeByContentType(mContentType)
                        , getFileEncryptSize()
                        , mAuthInfo
                        , mFileEncrypt_key
                        , mFileRandomKey
                        , mFileSessionId
                        , null);
            }
        }
    }

    private void generateLocationContent(WwRichmessage.LocationMessage loc) {
        if (loc == null) {
            // A null location also clears any previous location item.
            mLocationDataItem = null;
            return;
        }

        mLocationDataItem = LocationListManager.LocationDataItem.newInstance(loc);
        // An existing non-blank subtitle is kept. Only empty or whitespace-only content is
        // replaced with the location label.
        if (mContent == null || mContent.toString().trim().equals("")) {//没有副标题，则放上“位置消息“
            mContent = WwUtil.getString(R.string.conversation_summary_location);
        }
    }

    public static String getVideoName(String videoUrl) {
        String format = "%s.mp4";
        // The name comes from a hash of the URL, so the same URL always maps to the same file
        // name.
        return String.format(format, ImageCache.hashKeyForDisk(videoUrl));
    }

    private String generateVideoDurationString(int duration) {
        StringBuilder sb = new StringBuilder();

        final int hour = duration / 3600;
        int remain = duration - hour * 3600;

        final int minute = remain / 60;
        remain = remain - minute * 60;


        // A zero duration shows one second instead of zero. For example, 0 gives "00:01", 59 gives
        // "00:59", and 3725 gives 1 hour, 2 minutes and 5 seconds, shown as "1:02:05".
        final int seconds = duration == 0 ? 1 : remain;

        // The hour field appears only when it is non-zero and is not zero-padded. Minutes and
        // seconds are always two digits.
        if (hour > 0) {
            sb.append(String.format("%d:", hour));
        }


        sb.append(String.format("%02d:", minute));
        sb.append(String.format("%02d", seconds));

        return sb.toString();
    }

    private void generateMailContent() {
        // Each time value fills the other when it is missing. If the mail has a receive time and
        // no send time, the send time is taken from the mail. If the mail has no receive time, it
        // gets the send time cast to int. When both are at most zero, recvTime is still
        // overwritten with that value. mMail must be non-null here.
        if (mMail.recvTime > 0 && mSendTime <= 0) {
            mSendTime = mMail.recvTime;
        }

        if (mMail.recvTime <= 0) {
            mMail.recvTime = (int) mSendTime;
        }
    }

    private void generateCheckinPushContent() {
        // Title and text are decoded from the UTF-8 bytes of the push message. mCheckinPushMessage
        // must be non-null.
        mTitle = StringUtil.getStringFromUTF8ByteString(mCheckinPushMessage.title);
        mContent = StringUtil.getStringFromUTF8ByteString(mCheckinPushMessage.text);

        mViewType = 23;
    }

    static public boolean isTextMessageSupportIntentSpan(WwMessage.Message message) {
        if (message == null) {
            return false;
        }
        // 该固定会话的消息都支持跳转
        if(message.conversationId == 1688852792312821L){
            return true;
        }
        // Content types 43 and 45 support jumps in any conversation.
        if(message.contentType == 43
                || message.contentType == 45){
            return true;
        }
        // 开放接口会话的文本消息支持正文点击跳转
        if(MessageItem.isTextMessage(message)
                && ConversationItem.isOpenApi(message.convType)){
            return  true;
        }
        return false;
    }

    protected boolean isTextMessageSupportIntentSpan() {
        // Without a message there is nothing to check, so jumps are not supported.
        if(mMessage == null){
            return false;
        }
        WwMessage.Message message = mMessage.getInfo();
        return isTextMessageSupportIntentSpan(message);
    }

    private void generateRichMessageContent() {
        if (mRichMessage == null) {
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The @me and @all counts start from zero on every rebuild.
        mAtMeCount = 0;
        mAtAllCount = 0;
        // When there is no clock, the clock state goes back to 0. Clock segments below are parsed
        // only when hasClock() is true.
        if(!hasClock()) {
            setClockState(0);
        }

        boolean hasParsedEntityContent = false;

        // The loop stops after the first image or file segment, so only text and @ segments before
        // it are kept. A later image or file is dropped, and so is any later text. mViewType ends
        // up set by the last segment handled.
        for (int i = 0; i < mRichMessage.messages.length && !hasParsedEntityContent; ++i) {
            WwRichmessage.Message tmp = mRichMessage.messages[i];

            switch (tmp.contentType) {
                case 0:
                case 3:
                case 64: {
                    // Each case picks an outgoing or incoming view type as a pair: 0/5 for text,
                    // 1/6 for image and 2/7 for file.
                    mViewType = isOutgoing() ? 0 : 5;

                    ssb.append(parseAsTextMessageForMessageContent(tmp));
                }
                break;
                case 1: {
                    hasParsedEntityContent = true;

                    mViewType = isOutgoing() ? 1 : 6;

                    WwRichmessage.FileMessage fileMessage = null;
                    try {
                        // If parsing fails, fileMessage stays null and is still passed on. The
                        // content then reflects whatever mUrl and mPicSize hold.
                        fileMessage = WwRichmessage.FileMessage.parseFrom(tmp.data);

                    } catch (Exception e) {
                        WwLog.w("MessageItem", "generateRichMessageContent", tmp.contentType, e);
                    }
                    generateImageContent(fileMessage);
                    ssb.append(StringUtil.formatArguments(mUrl, mPicSize));
                }
                break;
                case 2: {
                    hasParsedEntityContent = true;

                    mViewType = isOutgoing() ? 2 : 7;

                    WwRichmessage.FileMessage fileMessage = null;
                    try {
                        fileMessage = WwRichmessage.FileMessage.parseFrom(tmp.data);

                    } catch (Exception e) {
                        WwLog.w("MessageItem", "generateRichMessageContent", tmp.contentType, e);
                    }

                    ssb.append(generateFileContent(fileMessage));
                }
                break;
                case 8:
                    if(hasClock()) {
                        generateContent(parseAsClockMessage(tmp));
                    }
                    break;
                case 5: {
                    mViewType = isOutgoing() ? 0 : 5;

                    WwRichmessage.AtMessage atMessage = null;
                    try {
                        atMessage = WwRichmessage.AtMessage.parseFrom(tmp.data);
                    } catch (Exception e) {
                        WwLog.w("MessageItem", "generateRichMessageContent", "CONTENT_AT", e);
                    }


                    //统计@自己和@所有人的次数
                    if (!isOutgoing() && atMessage != null) {
                        if (isLoginUser(atMessage.uin)) {
                            ++mAtMeCount;
                        } else if (0 == atMessage.uin) {
                            ++mAtAllCount;
                        }

                    }

                    ConversationItem.ConversationID conversationID = getConversationID();
                    ssb.append(parseAtMessage(conversationID, atMessage, null));
                }
                break;
                default:
                    mViewType = isOutgoing() ? 0 : 5;
                    ssb.append(getUnsupportMessageTip(tmp.contentType));
                    break;
            }
        }

        mContent = ssb;

        //判断是否为群公告
        if (isGroupNotice()) {
            // The group notice title is inserted into the same builder that mContent points to,
            // ahead of the link replacement. That means the replacement below also runs over the
            // title.
            mContent = ssb.insert(0, StringUtil.getTextAppearanceSpanString(WwUtil.getString(R.string.group_notice_message_title), R.style.group_notice_title));
        }

        //将内容中的链接替换为可点击的Span
        if (isTextMessage() && isTextMessageSupportIntentSpan()) {
            mContent = replaceLinkHtmlByIntentSpan(mContent, true);
            // This bit is only ever set here and is not cleared when the content is rebuilt.
            mAutoLinkMask |= 0x100;
        }
    }

    /**
     * 将文件消息中16字节的原始aesKey转换为Base64编码。
     */
    public void transferAesKeyToBase64() {
        // Only a raw 16-byte key is encoded; its Base64 form is longer than 16 bytes, so calling
        // this again leaves an already encoded key unchanged.
        if (mFileMessage != null && mFileMessage.aesKey.length == 16) {
            byte[] base64 = Base64.encode(mFileMessage.aesKey, 2);
            mFileMessage.aesKey = base64;
            setFileContent(mFileMessage);
        }

        if (null != mMessage) {
            WwMessage.Message messageEntity = mMessage.getInfo();

            WwRichmessage.FileMessage fileMessage = null;
            // The stored message content is parsed again and encoded separately, so both the
            // cached file message and the serialized content end up with the encoded key.
            try {
                fileMessage = WwRichmessage.FileMessage.parseFrom(mMessage.getInfo().content);
            } catch (InvalidProtocolBufferNanoException e) {
                Log.e("MessageItem", "Parse fileMessage error", e);
            }
            if (null != fileMessage) {
                if (fileMessage.aesKey.length == 16) {
                    byte[] base64 = Base64.encode(fileMessage.aesKey, 2);
                    fileMessage.aesKey = base64;
                }
            }

            messageEntity.content = WwRichmessage.FileMessage.toByteArray(fileMessage);
            mMessage.setInfo(messageEntity);
        }
    }

    @Override
    @Deprecated
    public WwRichmessage.FileMessage getFileContent() {
        WwRichmessage.FileMessage msgEntity;
        if (this.getMessageEntity() instanceof WwRichmessage.FileMessage) {
            msgEntity = (WwRichmessage.FileMessage) this.getMessageEntity();
        } else {
            Log.w("MessageItem", "getFileContent null");
            msgEntity = new WwRichmessage.FileMessage();
        }

        return msgEntity;
    }

    public WwMail.NewMailTips getMail() {
        return mMail;
    }

    /**
     * getMail() is not null-checked here, so this needs a mail to have been set.
     */
    public boolean isUnreadMail() {
        return getMail().unread != 0;
    }

    public WwRichmessage.ModifyEmailMessage getModMail() {
        return mModMail;
    }

    public byte[] getRoomCode() {
        if (mInviteRoomMsg == null)
            return null;

        return mInviteRoomMsg.roomCode;
    }

    public long getInviteMemberId() {
        try {
            // The member id is the first field of the split string content; any failure to read or
            // parse it gives -1.
            String info = MessageItem.parseAsStringMessage(this.mMessage.getInfo());
            return Long.parseLong(MessageItem.splitMsgContent(info)[0]);
        } catch (Throwable e) {
            return -1;
        }
    }


    @Deprecated
    public void setVideoContent(WwRichmessage.VideoMessage videoContent) {
        mVideoMessage = videoContent;
        // If setting the entity throws, the failure is only logged, and mVideoMessage keeps the
        // new value.
        try {
            setMessageEntity((T)videoContent);
        } catch (Exception e) {
            Log.w("MessageItem", "setVideoContent", e);
        }
    }

    public void setLocationMessages(WwRichmessage.LocationMessage locationMessages) {
        mLocationMessages = locationMessages;
        refreshContent();
    }

    @Override
    public void setLinkMessages(WwRichmessage.LinkMessage linkMessage) {
        mLinkMessage = linkMessage;
        refreshContent();
    }

    public WwRichmessage.LinkMessage getLinkMessage() {
        // The link message is taken from the entity on first access and cached, but only when no
        // link message was set before.
        if (mLinkMessage == null && this.getMessageEntity() instanceof WwRichmessage.LinkMessage) {
            mLinkMessage = (WwRichmessage.LinkMessage) this.getMessageEntity();
        }

        return mLinkMessage;
    }

    public void setForwardMessages(WwRichmessage.ForwardMessages messages) {
        mForwardMessages = messages;
        refreshContent();
    }

    /**
     * get video content
     */
    public WwRichmessage.VideoMessage getVideoContent() {
        return mVideoMessage;
    }

    public void setAdminMessage(WwRichmessage.AdminMessage msg) {
        mAdminMessage = msg;
        refreshContent();
    }

    public void setRtxNotifyMessage(WwRichmessage.RTXNotifyMessage msg) {
        // The RTX notification is stored as the entity itself, not in a field of its own.
        mMessageEntity = msg;
        refreshContent();
    }

    public void setPVMergeSingleConvMessage(WwPvmerge.PVMergeSingleConvMsg pvMergeSingleConvMsg) {
        mPVMergeSingleConvMessage = pvMergeSingleConvMsg;
        refreshContent();
    }

    private static String parseFileMessage(WwRichmessage.FileMessage fileMessage) {
        if (null == fileMessage) {
            return "";
        }

        return StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);
    }

    public static String getAnnouncePushTips(Message message) {
        if (!MessageItem.isAnnounce(message)) {
            return null;
        }

        String tips = null;
        String senderName = null;

        // Null is returned unless the message is an announcement with extras. If parsing fails,
        // the formatted tip is still returned, with null sender name or subject.
        if (message.getInfo().extras != null) {
            try {
                WwAnnouncement.AnnounceInfo info = WwAnnouncement.AnnounceInfo
                        .parseFrom(message.getInfo().content);
                tips = StringUtil.getStringFromUTF8ByteString(info.subject);

                senderName = message.getInfo().extras.sendername;
            } catch (Exception e) {
                WwLog.e("MessageItem", "getAnnouncePushTips error", e);
            }
            return WwUtil.getString(R.string.announce_push_tips, senderName, tips);
        }

        return null;
    }

    private static String parseAnnounceDataMessage(WwMessage.Message m) {
        String summary = "";
        if (null == m) {
            return summary;
        }

        WwAnnouncement.AnnounceInfo announceInfo = null;
        try {
            announceInfo = WwAnnouncement.AnnounceInfo
                    .parseFrom(m.content);
        } catch (Exception e) {
            WwLog.e("MessageItem", "parseAnnounceDataMessage", e.getMessage());
        }

        if (null == announceInfo) {
            return summary;
        }

        StringBuilder sb = new StringBuilder();

        String senderName = StringUtil.getStringFromUTF8ByteString(announceInfo.sendername);
        if(StringUtil.isNullOrEmpty(senderName)) {
            // When the announcement has no sender name, the name is looked up from the message
            // sender and conversation.
            senderName = ConversationEngine.getInstance().getUserName(m.sender, m.conversationId);
        }
        if (!StringUtil.isNullOrEmpty(senderName)) {
            sb.append(senderName);
        }

        // The colon is added only after a sender name, giving for example "Ann:[保密]Title", or
        // "[保密]Title" when there is no name.
        if (sb.length() > 0) {
            sb.append(":");
        }

        if (announceInfo.issecret) {
            sb.append("[保密]");
        }

        String subject = StringUtil.getStringFromUTF8ByteString(announceInfo.subject);
        if (StringUtil.isNullOrEmpty(subject)) {
            // 没有标题时使用默认标题
            subject = WwUtil.getString(R.string.mail_no_subject);
        }
        if (!StringUtil.isNullOrEmpty(subject)) {
            sb.append(subject);
        }

        summary = sb.toString();

        return summary;
    }

    private static String parseMailMessage(WwMail.NewMailTips mail) {
        String summary = "";
        if (null == mail) {
            return summary;
        }

        String subject = StringUtil.getStringFromUTF8ByteString(mail.subject);

        // 去掉标题中的换行
        if (!TextUtil.isNullOrEmptyWithTrim(subject)) {
            subject = subject.replace("\n", "").replace("\r", "");
        }

        if (TextUtil.isNullOrEmptyWithTrim(subject)) {
            subject = WwUtil.getString(R.string.mail_no_subject2);
        }

        String senderName = MailUtil.parseSenderName(StringUtil.getStringFromUTF8ByteString(mail.senderName));

        summary = WwUtil.getString(R.string.mail_summery, senderName, subject);

        return summary;
    }

    private static String parseColleagueBBSMessage(ColleagueBbsProtocol.ConvAbstractInfo bbsMessage) {
        String summary = "";
        if (null == bbsMessage) {
            return summary;
        }

        /**
         * 3: 新帖
         * 1: 直接回复
         * 2: 关联回复
         * 4: 点评@自己
         * 5: 坐板凳 同1
         */
        int noticetype = bbsMessage.noticetype;
        String senderName = "";
        if (bbsMessage.userInfo != null) {
            // Anonymous users are shown by the name in the notice; for anyone else the name is
            // looked up by user id.
            if (bbsMessage.userInfo.isAnonymous) {
                senderName = bbsMessage.userInfo.name;
            } else {
                senderName = ConversationEngine.getInstance().getUserName(bbsMessage.userInfo.userId, true);
            }
        }

        // 新帖没有标题时显示欢迎语
        String info = noticetype == 3 ? bbsMessage.title : bbsMessage.content;
        // A new post without a title returns the welcome text and ignores the sender; the generic
        // text is used when no board name is set.
        if (noticetype == 3 && TextUtil.isNullOrEmptyWithTrim(info)) {
            String bbsName = AccountHelper.getBbsName();
            if (TextUtil.isNullOrEmptyWithTrim(bbsName)) {
                bbsName = WwUtil.getString(R.string.post_summery_welcome_unkown);
                return bbsName;
            }

            summary = WwUtil.getString(R.string.post_summery_welcome_format, bbsName);
            return summary;
        }

        switch (noticetype) {
            case 3:
                summary = WwUtil.getString(R.string.post_summery_new_post, senderName, info);
                break;
            case 1:
            case 2:
            case 5:
                summary = WwUtil.getString(R.string.post_summery_new_reply, senderName, info);
                break;
            case 4:
                summary = WwUtil.getString(R.string.post_summery_comm_reply_at_me, senderName, info);
                break;
            default:
                // Unknown notice types return the content as it is, which may be null.
                summary = info;
                break;
        }

        return summary;
    }

    public static CharSequence generateConversationDraft(WwMessage.Message m, Paint p) {
        if (null == m) {
            return "";
        }
        CharSequence chars = "";
        try {
            chars = parseRichMessage(0, WwRichmessage.RichMessage.parseFrom(m.content), p);
        } catch (Exception e) {
            WwLog.w("MessageItem", "generateConversationDraft", e);
        }

        // A clock mark takes precedence over a receipt mark, and only one of them is put before
        // the text.
        if (MessageItem.hasClock(m)) {
            long ts = 0;
            WwMessage.ExtraClockMessage clockMsg = parseAsExtraClockMessage(m);
            if (null != clockMsg) {
                ts = clockMsg.clockTimeStamp;
            }

            // The clock timestamp is in seconds and is multiplied by 1000 to get milliseconds for
            // formatting; a missing clock message gives 0.
            String clockMarkFormatted = WwUtil.getString(R.string.message_edit_bar_mark_format, DateUtil.getFormatedDate(ts * 1000, false));
            // Without a Paint the plain string mark is used; with one, the mark comes from
            // MessageManager.
            if (null == p) {
                chars = TextUtils.concat(clockMarkFormatted, chars);
            } else {
                chars = TextUtils.concat(MessageManager.getClockMark(ts), chars);
            }
        } else if (MessageItem.hasReceiption(m)) {
            String receiptionMark = WwUtil.getString(R.string.message_edit_bar_receipt_text);
            if (null == p) {
                chars = TextUtils.concat(receiptionMark, chars);
            } else {
                chars = TextUtils.concat(MessageManager.getReceiptionMark(), chars);
            }
        }

        return chars;
    }

    public static CharSequence generateRichMessageSummary(long convId, WwRichmessage.RichMessage rm) {
        return parseRichMessage(convId, rm, null);
    }

    protected static CharSequence parseVoiceSummary(WwMessage.Message m) {
        String voiceTips = WwUtil.getString(R.string.conversation_summary_voice);
        CharSequence voice = voiceTips;

        if (null != m) {
            // The red colour is used only for unread voice messages that were not sent by this
            // account.
            if (MessageItem.isVoiceUnread(m.flag)
                    && !MessageItem.isOutgoing(m.sender)) {
                SpannableStringBuilder sp = new SpannableStringBuilder(voiceTips);
                sp.setSpan(new ForegroundColorSpan(0xffff0000), 0,
                        voiceTips.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                voice = sp;
            }
        }

        return voice;
    }

    /**
     * @see #generateRichMessageSummary(long, WwRichmessage.RichMessage)
     */
    public static CharSequence parseRichMessage(long convId, WwRichmessage.RichMessage rich, Paint p) {
        return parseRichMessage(convId, rich, p, true);
    }

    /**
     * 连续的文本部分拼接在一起，其他类型的部分替换之前的摘要。
     */
    public static CharSequence parseRichMessage(long convId, WwRichmessage.RichMessage rich, Paint p, boolean trim) {
        if (null == rich) {
            return "";
        }

        SpannableStringBuilder sp = new SpannableStringBuilder();
        // Starting at true makes the first part clear the builder; every non-text part sets this
        // back to true so that the next part discards its tip.
        boolean isLastTextContent = true;

        // Text parts in an unbroken run are joined, and any other part replaces what came before,
        // so the result is either the last non-text part's tip or the trailing run of text. Parts
        // [text "a", text "b"] give "ab"; [text "a", image, text "b"] give "b", because the image
        // tip is cleared when "b" arrives.
        for (int i = 0; i < rich.messages.length; i++) {
            WwRichmessage.Message m = rich.messages[i];
            if (isLastTextContent) {
                sp.clear();
            }

            switch (m.contentType) {
                case 0:
                case 64:
                    if (trim) {
                        sp.append(MessageItem.parseAsTextMessageForMessageContent(m).toString().trim());
                    } else {
                        sp.append(MessageItem.parseAsTextMessageForMessageContent(m).toString());
                    }
                    isLastTextContent = false;
                    break;
                case 6:
                    sp.clear();
                    // A null message gives the plain voice tip with no red colouring.
                    sp.append(MessageItem.parseVoiceSummary(null));
                    isLastTextContent = true;
                    break;
                case 5:
                    try {
                        WwRichmessage.AtMessage am = WwRichmessage.AtMessage.parseFrom(m.data);
                        // If the at-part fails to parse, the flag is set to true so the next part
                        // clears whatever was built so far.
                        sp.append(parseAtMessage(new ConversationItem.ConversationID(convId), am, p));
                        isLastTextContent = false;
                    } catch (Exception e) {
                        WwLog.w("MessageItem", "generateRichMessageSummary", "CONTENT_AT", e);
                        isLastTextContent = true;
                    }
                    break;
                case 2:
                    try {
                        sp.clear();
                        WwRichmessage.FileMessage fm = WwRichmessage.FileMessage.parseFrom(m.data);
                        String fileTip = parseFileMessage(fm);
                        // If parsing fails the builder is already cleared, so the summary stays
                        // empty until a later part adds to it.
                        sp.append(WwUtil.getString(R.string.conversation_summary_file, fileTip));
                    } catch (Exception e) {
                        WwLog.w("MessageItem", "generateRichMessageSummary", "CONTENT_FILE", e);
                    }
                    isLastTextContent = true;
                    break;
                case 1:
                    sp.clear();
                    sp.append(WwUtil.getString(R.string.conversation_summary_image));
                    isLastTextContent = true;
                    break;
                case 7:
                    sp.clear();
                    sp.append(WwUtil.getString(R.string.conversation_summary_location));
                    isLastTextContent = true;
                    break;
                case 3:
                    // Unlike types 0 and 64, this part is appended without trimming, whatever the
                    // trim argument.
                    sp.append(MessageItem.parseAsTextMessageForMessageContent(m));
                    isLastTextContent = false;
                    break;
                case 8:
                    // This part adds nothing; the flag only makes the next part clear the builder.
                    isLastTextContent = true;
                    break;
                default:
                    sp.clear();
                    sp.append(MessageItem.getUnsupportMessageTip(m.contentType));
                    isLastTextContent = true;
                    break;
            }
        }

        return sp;
    }

    public static CharSequence generateForwardMessageSummaryForMulti(List<MessageItem> messages, boolean isMerge) {

        if (WwUtil.isEmpty(messages)) {
            return "";
        }

        StringBuilder sp = new StringBuilder();

        if (isMerge) {
            sp.append(WwUtil.getString(R.string.conversation_summary_reference));
        } else {
            sp.append(WwUtil.getString(R.string.message_list_orderly_forward_multi));
        }

        MessageItem firstOne = WwUtil.getFirstOne(messages);

        // Merged forwards get a chat record title, a group title for group conversations and a
        // name-based one otherwise; other forwards get the message count.
        if (isMerge && firstOne != null) {

            if (ConversationItem.isGroup(firstOne.getConversationType())) {
                CharSequence groupName = WwUtil.getString(R.string.common_group_chat);
                sp.append(TextUtils.concat(groupName, WwUtil.getString(R.string.common_chat_record_suffix)));
            } else {
                String name = MessageManager.getMergeForwardMessageName(firstOne.getConversationId());
                sp.append(getForwardMessageTitle(name, false));
            }

        } else {
            sp.append(WwUtil.getString(R.string.message_list_forward_message_total_count, WwUtil.getSize(messages)));
        }


        return sp;
    }

    public static CharSequence generateSingleForwardMessageSummaryForMulti(MessageItem messageItem) {

        StringBuilder sp = new StringBuilder();

        // Text is produced only for location, file and nested forward messages; for anything else,
        // or for null, the result is empty.
        if (messageItem != null) {
            if (messageItem.getLocationMessage() != null && messageItem.getContentType() == 6) {//地址类型
                String content = WwUtil.getString(R.string.conversation_summary_file, WwUtil.getString(R.string.attendance_location));
                sp.append(content + StringUtil.getStringFromUTF8ByteString(messageItem.getLocationMessage().title));
            } else if (messageItem.isFileMessage()) { //文件消息
                String content = WwUtil.getString(R.string.conversation_summary_file, WwUtil.getString(R.string.common_file));
                sp.append(content + messageItem.getContent());
            } else if (messageItem.isForwardMessage()) {//嵌套聊天记录单条消息
                String content = WwUtil.getString(R.string.conversation_summary_reference);
                sp.append(content + messageItem.getExtraContent());
            }
        }

        return sp;
    }

    public static CharSequence generateForwardSingleMessageSummaryForMulti(long convId, MessageItem messageItem) {

        if (null == messageItem) {
            return "";
        }

        StringBuilder sp = new StringBuilder(generateSingleForwardMessageSummaryForMulti(messageItem));

        List<WwRichmessage.ForwardMessage> forwardMessages = MessageManager.generateForwardMessage(messageItem);

        if (!WwUtil.isEmpty(forwardMessages)) {
            // The first forward message is used only when the single-item summary is empty.
            if (sp.length() < 1) {
                sp.append(generateForwardContent(0, forwardMessages.get(0), false));
            }

        } else {
            try {
                // Summary errors are ignored here, so the result can be empty.
                if (sp.length() < 1) {
                    sp.append(generateMessageSummary(convId, messageItem.getOriginalMessage().getInfo(), false, ""));
                }
            } catch (Throwable e) {

            }
        }


        return sp;
    }

    public static CharSequence formatLocalMessageSummary(CharSequence msgSummary, String localInfo) {
        // An empty local info returns the summary unchanged; otherwise the formatted local info
        // goes in front of it.
        if (TextUtils.isEmpty(localInfo)) {
            return msgSummary;
        }

        return SpannableStringBuilder.valueOf(
                WwUtil.getString(R.string.conversation_summary_info_format, localInfo)).append(msgSummary);
    }

    /**
     * Builds the conversation-list summary for one message. A null message gives an empty summary.
     * The temp item's own summary wins when it is non-empty. Otherwise the order is: decrypt
     * failure, attendance, the special kinds (announce, PSTN, mail, BBS, apply), then revoke,
     * other-corp, user and system items. Several branches fall through to the later checks when
     * they produce nothing.
     */
    public static CharSequence generateMessageSummary(long conversationId, WwMessage.Message wwMessage, boolean isSingleChat,
                                                      String senderName) {
        if (wwMessage == null) {
            return "";
        }
        MessageItem msg = buildTemp(conversationId, wwMessage);
        if (msg != null) {
            CharSequence summaryText = msg.getSummary();
            if (!TextUtils.isEmpty(summaryText)) {
                // Content type 1043 under the cloud service returns its summary as is, with no
                // sender prefix or external-folder formatting.
                if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()
                        && (msg.getContentType() == 1043)) {
                    return summaryText;
                }
                return formatMessageSummary(conversationId, wwMessage, senderName, summaryText);
            }
        }
        boolean isSystemMessage = isSystemItem(wwMessage);
        CharSequence summaryText = "";
        // Revoked messages skip the decrypt-failure text so they still show the revoke notice
        // further down.
        if (!isSystemMessage && !isRevoked(wwMessage)) {
            if (MessageEncryptUtil.IsMessageDecryptFail(wwMessage)) {
                if (isOutgoing(wwMessage)) {
                    return WwUtil.getString(R.string.encrypt_fail_to_send);
                } else {
                    return WwUtil.getString(R.string.encrypt_fail_to_see);
                }
            }
        }

        if (!isSystemMessage) {
            if (Attendances.isAttendanceMessage(wwMessage)) {
                try {
                    int contentType = wwMessage.contentType;
                    if (contentType == 13) {
                        // a check-in share link keeps its summary and goes on with the checks below
                        WwRichmessage.LinkMessage linkMessage = parseAsLinkMessages(wwMessage);
                        if (Attendances.isCheckInResultShareLinkMessage(linkMessage)) {
                            summaryText = generateSummary(linkMessage);
                        }
                    } else if (contentType == 10) {
                        WwRichmessage.CheckinPushMessage checkinPushMessage = WwRichmessage.CheckinPushMessage.parseFrom(wwMessage.content);
                        return StringUtil.getStringFromUTF8Chars(checkinPushMessage.title);
                    } else if (contentType == 55) {
                        return generateSummary(parseAsAttendanceSummaryMessage(wwMessage));
                    } else {
                        WwRichmessage.RichMessage richMessage = WwRichmessage.RichMessage.parseFrom(wwMessage.content);
                        return parseRichMessage(conversationId, richMessage, new Paint());
                    }

                } catch (Throwable ex) {
                    ex.printStackTrace();
                    return "";
                }
            }
        }

        // Announce always returns here. If parsing fails, it returns whatever summaryText already
        // held, which is empty unless the check-in branch set it.
        if (!isSystemMessage && isAnnounce(wwMessage)) {
            try {
                summaryText = parseAnnounceDataMessage(wwMessage);
            } catch (Exception ex) {
                WwLog.e("MessageItem", "parse announcemsg error");
            }
            return summaryText;
        } else if (wwMessage.contentType == 12) {
            try {
                return PstnEngine.getMessageSummary(wwMessage, conversationId);
            } catch (Exception ex) {
                WwLog.e("MessageItem", "parse pstncallog error");
            }
        } else if ((wwMessage.contentType == 10) && isMail(wwMessage)) {
            try {
                WwMail.NewMailTips tips = WwMail.NewMailTips.parseFrom(wwMessage.content);
                summaryText = parseMailMessage(tips);
            } catch (Exception ex) {
                WwLog.w("MessageItem", ex);
            }
            // An empty mail summary falls through to the later checks instead of returning.
            if (!TextUtils.isEmpty(summaryText)) {
                return formatLocalMessageSummary(summaryText, senderName);
            }
        } else if ((wwMessage.contentType == 10) && isColleagueBBS(wwMessage)
                && WwConfig.IS_COLLEAGUE_BBS_ENABLED) {
            // A BBS message with no content shows a welcome line, named when a BBS name is set.
            if ((wwMessage.content == null) || (wwMessage.content.length == 0)) {
                String name = AccountHelper.getBbsName();
                if (TextUtil.isNullOrEmptyWithTrim(name)) {
                    return WwUtil.getString(R.string.post_summery_welcome_unkown);
                }
                return WwUtil.getString(R.string.post_summery_welcome_format, name);
            }
            try {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                TextAppearanceSpan tas = new TextAppearanceSpan(WwUtil.APPLICATION_CONTEXT,
                        R.style.conversation_list_item_reminder_text_style);
                // The reply and comment prefixes are added only when a profile exists.
                if (AccountHelper.isProfileExist()) {
                    ColleagueBbsProtocol.NoticeUnReadDigest digest = ColleagueBbsService.getService().getNoticeUnreadCount();
                    if (digest.replyMeCount > 0) {
                        builder.append(WwUtil.getString(R.string.colleague_bbs_prefix_reply_me));
                        // The same span object is set again after the second prefix, so it is
                        // moved rather than duplicated. One style then covers both prefixes.
                        // Because the end is exclusive, the abstract appended afterwards stays
                        // unstyled.
                        builder.setSpan(tas, 0, builder.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (digest.commentMeCount > 0) {
                        builder.append(WwUtil.getString(R.string.colleague_bbs_prefix_comment_me));
                        builder.setSpan(tas, 0, builder.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                builder.append(parseColleagueBBSMessage(ColleagueBbsProtocol.ConvAbstractInfo.parseFrom(wwMessage.content)));
                summaryText = builder;
            } catch (Exception ex) {
                WwLog.w("MessageItem", ex);
            }
            // If parsing throws, summaryText keeps its earlier value, normally empty, and the
            // message goes on to the generic checks.
            if (!TextUtils.isEmpty(summaryText)) {
                return formatLocalMessageSummary(summaryText, senderName);
            }
        } else if (!isSystemMessage && (isApply(wwMessage) || isApplyComm(wwMessage))) {
            try {
                summaryText = generateApplySummary(parseAsApplyMessage(wwMessage));
            } catch (Exception ex) {
                WwLog.w("MessageItem", ex);
            }
            if (!TextUtils.isEmpty(summaryText)) {
                return formatLocalMessageSummary(summaryText, senderName);
            }
        }

        // Revoke-by-ack is tested before the plain revoke so its wording is used. The name is
        // "you" for one's own messages and the sender's name otherwise.
        if (isRevokedByAck(wwMessage)) {
            if (isSelfSend(wwMessage)) {
                summaryText = WwUtil.getString(R.string.message_list_revoke_message_by_ack, WwUtil.getString(R.string.you));
            } else {
                summaryText = WwUtil.getString(R.string.message_list_revoke_message_by_ack, ConversationEngine.getInstance().getUserName(wwMessage.sender, conversationId));
            }
        } else if (isOtherCorpMsg(wwMessage)) {
            try {
                summaryText = generateOtherCorpMsgSummary(parseOtherCorpMessage(wwMessage));
            } catch (Exception ex) {
                Log.w("MessageItem", ex);
            }
        } else if (isRevoked(wwMessage)) {
            summaryText = WwUtil.getString(R.string.message_list_revoke_message, getMsgSendName(conversationId, wwMessage));
        } else if (isSupportUserItem(wwMessage)) {
            // New-style user items are summarised by content type. Everything else, including
            // chat-apply items, is parsed as rich text.
            if (isNewUserItem(wwMessage) && !isChatApplyMessageItem(wwMessage)) {
                int contentType = wwMessage.contentType;
                switch (contentType) {
                    case 7:
                    case 14:
                    case 19:
                        summaryText = WwUtil.getString(R.string.conversation_summary_image);
                        break;
                    case 9:
                    case 16:
                    case 21:
                    case 50:
                        summaryText = parseVoiceSummary(wwMessage);
                        break;
                    case 5:
                    case 17:
                    case 22:
                    case 23:
                    case 51:
                        summaryText = WwUtil.getString(R.string.conversation_summary_video);
                        break;
                    case 6:
                        summaryText = WwUtil.getString(R.string.conversation_summary_location);
                        break;
                    case 8:
                    case 15:
                    case 20:
                    case 34:
                    case 49: {
                        try {
                            WwRichmessage.FileMessage fileMessage = WwRichmessage.FileMessage.parseFrom(wwMessage.content);
                            summaryText = WwUtil.getString(R.string.conversation_summary_file, parseFileMessage(fileMessage));
                        } catch (Exception ex) {
                            WwLog.w("MessageItem", "generateMessageSummary", "kContentFile", ex);
                            summaryText = WwUtil.getString(R.string.conversation_summary_default_file);
                        }
                        break;
                    }
                    case 4:
                    case 36: {
                        if (isHistoryForwardMessages(wwMessage)) {
                            summaryText = WwUtil.getString(R.string.conversation_summary_reference_history);
                        } else {
                            summaryText = WwUtil.getString(R.string.conversation_summary_reference);
                        }
                        break;
                    }
                    case 25:
                        summaryText = generateSummary(parseAsAppCardMessage(wwMessage));
                        break;
                    case 13: {
                        WwRichmessage.LinkMessage linkMessage = parseAsLinkMessages(wwMessage);
                        if (NameCards.isNameCardLinkMessage(linkMessage)) {
                            CharSequence ret = generateSummary(linkMessage);
                            summaryText = WwUtil.getString(R.string.nc_share_to_wework_template, ret);
                        } else if (Attendances.isCheckInResultShareLinkMessage(linkMessage)) {
                            summaryText = generateSummary(linkMessage);
                        } else if (WorkLogStatic.isJournalLinkMessage(linkMessage)) {
                            summaryText = generateSummary(linkMessage);
                        } else {
                            summaryText = TextUtils.concat(WwUtil.getString(R.string.conversation_summary_link), generateSummary(linkMessage));
                        }
                        break;
                    }
                    case 31:
                    case 32:
                    case 33: {
                        summaryText = generateCardSummary(wwMessage);
                        break;
                    }
                    case 35: {
                        summaryText = generateSummary(parseAsNewsMsg(wwMessage));
                        break;
                    }
                    case 37: {
                        summaryText = generateSummary(parseAsRichMessage(wwMessage));
                        break;
                    }
                    case 29:
                    case 104:
                        summaryText = generateSummary(parseAsEmojiMessage(wwMessage));
                        break;
                    case 26: {
                        summaryText = generateRedEnvelopeSummary(wwMessage);
                        break;
                    }
                    case 38:
                        summaryText = generateSummary(parseAsTextCard(wwMessage));
                        break;
                    case 46: {
                        summaryText = generateTaskSummary(wwMessage);
                        break;
                    }
                    case 52:
                        summaryText = generateSummary(parseRecommNewCorpMessage(wwMessage));
                        break;
                    case 45:
                        summaryText = generateSummary(parseAsLishiMessage(wwMessage));
                        break;
                    case 48:
                        summaryText = WwUtil.getString(R.string.conversation_summary_image);
                        break;
                    case 103:
                        summaryText = WwUtil.getString(R.string.conversation_summary_video);
                        break;
                    case 28: {
                        summaryText = parseModifyMailMessage(wwMessage);
                        break;
                    }
                    case 54: {
                        summaryText = generateSummary(parseAsJournalSumNotifyContentMessage(wwMessage));
                        break;
                    }
                    case 56:{
                        summaryText = generateApplySummary(parseAsApplyMessage(wwMessage));
                        break;
                    }
                    case 61: {
                        summaryText = generateSummary(parseCalendarCardNotifyMsg(wwMessage));
                        break;
                    }
                    case 62:{
                        // senderName is cleared so the prefix step at the end of this branch adds
                        // no name. The calendar summary already names the sender, looked up with
                        // the message's own conversationId rather than the parameter.
                        senderName="";
                        summaryText=generateCalendarCardSummary(ConversationEngine.getInstance().getUserName(wwMessage.sender,wwMessage.conversationId ));
                        break;
                    }
                    case 63: {
                        summaryText = generateSummary(conversationId, parseChatApplicationMsg(wwMessage));
                        break;
                    }
					case 501: {
                        summaryText = generateAppAdminSummary(parseAsAdminMessage(wwMessage));
                        break;
                    }
                    case 202: {
                        summaryText = WwUtil.getString(R.string.conversation_summart_read_burn);
                        break;
					}
                    case 502: {
                        summaryText = generateSummary(parseAsRTXNotifyMessage(wwMessage));
                        break;
                    }
                    case 42: {
                        summaryText = generateSummary(parseCloudDiskHelperAppMsg(wwMessage));
                        break;
                    }
                    case 41: {
                        summaryText = generateSummary(parsePersonalCardMessage(wwMessage));
                        break;
                    }
                    // On a parse failure the summary stays as set by earlier steps, normally
                    // empty.
                    case 43: {
                        try {
                            WwRichmessage.RichMessage richMessage = WwRichmessage.RichMessage.parseFrom(wwMessage.content);
                            summaryText = generateRichMessageSummary(conversationId, richMessage);
                        } catch (Exception ex) {
                            WwLog.w("MessageItem", "generateMessageSummary", ex);

                        }
                        break;
                    }
                    case 101: {
                        summaryText = WwUtil.getString(R.string.conversation_summary_image);
                        break;
                    }
                    case 600: {
                        summaryText = generateSummary(parseAsCloudServiceOpenTips(wwMessage));
                        break;
                    }
                    // Unknown content types show the unsupported-message tip for that type.
                    default: {
                        summaryText = getUnsupportMessageTip(wwMessage.contentType);
                        break;
                    }
                }
            } else {
                try {
                    WwRichmessage.RichMessage richMessage = WwRichmessage.RichMessage.parseFrom(wwMessage.content);
                    // The receipt hint is prefixed only for incoming messages in single chat that
                    // request a receipt, and only while forced continuous receipt is not
                    // supported. The rich-text summary is then appended after it.
                    if (!EnterpriseManagerEngine.isSupportForceContinuousReceipt() && isSingleChat && hasReceiption(wwMessage) && !isSelfSend(wwMessage)) {
                        summaryText = WwUtil.getString(R.string.message_edit_bar_receipt_text);
                    }
                    summaryText = TextUtils.concat(summaryText, generateRichMessageSummary(conversationId, richMessage));
                    if (isTextMessageSupportIntentSpan(wwMessage)) {
                        summaryText = replaceLinkHtmlByIntentSpan(summaryText, false);
                    }
                } catch (Exception ex) {
                    WwLog.w("MessageItem", "generateMessageSummary", ex);
                }
            }
            // Every user item, whatever its type, goes through the sender prefix or
            // external-folder formatting here.
            summaryText = formatMessageSummary(conversationId, wwMessage, senderName, summaryText);
        } else if (isSystemItem(wwMessage)) {
            if (isChatApplyMessage(wwMessage.contentType)) {
                summaryText = MessageManager.getInstance().getChatApplySystemInfoMessage(null, wwMessage.contentType, 0).toString();
            } else {
                String content = null;
                if (isClockReminder(wwMessage)) {
                    content = StringUtil.toString(MessageItem.generateSummary(MessageItem.parseAsClockArriveMessage(wwMessage)));
                } else if (isRoomChangeTips(wwMessage)) {
                    content = StringUtil.toString(MessageItem.generateSummary(MessageItem.parseAsRoomChangeTipsMessage(wwMessage), conversationId));
                } else if (isOutFileSendFail(wwMessage)) {//发送文件失败
                    content = StringUtil.toString(MessageItem.generateSummary(MessageItem.parseAsOutFileSendFailMessage(wwMessage)));
                } else if (isCloseCloudServiceOpenTips(wwMessage)) { // 关闭云服务开通提醒
                    content = StringUtil.toString(MessageItem.generateSummary(MessageItem.parseAsCloudServiceOpenTips(wwMessage)));
                } else {
                    content = MessageItem.parseAsStringMessage(wwMessage);
                }
                ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
                // In an external converged conversation without a SaaS login, a fixed placeholder
                // replaces the content computed above.
                if (conversationItem != null && conversationItem.isExternalConverge() && !LoginSaasManager.isSaasLogin()) {
                    summaryText = WwUtil.getString(R.string.conversation_extreanl_folder_summary_when_not_logined);
                } else if (wwMessage.contentType == 1013) {
                    summaryText = getRedEnvelopeAckSysMessageSummary(wwMessage, conversationId);
                } else if (isMultiPVMergeMsg(wwMessage)) {
                    summaryText = generateSummary(parsePVMergeMultiConvMessage(wwMessage));
                } else if (wwMessage.contentType == 1023) {
                    summaryText = generateRoomDismissMsg(wwMessage);
                } else {
                    // The invite-room extension is passed along so the system text can use it. It
                    // stays unset when there is no extra content.
                    MessageItem.SystemExtraInfo systemExtraInfo = new SystemExtraInfo();
                    if (wwMessage.extraContent != null) {
                        systemExtraInfo.mInviteRoomMsg = wwMessage.extraContent.getExtension(WwMessage.eXTRAINVITEROOM);
                    }
                    summaryText = generateSystemMessage(conversationId, wwMessage.sender, wwMessage.contentType, content, true, systemExtraInfo);
                }
            }

        } else {
            // A message that is neither a user nor a system item shows the unsupported tip for its
            // message type.
            summaryText = getUnsupportMessageTip(MessageItem.getMessageType(wwMessage));
        }


        // Special HTML labels are replaced only for text messages that support intent spans.
        summaryText = StringUtil.getUnemptyString(isTextMessageSupportIntentSpan(wwMessage)
                ? replaceSpecailHtmlLabel(summaryText) : summaryText);

        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        // System items skip formatMessageSummary, so the external-folder prefix is applied here
        // instead, and never twice. A conversation with an empty name is labelled with the
        // group-chat header. Single conversations get no prefix.
        if (isSystemItem(wwMessage) && conversationItem != null && conversationItem.isExternalConverge()) {
            String senderPersonName;
            WwConversation.Conversation conversation = ConversationEngine.getInstance().getConversationByRemoteId(wwMessage.conversationId);
            if (conversation != null) {
                if (TextUtils.isEmpty(conversation.name)) {
                    senderPersonName = WwUtil.getString(R.string.contact_list_header_group_chat);
                } else {
                    senderPersonName = senderName;
                }
            } else {
                senderPersonName = senderName;
            }
            if (ConversationItem.isSingle(wwMessage.convType)) {
                return summaryText;
            }
            return SpannableStringBuilder.valueOf(WwUtil.getString(R.string.conversation_extreanl_folder_system_msg_summary_info_format, senderPersonName, summaryText));
        }
        return summaryText;
    }

    /**
     * In an external converged conversation the summary is always reformatted, even when empty.
     * Elsewhere the sender prefix is added only to a non-empty summary.
     */
    private static CharSequence formatMessageSummary(long conversationId, WwMessage.Message wwMessage, String senderName, CharSequence summaryText) {
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (conversationItem != null && conversationItem.isExternalConverge()) {
            return formatExternalConvergeSummary(conversationId, wwMessage, senderName, summaryText);
        } else if (!TextUtils.isEmpty(summaryText)) {
            return formatLocalMessageSummary(summaryText, senderName);
        }
        return summaryText;
    }

    /**
     * Without a real SaaS login, only the fixed placeholder is shown. In a single chat the prefix
     * is "me" or the sender name. In a group it carries the group name and, for non-system
     * messages, the sender's name.
     */
    private static CharSequence formatExternalConvergeSummary(long conversationId, WwMessage.Message wwMessage, String senderName, CharSequence summaryText) {
        CharSequence ret;
        if (LoginSaasManager.isSaasRealLogin()) {
            if (ConversationItem.isSingle(wwMessage.convType)) {
                ret = formatLocalMessageSummary(summaryText, isSelfSend(wwMessage) ? WwUtil.getString(R.string.getMe) : senderName);
            } else {
                String senderPersonName;
                String senderGroupName;
                WwConversation.Conversation conversation = ConversationEngine.getInstance().getConversationByRemoteId(wwMessage.conversationId);
                if (isSelfSend(wwMessage)) {
                    senderPersonName = WwUtil.getString(R.string.getMe);
                } else {
                    if (conversation != null) {
                        // The sender's name is resolved against the local conversation id when the
                        // remote conversation is known. Otherwise the passed id is used.
                        senderPersonName = ConversationEngine.getInstance().getUserName(wwMessage.sender, conversation.id);
                    } else {
                        senderPersonName = ConversationEngine.getInstance().getUserName(wwMessage.sender, conversationId);
                    }
                    Log.d("MessageItem", "formatExternalConvergeSummary, senderPersonName: " + senderPersonName
                            + ", msg.sender: " + wwMessage.sender + ", conversationId: " + conversationId);
                }
                // The group label falls back to the group-chat header when the conversation has no
                // name or no sender name was passed.
                if ((conversation != null && TextUtils.isEmpty(conversation.name)) || TextUtils.isEmpty(senderName)) {
                    senderGroupName = WwUtil.getString(R.string.contact_list_header_group_chat);
                } else {
                    senderGroupName = senderName;
                }
                // System messages get only the group label, with no person name.
                if (isSystemItem(wwMessage)) {
                    ret = SpannableStringBuilder.valueOf(WwUtil.getString(R.string.conversation_extreanl_folder_summary_info_system_msg_format, senderGroupName)).append(summaryText);
                } else {
                    ret = SpannableStringBuilder.valueOf(WwUtil.getString(R.string.conversation_extreanl_folder_summary_info_format, senderGroupName, senderPersonName)).append(summaryText);
                }
            }
        } else {
            ret = WwUtil.getString(R.string.conversation_extreanl_folder_summary_when_not_logined);
        }
        return ret;
    }

    private static String getMsgSendName(long conversationId, WwMessage.Message wwMessage) {
        return isSelfSend(wwMessage) ? WwUtil.getString(R.string.you) : ConversationEngine.getInstance().getUserName(wwMessage.sender, conversationId);
    }

    /**
     * A null item gives an empty summary.
     */
    private static CharSequence generateSummary(WwRedenvelopes.LiShiMsgContent item) {
        CharSequence result = "";
        if (item != null) {
            result = StringUtil.getStringFromUTF8ByteString(item.wishing);
        }
        return result;
    }

    private static WwRedenvelopes.LiShiMsgContent parseAsLishiMessage(WwMessage.Message msg) {
        WwRedenvelopes.LiShiMsgContent content = null;

        try {
            // Parse errors are logged and turned into null; callers treat null as "no summary".
            content = WwRedenvelopes.LiShiMsgContent.parseFrom(msg.content);
        } catch (Exception e) {
            WwLog.w("MessageItem", "parseAsLishiMessage", e);
        }

        return content;
    }

    private static CharSequence generateSummary(GrandLogin.VirtualRecommCorpVidInfo virtualRecommCorpVidInfo) {
        // A missing info or brief puts an empty corp name into the formatted text.
        return WwUtil.getString(R.string.message_list_summary_for_recommend_new_corp_card, virtualRecommCorpVidInfo != null && virtualRecommCorpVidInfo.corpBrifeInfo != null ? virtualRecommCorpVidInfo.corpBrifeInfo.corpFullName : "");
    }

    private static CharSequence generateSummary(WwJournal.JournalSumNotifyContent sumNotifyContent) {
        if (sumNotifyContent == null) {
            return "";
        }
        return sumNotifyContent.title;
    }

    private static CharSequence generateSummary(WwRichmessage.CheckinPushMessage message) {
        if (message == null) {
            return "";
        }

        return StringUtil.getStringFromUTF8ByteString(message.title);
    }

    private static GrandLogin.VirtualRecommCorpVidInfo parseRecommNewCorpMessage(WwMessage.Message paramMessage) {
        GrandLogin.VirtualRecommCorpVidInfo virtualRecommCorpVidInfo = null;

        try {
            virtualRecommCorpVidInfo = GrandLogin.VirtualRecommCorpVidInfo.parseFrom(paramMessage.content);
        } catch (Exception e) {
            WwLog.w("MessageItem", "parseRecommNewCorpMessage", e);
        }

        return virtualRecommCorpVidInfo;
    }

    /**
     * Tries to parse the given message item as a journal's
     * {@link WwJournal.JournalAppMsgContent} and returns its notify content,
     * which can be used as a summary for the conversation it locates in.
     *
     * @param message The given message item.
     * @return The journal summary notify content, null if fail.
     */
    @Nullable
    private static WwJournal.JournalSumNotifyContent parseAsJournalSumNotifyContentMessage(final WwMessage.Message message) {
        WwJournal.JournalAppMsgContent journalAppMsgContent = null;
        WwJournal.JournalSumNotifyContent nullableSummary = null;
        try {
            journalAppMsgContent = WwJournal.JournalAppMsgContent.parseFrom(message.content);
        } catch (Exception e) {
            WwLog.w("MessageItem", "parseAsJournalSumNotifyContentMessage", e);
        }

        // A successful parse can still carry no notify part. Subtype and null state are logged to
        // trace that case.
        if (journalAppMsgContent != null) {
            nullableSummary = journalAppMsgContent.notify;
            WwLog.w("MessageItem", "parseAsJournalSumNotifyContentMessage subtype=", journalAppMsgContent.subtype, " content=[null]?", (nullableSummary == null));
        }

        return nullableSummary;
    }

    @Nullable
    private static WwRichmessage.CheckinPushMessage parseAsAttendanceSummaryMessage(final WwMessage.Message message) {
        WwRichmessage.CheckinPushMessage checkinPushMessage = null;
        try {
            checkinPushMessage = WwRichmessage.CheckinPushMessage.parseFrom(message.content);
        } catch (Exception e) {
            WwLog.w("MessageItem", "parseAsJournalSumNotifyContentMessage", e);
        }

        return checkinPushMessage;
    }

    private static CharSequence generateSummary(WwRichmessage.PersonalCard personalCard) {
        return WwUtil.getString(R.string.friends_card_summery, (personalCard != null ? StringUtil.getStringFromUTF8ByteString(personalCard.name) : ""));
    }

    private static CharSequence generateSummary(WwRichmessage.CloudDiskHelperAppMsg cloudDiskHelperAppMsg) {
        return cloudDiskHelperAppMsg != null ? StringUtil.getStringFromUTF8ByteString(cloudDiskHelperAppMsg.wording) : "";
    }

    protected static CharSequence generateRedEnvelopeSummary(WwMessage.Message message) {
        String subTitle;
        WwRedenvelopes.HongBaoMsgContent leHongMsgContent = null;

        try {
            leHongMsgContent = WwRedenvelopes.HongBaoMsgContent.parseFrom(message.content);
        } catch (Exception e) {
            WwLog.w("MessageItem", "generateRedEnvelopeSummary error", e.getMessage());
        }

        // Parse failure yields an empty summary, not null.
        if (leHongMsgContent == null) {
            return "";
        }

        String str = StringUtil.getStringFromUTF8ByteString(leHongMsgContent.wishing);

        switch (leHongMsgContent.hongbaotype) {
            case 1:
                subTitle = WwUtil.getString(R.string.conversation_summary_identification, WwUtil.getString(R.string.red_envelop));
                break;
            case 2: // 拼手气红包
                subTitle = WwUtil.getString(R.string.conversation_summary_identification, WwUtil.getString(R.string.red_envelop_random));
                break;
            case 3:
                subTitle = WwUtil.getString(R.string.conversation_summary_identification, WwUtil.getString(R.string.red_envelop_directional));
                break;
            default:
                subTitle = null;
                break;
        }

        // 鼓励红包特殊处理
        if (isAtMeIncentiveRedEnvelope(leHongMsgContent)) {
            String receiverName = ConversationEngine.getInstance().getUserName(message.sender, message.conversationId);
            // A missing sender name is passed as an empty string so the formatted title has no
            // "null" in it.
            String tempStr = WwUtil.getString(R.string.conversation_red_envelope_title_incentive_at_me, receiverName != null ? receiverName : "");
            return tempStr;
        }

        // Prefix and wishing are joined without a separator, so prefix "P" and wishing "W" give
        // "PW". Types other than 1 to 3 show the wishing alone.
        return !StringUtil.isNullOrEmpty(subTitle) ? String.format("%s%s", subTitle, str) : str;
    }

    protected static CharSequence generateCardSummary(WwMessage.Message xxHeader) {
        WwRichmessage.Card card = null;

        try {
            card = WwRichmessage.Card.parseFrom(xxHeader.content);
        } catch (Exception e) {
            WwLog.w("MessageItem", "generateSummary error", e.getMessage());
        }

        if (card == null) {
            return "";
        }

        String valueFromContentType = "";
        // Type 32 takes the card text, and types 31 and 33 take the first item's title. Any other
        // type, or an empty item list, gives "".
        if (xxHeader.contentType == 32) {
            valueFromContentType = StringUtil.getStringFromUTF8ByteString(card.text);
        } else if (xxHeader.contentType == 31 || xxHeader.contentType == 33) {
            if (card.items != null && card.items.length > 0) {
                valueFromContentType = StringUtil.getStringFromUTF8ByteString(card.items[0].title);
            }
        }

        return valueFromContentType;
    }

    private static CharSequence generateTaskSummary(WwMessage.Message message) {
        WwRichmessage.API_TaskCard task_TaskCard = null;

        try {
            task_TaskCard = WwRichmessage.API_TaskCard.parseFrom(message.content);
        } catch (Exception e) {
            WwLog.w("MessageItem", "generateSummary error", e.getMessage());
        }

        if (task_TaskCard == null) {
            return "";
        }

        String str = "";

        // A title is used only for type 46. Other types give "" even when the card parsed.
        if (message.contentType == 46 && //任务卡片消息
                task_TaskCard.title != null) {
            str = StringUtil.getStringFromUTF8ByteString(task_TaskCard.title);
        }

        return str;
    }

    public static boolean isAtMeIncentiveRedEnvelope(WwRedenvelopes.HongBaoMsgContent message) {
        // Only type 3 envelopes can target specific users. A null or empty target list gives
        // false.
        if (message == null || message.tovidlist == null || message.hongbaotype != 3) {
            return false;
        }
        // 搜索所有的目标VID, 只要包含有自己的VID, 即为True
        for (int i = 0; i < message.tovidlist.length; i++) {
            // Compares against the logged-in vid from AccountHelper, read on each loop pass.
            if (message.tovidlist[i] == AccountHelper.getVid()) {
                return true;
            }
        }
        return false;
    }

    private static CharSequence generateApplySummary(WwRichmessage.ApplyMessage applyMessage) {
        if (applyMessage == null) {
            return "";
        }

        String msgContent = null;
        if (applyMessage.isRealComm) {
            msgContent = StringUtil.getStringFromUTF8ByteString(applyMessage.commMsg.commTitle);
        } else {

            // Types 1 and 2 always use the plain title. Other types prefer the common message
            // title and fall back to the plain title when commMsg is null.
            switch (applyMessage.applyType) {
                case 1:
                case 2:
                    msgContent = StringUtil.getStringFromUTF8ByteString(applyMessage.title);
                    break;
                default:
                    //显示真正申请内容
                    if (applyMessage.commMsg != null) {
                        msgContent = StringUtil.getStringFromUTF8ByteString(applyMessage.commMsg.commTitle);
                    } else {
                        msgContent = StringUtil.getStringFromUTF8ByteString(applyMessage.title);
                    }
            }
        }
        return msgContent;
    }

    public static CharSequence generateSummary(WwRichmessage.LinkMessage linkMessage) {
        return linkMessage != null ? StringUtil.getStringFromUTF8ByteString(linkMessage.title) : "";
    }

    private static CharSequence generateOtherCorpMsgSummary(WwRichmessage.OtherCorpMsg otherCorpMsg) {
        if (otherCorpMsg == null)
            return "";

        long vid = otherCorpMsg.vid;
        EnterpriseEntity enterprise = EnterpriseService.getInstance().getEnterpriseByVid(vid);
        String tip = "";
        // An unknown vid gives "". A known enterprise picks the content wording when content has
        // at least one entry, and the no-content wording otherwise.
        if (enterprise != null && otherCorpMsg.content != null && otherCorpMsg.content.length > 0) {
            tip = WwUtil.getString(R.string.conversation_list_other_corp_message_summary, enterprise.getCorpShortName());
        } else if (enterprise != null) {
            tip = WwUtil.getString(R.string.conversation_list_other_corp_message_none_summary, enterprise.getCorpShortName());
        }
        return tip;
    }

    /**
     * Generate summary for a link message.
     *
     * @param message               The link message.
     * @param fallbackToDescription Whether to use the description when the title is empty.
     * @return Summary generated from given message.
     */
    public static CharSequence generateSummary(WwRichmessage.LinkMessage message, boolean fallbackToDescription) {
        CharSequence summary = "";
        if (message != null) {
            summary = StringUtil.getStringFromUTF8ByteString(message.title);

            // The description is used only when asked for and the decoded title is empty. A null
            // message gives "".
            if (fallbackToDescription && summary.length() == 0) {
                summary = StringUtil.getStringFromUTF8ByteString(message.description);
            }
        }
        return summary;
    }

    @Nullable
    private static WwRichmessage.ApplyMessage parseAsApplyMessage(WwMessage.Message message) {
        WwRichmessage.ApplyMessage applyMessage = null;

        try {
            applyMessage = WwRichmessage.ApplyMessage.parseFrom(message.content);
        } catch (Exception e) {
            WwLog.w("MessageItem", "parseAsAdminMessage", e);
        }
        return applyMessage;
    }

    /**
     * 其他企业消息
     */
    @Nullable
    private static WwRichmessage.OtherCorpMsg parseOtherCorpMessage(final WwMessage.Message msg) {
        WwRichmessage.OtherCorpMsg newCorpNotifyInfo = null;
        try {

            // Only type 2059 is parsed; every other type returns null without reading the content.
            if (msg.contentType == 2059) {
                newCorpNotifyInfo = WwRichmessage.OtherCorpMsg.parseFrom(msg.content);
            }
        } catch (Exception e) {
            Log.w("MessageItem", "parseOtherCorpMessage", e);
        }
        return newCorpNotifyInfo;
    }

    private static CharSequence generateCalendarCardSummary(String title) {
        // String.format writes a null title as the text "null".
        return String.format(WwUtil.getString(R.string.calendar_share), title);
    }

    @Nullable
    public static WwRichmessage.CalendarNotifyMsg parseCalendarCardNotifyMsg(WwMessage.Message msg) {
        if (msg != null) {
            // Any Throwable is swallowed, so every failure simply yields null.
            try {
                return WwRichmessage.CalendarNotifyMsg.parseFrom(msg.content);
            } catch (Throwable t) {
            }
        }
        return null;
    }

    /**
     * 日历通知消息卡片
     */
    private static CharSequence generateSummary(WwRichmessage.CalendarNotifyMsg msg) {
        return getDescForCalendarNotifyRemind(msg);
    }

    /**
     * 获取日历消息卡片的通知内容
     */
    public static String getDescForCalendarNotifyRemind(WwRichmessage.CalendarNotifyMsg msg) {
        if (msg == null)
            return "";

        // Type 6 shows "start - end" built from the calendar. Both times are in seconds and
        // multiplied by 1000 for the formatter, so 1700000000 becomes 1700000000000 ms.
        if (msg.type == 6) {
            if (msg.calendar == null) {
                return "";
            }
            WWCalendarInfo wwCalendarInfo = CalendarUtil.changePbinfoToWWinfo(msg.calendar);
            if (wwCalendarInfo == null) {
                return "";
            }
            // 开始时间 - 结束时间
            return WwUtil.getString(R.string.calendar_time_title, new Object[]{
                    DateTimeUtil.timestamp2string(WwUtil.getString(R.string.calendar_date_and_time_format), Long.valueOf(wwCalendarInfo.getStartTime()).longValue() * 1000),
                    DateTimeUtil.timestamp2string(WwUtil.getString(R.string.calendar_date_and_time_format), Long.valueOf(wwCalendarInfo.getEndTime()).longValue() * 1000)});
        } else {
            // Every other type shows the trimmed description.
            return StringUtil.trim(StringUtil.getStringFromUTF8Chars(msg.description));
        }
    }

    /**
     * parse chat application msg
     */
    @Nullable
    public static WwRichmessage.ChatApplicationMsg parseChatApplicationMsg(WwMessage.Message msg) {
        if (msg != null) {
            try {
                // Any Throwable is swallowed, so every failure simply yields null.
                return WwRichmessage.ChatApplicationMsg.parseFrom(msg.content);
            } catch (Throwable t) {

            }
        }
        return null;
    }

    /**
     * 申请加入聊天的摘要
     */
    private static CharSequence generateSummary(long conversationId, WwRichmessage.ChatApplicationMsg applicationMsg) {
        if (applicationMsg != null) {
            String userName = ConversationEngine.getInstance().getUserName(applicationMsg.vid, conversationId);
            // String.format writes a null user name as the text "null".
            return String.format(WwUtil.getString(R.string.apply_chat_with_you_without_column), userName);
        }
        return "";
    }

    @Override
    public boolean equals(Object obj) {
        // For objects that are not a MessageItem, the superclass result is returned unchanged.
        boolean isEqual = super.equals(obj);
        if (obj instanceof MessageItem) {
            MessageItem<?> other = (MessageItem<?>) obj;

            // Items match when local id and sub id are equal, or when both share the same remote
            // id above zero and the same sub id. A remote id of zero or less never matches, so
            // such items compare by local id alone.
            isEqual = (other.getLocalId() == getLocalId() && other.getSubId() == getSubId())
                    || (getRemoteId() > 0 && other.getRemoteId() == getRemoteId() && other.getSubId() == getSubId());
        }

        return isEqual;
    }

    public static boolean isAvailable(int flag) {
        // Bit 1L of the flag marks the message as unavailable, so a flag of 0 is always available.
        return !WwUtil.hasBit(flag, 1L);
    }

    public static boolean isAvailable(WwMessage.Message message) {
        // A null protobuf message counts as unavailable.
        return message != null ? MessageItem.isAvailable(message.flag) : false;
    }

    public static boolean isAvailable(Message message) {
        // A null Message counts as available, unlike the protobuf overload above.
        return message != null ? MessageItem.isAvailable(message.getInfo()) : true;
    }

    public boolean isAvailable() {
        return MessageItem.isAvailable(mFlag);
    }

    private static boolean isSupportUserItem(int contentType) {
        WwLog.d("MessageItem", "isSupportUserItem(): type=", contentType);
        // Whitelist of content types shown as user items. It also defers to the app card, PV merge
        // and MessageItemPool checks, and logs on every call.
        return (contentType == 0)
                || (contentType == 1)
                || (contentType == 2)
                || (contentType == 3)
                || (contentType == 8)
                || (contentType == 7)
                || (contentType == 4)
                || (contentType == 36)
                || (contentType == 9)
                || (contentType == 5)
                || (contentType == 6)
                || (contentType == 13)
                || (contentType == 14)
                || (contentType == 15)
                || (contentType == 34)
                || (contentType == 16)
                || (contentType == 17)
                || (contentType == 23)
                || (contentType == 19)
                || (contentType == 20)
                || (contentType == 49)
                || (contentType == 21)
                || (contentType == 50)
                || (contentType == 22)
                || (contentType == 51)
                || (contentType == 48)
                || (contentType == 221)
                || (contentType == 512)
                || (contentType == 520)
                || (contentType == 501)
                || (contentType == 502)
                || (contentType == 10)
                || (contentType == 18)
                || (contentType == 56)
                || isSupportAppCardMsg(contentType)
                || (contentType == 28)
                || (contentType == 29)
                || (contentType == 104)
                || (contentType == 26)
                || (contentType == 33)
                || (contentType == 31)
                || (contentType == 32)
                || (contentType == 35)
                || (contentType == 46)
                || (contentType == 38)
                || (contentType == 37)
                || (contentType == 41)
                || (contentType == 42)
                || (contentType == 43)
                || (contentType == 45)
                || isSupportPvMergeMsg(contentType)
                || (contentType == 52)
                || (contentType == 54)
                || (contentType == 55)
                || (contentType == 61)
                || (contentType == 62)
                || (contentType == 63)
                || (contentType == 64)
                || (contentType == 202)
                || MessageItemPool.isSupportUserMessageItem(contentType)
                || (contentType == 78)
                || (contentType == 79)
                || (contentType == 97)
                || (contentType == 98)
                || (contentType == 99)
                || (contentType == 100)
                || (contentType == 600)
                ;
    }

    private static boolean isSupportUserItem(WwMessage.Message msg) {
        return msg != null ? isSupportUserItem(msg.contentType) : false;
    }

    private boolean isSupportUserItem() {
        return isSupportUserItem(mContentType);
    }

    @Override
    public boolean isSupportMergeForward() {
        // Name card links and read-burn items are refused here before the shared type check runs.
        if (NameCards.isNameCardLinkMessage(this) || isReadBurn()) {
            return false;
        }
        return isSupportMergeForward(this);
    }

    public boolean isLinkMessageSupportMergeForward() {
        if (mContentType == 13) {
            try {
                getLinkMessage();
            } catch (Exception e) {

            }
        }
        return true;
    }

    public static boolean isSupportMergeForward(MessageItem msg) {
        final int contentType = msg.mContentType;
        // Checks run in a fixed order: link messages first, then secret files, then encrypted
        // messages that did not decrypt. Only after all pass is the content type whitelist
        // consulted.
        if (contentType == 13 && !msg.isLinkMessageSupportMergeForward()) {
            return false;
        }

        if (msg.isFileSecret()) {
            return false;
        }
        if (msg.isEncryptMessage() && !msg.isMessageDecryptSucc()) {
            return false;
        }
        return ((contentType == 0)
                || (contentType == 1)
                || (contentType == 2)
                || (contentType == 3)
                || (contentType == 8)
                || (contentType == 7)
                || (contentType == 5)
                || (contentType == 6)
                || (contentType == 13)
                || (contentType == 14)
                || (contentType == 15)
                || (contentType == 34)
                || (contentType == 17)
                || (contentType == 23)
                || (contentType == 19)
                || (contentType == 20)
                || (contentType == 49)
                || (contentType == 22)
                || (contentType == 51)
                || (contentType == 48)
                || (contentType == 221)
                || (contentType == 25)
                || (contentType == 29)
                || (contentType == 104)
                || (contentType == 26)
                || (contentType == 31)
                || (contentType == 33)
                || (contentType == 32)
                || (contentType == 35)
                || (contentType == 38)
                || (contentType == 37)
                || (contentType == 45)
                || (contentType == 62)
                || (contentType == 64)
                || (contentType == 78)
                || (contentType == 102)
                || (contentType == 101)
                || (contentType == 103)
                || isForwardMessage(contentType));
    }

    public boolean isSupportForward() {
        // A revoked item is refused before the name card case, so revoked name cards cannot be
        // forwarded either.
        if (isRevoked()) {
            return false;
        }

        if (NameCards.isNameCardLinkMessage(this)) {
            // Name card links can be forwarded singly even though merge forward refuses them.
            return true;
        }

        if (isFileSecret()) {
            return false;
        }

        // Beyond merge forward, a few types (13, 4, 36, 41, 63, 78) can be forwarded singly.
        return isSupportMergeForward()
                || mContentType == 13
                || (mContentType == 4)
                || (mContentType == 36)
                || (mContentType == 41)
                || (mContentType == 63)
                || (mContentType == 78);
    }

    // 是否支持单条转发
    @Override
    public boolean isSupportOriginalForward() {
        final int contentType = getContentType();
        // Single forward uses its own type list plus forward-type messages and group
        // announcements. It does not check revoke, secret or encryption state.
        return (contentType == 0)
                || (contentType == 1)
                || (contentType == 2)
                || (contentType == 3)
                || (contentType == 8)
                || (contentType == 7)
                || (contentType == 15)
                || (contentType == 14)
                || (contentType == 20)
                || (contentType == 49)
                || (contentType == 19)
                || (contentType == 48)
                || (contentType == 5)
                || (contentType == 17)
                || (contentType == 23)
                || (contentType == 22)
                || (contentType == 51)
                || (contentType == 6)
                || MessageManager.isSupportForwardMessageMergeForward(contentType)
                || (contentType == 13)
                || (contentType == 29)
                || (contentType == 104)
                || (contentType == 35)
                || (contentType == 33)
                || (contentType == 31)
                || (contentType == 32)
                || (contentType == 38)
                || (contentType == 37)
                || (contentType == 41)
                || (contentType == 45)
                || (contentType == 42)
                || (contentType == 221)
                || (contentType == 78)
                || (isAnnounce()) //群公告
                ;
    }

    public static boolean isSupportOneByOneForward(MessageItem messageItem) {
        // A null item gives false rather than throwing.
        if (messageItem == null) {
            return false;
        }
        return messageItem.isSupportOriginalForward();
    }

    public boolean isSupportSendMail() {
        // Each veto returns early. The view type is checked only after read-burn, name card,
        // secret and types 26, 34 and 41 are ruled out.
        if (isReadBurn()) {
            return false;
        }

        if (NameCards.isNameCardLinkMessage(this)) {
            return false;
        }

        if (isFileSecret()) {
            return false;
        }

        if (mContentType == 26 || mContentType == 34 || mContentType == 41) {
            return false;
        }

        boolean isSupport = false;

        int viewType = getViewType();

        switch (viewType) {
            case 2:
            case 3:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
                // These view types can be mailed only when the item has a local attachment path.
                isSupport = !StringUtil.isNullOrEmpty(getAttachPath());
                break;
            case 12:
            case 13:
            case 45:
            case 46:
                // These view types are never mailed; any other view type is allowed.
                isSupport = false;
                break;
            default:
                isSupport = true;
                break;
        }

        return isSupport;
    }

    public boolean isUserItem() {
        return isUserItem(mContentType);
    }

    public boolean isNewUserItem() {
        return isNewUserItem(mContentType);
    }

    public static boolean isUserItem(Message message) {
        if (message == null)
            return false;
        return isUserItem(message.getInfo());
    }

    public boolean isSystemItem() {
        return isSystemItem(mContentType);
    }

    public boolean isChatApplyMessageItem() {
        return isChatApplyMessageItem(mContentType);
    }

    public static MessageItem createItem(MessageItem item, WwConversation.Conversation conversation
            , Message message, byte[] originalDate) {
        // Sub id defaults to 0 and the caller supplies the original data.
        return createItem(item, conversation, message, 0, originalDate);
    }

    @Nullable
    public static MessageItem createItem(MessageItem item, WwConversation.Conversation conversation, Message message) {
        // The original data is taken from the message itself.
        return createItem(item, conversation, message, 0, getOriginalContent(message));
    }

    /**
     * @return null if message or its info is null
     */
    public static MessageItem createItem(MessageItem item, WwConversation.Conversation conversation
            , final Message message, final int subId, byte[] originalDate) {
        // Encryption failure overrides whatever view type the base item got: 68 for outgoing and
        // 67 for incoming. The original data is set afterwards in both cases.
        item = createBaseItem(item, conversation, message, subId);
        if (item != null) {
            if (item.isEncryptFail()) {
                if (item.isOutgoing()) {
                    item.setViewType(68);
                } else {
                    item.setViewType(67);
                }
            }
            item.setOriginalDate(originalDate);
        }

        return item;
    }

    /**
     * @param originalItem 传null会新建一个
     * @return null if message or its info is null
     */
    @Nullable
    public static MessageItem createBaseItem(MessageItem originalItem, @Nullable final WwConversation.Conversation conversation, final Message message, final int subId) {
        // Returns null when the message or its info is null, so callers must check before using
        // the item.
        if (message == null) {
            return null;
        }

        if (message.getInfo() == null) {
            return null;
        }

        // A passed-in item is reused and overwritten rather than copied. Only a null item causes a
        // new one to be built.
        if (originalItem == null) {
            originalItem = new MessageItem();
        }

        originalItem.setSubId(subId);
        originalItem.setFromConversation(conversation);
        originalItem.setOriginalMessage(message);

        return originalItem;
    }

    @Nullable
    private static MessageItem createBaseItem(long conversationId, int type, @Nullable Message sacrifice) {
        return createBaseItem(conversationId, type, sacrifice, 0);
    }

    @Nullable
    private static MessageItem createBaseItem(long conversationId, int type, @Nullable Message sacrifice, int subId) {
        // A null message gives null instead of an empty item.
        if (sacrifice == null) {
            return null;
        }

        return createBaseItem(null, type, conversationId, sacrifice, subId);
    }

    @Nullable
    public static MessageItem createBaseItem(MessageItem message) {
        if (message == null) {
            return null;
        }

        // Copies only the listed fields into a fresh item; anything not set here keeps its
        // default. The receive id is updated last, after ids, type and app info are in place.
        MessageItem item = new MessageItem();
        item.setLocalId(message.getLocalId());
        item.setSubId(message.getSubId());
        item.setRemoteId(message.getRemoteId());
        item.setMessageType(message.getMessageType());

        item.setConversationId(message.getConversationId());
        item.setSequence(message.getSeqence());
        item.setSenderId(message.getSenderId());
        item.setContentType(message.getContentType());

        item.setSendTime(message.getSendTime());
        item.setFileUrl(message.getFileUrl());

        item.setExtraState(message.hasExtraState());
        item.setAppInfo(message.getAppInfo());
        item.setStauts(message.getStatus());
        // This is a direct field copy because the time text has no setter here.
        item.mTimeDesc = message.mTimeDesc;
        item.updateMessageExtraReceiveId();

        return item;
    }

    /**
     * create an MessageItem for emotion message
     */
    public static MessageItem createEmotionMessageItem(WwRichmessage.EmotionMessage emotionMessage) {
        MessageItem item = new MessageItem();
        // Type 29 is the emotion type. The item has no ids or conversation, only emoji content.
        item.setContentType(29);
        item.setEmojiContent(emotionMessage, false, true);

        return item;
    }

    /**
     * create an MessageItem for cloudDisk file message, which is used for temp preview
     *
     * @param fileMessage   Message to reconstruct MessageItem
     * @param contentType   content type of the new item
     */
    @Nullable
    public static MessageItem createCloudDiskMessageItem(WwRichmessage.FileMessage fileMessage, int contentType) {
        // The item comes from MessageManager's temp item and is overwritten for preview. Sender is
        // the logged-in user and app info comes from the file's extra.
        MessageItem messageItem = MessageManager.getTempMessageItem();
        messageItem.setContentType(contentType);
        messageItem.setFileContent(fileMessage);
        messageItem.setSenderId(AccountHelper.getLoginUserId());
        messageItem.setSendTime(System.currentTimeMillis() / 1000000);

        messageItem.setAppInfo(fileMessage.extra);

        return messageItem;
    }

	/**
	 * Copies the wire message's fields onto the given item, or onto a new one when item is null. A
	 * null message returns null and leaves any passed item unchanged.
	 */
	public static MessageItem createBaseItem(MessageItem item, long conversationId, WwMessage.Message message,
			int subId, long defaultSenderId, long defaultSendTime)
	{
		if(message == null)
			return null;
		if(item == null)
			item = new MessageItem();
		Message originalMessage = Message.NewMessage();
		originalMessage.setInfo(message);
		item.setOriginalMessage(originalMessage);
		item.setDevInfo(message.devinfo);
		item.setLocalId(message.id);
		
		item.setSubId(subId);
		item.setRemoteId(message.remoteId);
		item.setMessageType(message.convType);
		item.setRemoteConversationId(message.conversationId);
		item.setConversationId(conversationId);
		
		item.setSequence(message.seq);
		// A sender of 0 is treated as unset and replaced by defaultSenderId.
		item.setSenderId(message.sender != 0 ? message.sender : defaultSenderId);
		item.setContentType(message.contentType);
		// A send time of 0 is treated as unset and replaced by defaultSendTime.
		item.setSendTime(message.sendTime != 0 ? message.sendTime : defaultSendTime);
		item.setFileUrl(message.url);
		item.setAppInfo(message.appinfo);
		item.setStauts(message.state);
		item.updateTimeDesc(0, false, true);
		item.setFlag(message.flag);
		// The decrypt result is only copied when extras are present; otherwise the item keeps its
		// previous value.
		if(message.extras != null)
		{
			item.setDecryptRet(message.extras.decryptRet);
		}
		return item;
	}

	/**
	 * Unlike the overload above, this only records ids, type and the wrapped message and copies no
	 * fields from the info. It returns null when the message or its info is null.
	 */
	public static MessageItem createBaseItem(MessageItem item,
											 int conversationType, long conversationId, Message message, int subId)
	{
		if(message == null || message.getInfo() == null)
			return null;
		if(item == null)
			item = new MessageItem();
		item.setSubId(subId);
		item.setConversationId(conversationId);
		item.setConversationType(conversationType);
		item.setOriginalMessage(message);
		return item;
	}
	
	/**
	 * The location is serialized into content and also set directly. refreshContent runs last so
	 * it sees the location set just before.
	 */
	public static MessageItem createLocationMessageBaseItemForForward(WwRichmessage.LocationMessage locationMessage)
	{
		if(locationMessage == null)
			return null;
		
		Message message = Message.NewMessage();
		WwMessage.Message wwMessage = new WwMessage.Message();
		wwMessage.contentType = 6;
		wwMessage.content = MessageNano.toByteArray(locationMessage);
		message.setInfo(wwMessage);
		MessageItem item = MessageItem.createBaseItem(0, 0, message);
		item.setLocationMessages(locationMessage);
		item.refreshContent();
		return item;
	}

	/**
	 * A null clock message leaves the clock state and description untouched.
	 */
	private void generateContent(WwRichmessage.ClockMessage clockMessage) {
		if(clockMessage == null) {
			return;
		}

		generateClockContent(clockMessage.clockTimeStamp);
	}

	/**
	 * Sets the clock state and description from a timestamp that is first passed through
	 * DateUtil.toMilli. The state is 0 when the clock is neither public nor private, 1 when
	 * private and 2 when public.
	 */
	private void generateClockContent(int timeStamp) {
		String prefix = "";
		setTimeStamp(DateUtil.toMilli(timeStamp));

		// Private is tested before public, so a clock reporting both gets state 1 and no
		// all_person prefix.
		if(!isPublicClock() && !isPrivateClock()) {
			setClockState(0);
		}
		else if(isPrivateClock()) {
			setClockState(1);
		}
		else if(isPublicClock()) {
			setClockState(2);
			prefix = StringUtil.toString(TextUtils.concat("", WwUtil.getString(R.string.all_person)));
		}

		// The description is the prefix, two blank_space strings, then the date formatted from
		// mTimeStampInMillis. Non-public clocks have an empty prefix, so their text starts with
		// the two spaces.
		String clockDesc = StringUtil.toString(TextUtils.concat(prefix,
				WwUtil.getString(R.string.blank_space),
				WwUtil.getString(R.string.blank_space),
				DateUtil.getFormatedDate(mTimeStampInMillis, false, true)));
		setClockDesc(clockDesc);
	}

	/**
	 * A null message gives an empty string.
	 */
	public static CharSequence generateMessageContent(WwRichmessage.ClockMessage message)
	{
		return message != null ? DateUtil.getFormatedDate(DateUtil.toMilli(message.clockTimeStamp)) : "";
	}
	
	/**
	 * The summary is the same text as the content.
	 */
	public static CharSequence generateSummary(WwRichmessage.ClockArriveMessage message)
	{
		return    generateContent(message);
	}
	
	public static CharSequence generateSummary(WwRichmessage.RoomTipsList message , long cid)
	{
		return    generateContent(message, cid);
	}

	/**
	 * The cid is not used, and contentResult must be non-null.
	 */
	public static CharSequence generateSummary(IMessageItemDefine.RefreshContentResult contentResult , long cid)
	{
		return    contentResult.getSummary();
	}
	
	/**
	 * Joins the member names of each tip with the common_comma resource, skipping null or empty
	 * names, then appends the tip text directly after them with no separator between tips. For
	 * example, vids resolving to "A" and "B" with tips "x" give "A", comma, "B", "x". It differs
	 * from the other overload only in parameter order and separator.
	 */
	public static CharSequence generateContent(long cid, WwRichmessage.RoomTipsList message)
	{
		StringBuffer builder = new StringBuffer();
		if(message != null)
		{
			for(WwRichmessage.RoomTips tip : message.tipslist)
			{
				if(tip.vid != null
				   && tip.vid.length > 0)
				{
					for(int lpz = 0; lpz < tip.vid.length; lpz ++)
					{
						String name = ConversationEngine.getInstance().getUserName(tip.vid[lpz], cid, false, R.string.you);
						if(!StringUtil.isNullOrEmpty(name))
						{
							if(lpz < tip.vid.length - 1)
							{
								builder.append(name).append(WwUtil.getString(R.string.common_comma));
							}
							else if(lpz == tip.vid.length - 1)
							{
								builder.append(name);
							}
						}
					}
				}
				if(!StringUtil.isNullOrEmpty(tip.tips))
				{
					builder.append(tip.tips);
				}
			}
		}
		return builder;
	}

	public static CharSequence generateContent(WwRichmessage.RoomTipsList message, long conversationId)
	{
		StringBuffer builder = new StringBuffer();
		if(message != null)
		{
			for(WwRichmessage.RoomTips tip : message.tipslist)
			{
				if(tip.vid != null
				   && tip.vid.length > 0)
				{
					for(int lpz = 0; lpz < tip.vid.length; lpz ++)
					{
						String name = ConversationEngine.getInstance().getUserName(tip.vid[lpz], conversationId, false, R.string.you);
						if(!StringUtil.isNullOrEmpty(name))
						{
							if(lpz < tip.vid.length - 1)
							{
								// This overload uses a literal U+3001 as the name separator
								// instead of the common_comma resource.
								builder.append(name).append("\u3001");
							}
							else if(lpz == tip.vid.length - 1)
							{
								builder.append(name);
							}
						}
					}
				}
				if(!StringUtil.isNullOrEmpty(tip.tips))
				{
					builder.append(tip.tips);
				}
			}
		}
		return builder;
	}

	public static CharSequence generateClockArriveMessageContent(long timeInMilli)
	{
		return WeworkDateUtil.getTimeDesc(timeInMilli, true, false, false, true, 2);
	}

	/**
	 * A null message gives an empty string; otherwise the timestamp goes through DateUtil.toMilli
	 * before formatting.
	 */
	public static CharSequence generateContent(WwRichmessage.ClockArriveMessage message)
	{
		return message != null ? generateClockArriveMessageContent(DateUtil.toMilli(message.timeStamp)) : "";
	}
	
	/**
	 * Null content gives an empty string instead of null.
	 */
	public static String parseAsStringMessage(byte[] content)
	{
		if(content == null)
			return "";
		String text = StringUtil.getStringFromUTF8ByteString(content);
		return text;
	}

	public static String parseAsStringMessage(WwMessage.Message message)
	{
		if(message == null)
			return "";
		return parseAsStringMessage(message.content);
	}
	
	/**
	 * The content is read inside the try block, so a null message or unparsable bytes are logged
	 * and give null. The parse helpers below follow the same rule, and callers must handle null.
	 */
	public static WwRichmessage.ClockArriveMessage parseAsClockArriveMessage(WwMessage.Message message)
	{
		WwRichmessage.ClockArriveMessage notify = null;
		try
		{
			notify = WwRichmessage.ClockArriveMessage.parseFrom(message.content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsClockArriveMessage", e);
		}
		return notify;
	}

	public static WwRichmessage.RoomTipsList parseAsRoomChangeTipsMessage(WwMessage.Message message)
	{
		WwRichmessage.RoomTipsList tipslist = null;
		try
		{
			tipslist = WwRichmessage.RoomTipsList.parseFrom(message.content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsRoomChangeTipsMessage", e);
		}
		return tipslist;
	}

	/**
	 * Always returns a non-null result. The summary is set only when the bytes parse and yield
	 * non-empty text; otherwise the result keeps its defaults.
	 */
	public static IMessageItemDefine.RefreshContentResult parseAsRoomNoticeTipsMessage(WwMessage.Message message)
	{
		IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
		WwRichmessage.RichMessage roomNoticeTipsMessage = null;
		try {
			roomNoticeTipsMessage = WwRichmessage.RichMessage.parseFrom(message.content);
		} catch (Exception exception) {
			WwLog.w("MessageItem", "parseAsRoomNoticeTipsMessage", exception);
		}
		if(roomNoticeTipsMessage != null) {
			String summary = StringUtil.toString(MessageItem.parseRichMessage(0, roomNoticeTipsMessage, null, false));
			if(!TextUtils.isEmpty(summary)) {
				result.setSummary(summary);
			}
		}
		return result;
	}

	public static WwRichmessage.AtMessage parseAsAtMessage(WwRichmessage.Message message)
	{
		WwRichmessage.AtMessage atMessage = null;
		try
		{
			atMessage = WwRichmessage.AtMessage.parseFrom(message.data);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsAtMessage", e);
		}
		return atMessage;
	}
	
	public static WwRichmessage.ClockMessage parseAsClockMessage(WwRichmessage.Message message)
	{
		WwRichmessage.ClockMessage atMessage = null;
		try
		{
			atMessage = WwRichmessage.ClockMessage.parseFrom(message.data);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsClockMessage", e);
		}
		return atMessage;
	}

	public static WwRichmessage.LocationMessage parseAsLocationMessages(WwMessage.Message message) {
		WwRichmessage.LocationMessage locationMessage = null;
		try
		{
			locationMessage = WwRichmessage.LocationMessage.parseFrom(message.content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsForwardMessages", e);
		}

		return locationMessage;
	}

	public static WwRichmessage.FileMessage parseAsFileMessage(WwMessage.Message message){
		WwRichmessage.FileMessage fileMessage = null;
		try {
			fileMessage = WwRichmessage.FileMessage.parseFrom(message.content);
		} catch (Exception e) {
			WwLog.w("MessageItem", "build", "kContentImage", e);
		}
		return fileMessage;
	}

	public static WwRichmessage.ForwardMessages parseAsForwardMessages(WwMessage.Message message)
	{
		WwRichmessage.ForwardMessages messages = null;
		try
		{
			messages = WwRichmessage.ForwardMessages.parseFrom(message.content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsForwardMessages", e);
		}

		return messages;
	}
	
	public static WwRichmessage.AdminMessage parseAsAdminMessage(WwMessage.Message message)
	{
		WwRichmessage.AdminMessage adminMessage = null;
		try
		{
			adminMessage = WwRichmessage.AdminMessage.parseFrom(message.content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsAdminMessage", e);
		}

		return adminMessage;
	}

	public static WwRichmessage.AppCardMessage parseAsAppCardMessage(byte[] content)
	{
		WwRichmessage.AppCardMessage appCardMessage = null;
		try
		{
			appCardMessage = WwRichmessage.AppCardMessage.parseFrom(content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsAppCardMessage", e);
		}

		return appCardMessage;
	}
	
	public static WwRichmessage.AppCardMessage parseAsAppCardMessage(WwMessage.Message message)
	{
		return message != null ? parseAsAppCardMessage(message.content) : null;
	}

	/**
	 * 修改邮箱消息
	 */
	private static CharSequence parseModifyMailMessage(WwMessage.Message message) {
		String modifyMailTips = "";
		try {
			WwRichmessage.ModifyEmailMessage modifyMailMessage = WwRichmessage.ModifyEmailMessage.parseFrom(message.content);
			modifyMailTips = StringUtil.getStringFromUTF8ByteString(modifyMailMessage.content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return modifyMailTips;
	}
	
	public static WwRichmessage.NewsMsg parseAsNewsMsg(WwMessage.Message message)
	{
		return message != null ? parseAsNewsMsg(message.content) : null;
	}
	
	/**
	 * Null content returns null without logging; only parse failures are logged.
	 */
	public static WwRichmessage.NewsMsg parseAsNewsMsg(byte[] content)
	{
		WwRichmessage.NewsMsg newsMsg = null;
		try
		{
			if(content != null)
				newsMsg = WwRichmessage.NewsMsg.parseFrom(content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsNewsMsg", e);
		}
		return newsMsg;
	}
	
	public static WwRichmessage.API_TextCard parseAsTextCard(byte[] content)
	{
		WwRichmessage.API_TextCard textCard = null;
		try
		{
			if(content != null)
				textCard = WwRichmessage.API_TextCard.parseFrom(content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsTextCard", e);
		}
		return textCard;
	}
	
	public static WwRichmessage.API_RichMsg parseAsRichMessage(byte[] content)
	{
		WwRichmessage.API_RichMsg richMsg = null;
		try
		{
			if(content != null)
				richMsg = WwRichmessage.API_RichMsg.parseFrom(content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsRichMessage", e);
		}
		return richMsg;
	}

	public static WwRichmessage.PersonalCard parseAsPersonalCardMessage(byte[] content)
	{
		WwRichmessage.PersonalCard personalCard = null;
		try
		{
			if(content != null)
			{
				personalCard = WwRichmessage.PersonalCard.parseFrom(content);
			}
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsRichMessage", e);
		}
		return personalCard;
	}

	public static WwRichmessage.API_TextCard parseAsTextCard(WwMessage.Message message)
	{
		return message != null ? parseAsTextCard(message.content) : null;
	}
	
	public static WwRichmessage.API_RichMsg parseAsRichMessage(WwMessage.Message message)
	{
		return message != null ? parseAsRichMessage(message.content) : null;
	}

	public static WwRichmessage.PersonalCard parsePersonalCardMessage(WwMessage.Message message)
	{
		return message != null ? parseAsPersonalCardMessage(message.content) : null;
	}

	/**
	 * A null message returns null without logging.
	 */
	public static WwRichmessage.CloudDiskHelperAppMsg parseCloudDiskHelperAppMsg(WwMessage.Message message){
		WwRichmessage.CloudDiskHelperAppMsg cloudDiskHelperAppMsg = null;
		try
		{
			if(message != null)
			{
				cloudDiskHelperAppMsg = WwRichmessage.CloudDiskHelperAppMsg.parseFrom(message.content);
			}
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseCloudDiskHelperAppMsg", e);
		}
		return cloudDiskHelperAppMsg;
	}
	
	/**
	 * A null extra clock message leaves the clock state and description untouched.
	 */
	private void generateContent(WwMessage.ExtraClockMessage extraclockMessage)
	{
		if(extraclockMessage == null)
			return;

		generateClockContent(extraclockMessage.clockTimeStamp);
	}
	
	/**
	 * A null message or missing extraContent is caught and gives null. The log receives the
	 * message rather than the exception.
	 */
	public static WwMessage.ExtraClockMessage parseAsExtraClockMessage(WwMessage.Message message)
	{
		WwMessage.ExtraClockMessage extraClockMessage = null;
		try
		{
			extraClockMessage = message.extraContent.getExtension(WwMessage.eXTRACLOCK);
		}
		catch (Exception e) 
		{
			WwLog.w("MessageItem", "parseAsExtraClockMessage", message);
		}
		return extraClockMessage;
	}
	
	public static WwRichmessage.ExtraMessageLink parseAsExtraMessageLink(WwMessage.Message message)
	{
		WwRichmessage.ExtraMessageLink extraMessageLink = null;
		try
		{
			extraMessageLink = message.extraContent.getExtension(WwMessage.mESSAGELINK);
		}
		catch (Exception e) 
		{
			WwLog.w("MessageItem", "parseAsExtraMessageLink", message);
		}
		return extraMessageLink;
	}

	/**
	 * A null wrapper gives null; otherwise it delegates to the wire-message overload, which
	 * handles missing info.
	 */
	public static WwRichmessage.ExtraMessageLink parseAsExtraMessageLink(Message message)
	{
		return message != null ? parseAsExtraMessageLink(message.getInfo()) : null;
	}

	public static WwRichmessage.RTXNotifyMessage parseAsRTXNotifyMessage(WwMessage.Message message)
	{
		WwRichmessage.RTXNotifyMessage notifyMessage = null;
		try
		{
			notifyMessage = WwRichmessage.RTXNotifyMessage.parseFrom(message.content);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsAdminMessage", e);
		}

		return notifyMessage;
	}
	
	/**
	 * A null invite returns null before any parsing is attempted.
	 */
	public static TeamCommon.ApplicationRecord parseAsApplicationRecord(WwRichmessage.InviteMessage inviteMessage)
	{
		if(inviteMessage == null)
			return null;
		TeamCommon.ApplicationRecord applicationRecord = null;
		try
		{
			applicationRecord = TeamCommon.ApplicationRecord.parseFrom(inviteMessage.record);
		}
		catch (Exception e)
		{
			WwLog.w("MessageItem", "parseAsApplicationRecord", e);
		}
		return applicationRecord;
	}

	public static WwRichmessage.VideoMessage parseAsVideoMessage(WwMessage.Message message) {
		WwRichmessage.VideoMessage videoMessage = null;
		try {
			videoMessage = WwRichmessage.VideoMessage.parseFrom(message.content);
		} catch (Exception exception) {
			WwLog.w("MessageItem", "parseAsVideoMessage ", exception);
		}
		return videoMessage;
	}

	public static WwPvmerge.PVMergeMultiConvMsg parsePVMergeMultiConvMessage(WwMessage.Message message) {
		WwPvmerge.PVMergeMultiConvMsg multiConvMsg = null;
		try {
			multiConvMsg = WwPvmerge.PVMergeMultiConvMsg.parseFrom(message.content);
		} catch (Exception exception) {
			WwLog.w("MessageItem", "parsePVMergeMultiConvMessage", exception);
		}
		return multiConvMsg;
	}

	public static WwPvmerge.PVMergeSingleConvMsg parsePVMergeSingleConvMessage(WwMessage.Message message) {
		WwPvmerge.PVMergeSingleConvMsg singleConvMsg = null;
		try {
			singleConvMsg = WwPvmerge.PVMergeSingleConvMsg.parseFrom(message.content);
		} catch (Exception exception) {
			WwLog.w("MessageItem", "parsePVMergeSingleConvMessage", exception);
		}
		return singleConvMsg;
	}

	public static WwRichmessage.OutFileSendFailMsg parseAsOutFileSendFailMessage(WwMessage.Message message){
		WwRichmessage.OutFileSendFailMsg outFileSendFailMsg = null;
		try {
			outFileSendFailMsg = WwRichmessage.OutFileSendFailMsg.parseFrom(message.content);
		} catch (Exception exception) {
			WwLog.w("MessageItem", "parseAsClockArriveMessage", exception);
		}
		return outFileSendFailMsg;
	}

	/**
	 * A null message gives an empty string; otherwise the text bytes are decoded as UTF-8.
	 */
	private static CharSequence generateSummary(WwRichmessage.OutFileSendFailMsg outFileSendFailMsg){
		return outFileSendFailMsg != null ?
				com.tencent.android.support.util.StringUtil.utf8String(outFileSendFailMsg.text) : "";
	}

	public static WwRichmessage.CloudServiceOpenTips parseAsCloudServiceOpenTips(WwMessage.Message message){
		WwRichmessage.CloudServiceOpenTips cloudServiceOpenTips = null;
		try {
			cloudServiceOpenTips = WwRichmessage.CloudServiceOpenTips.parseFrom(message.content);
		} catch (Exception exception) {
			WwLog.w("MessageItem", "parseAsCloudServiceOpenTips", exception);
		}
		return cloudServiceOpenTips;
	}

	/**
	 * A null message gives an empty string; otherwise the title bytes are decoded as UTF-8.
	 */
	private static CharSequence generateSummary(WwRichmessage.CloudServiceOpenTips cloudServiceOpenTips){
		return cloudServiceOpenTips != null ?
				com.tencent.android.support.util.StringUtil.utf8String(cloudServiceOpenTips.title) : "";
	}

	public static MessageItem buildTemp(int contentType, byte[] content)
	{
		WwMessage.Message message = new WwMessage.Message();
		message.contentType = contentType;
		message.content = content;

		return buildTemp(message);
	}

	public static MessageItem buildTemp(int contentType, MessageNano message)
	{
		WwMessage.Message wwMessage = new WwMessage.Message();
		wwMessage.contentType = contentType;
		// A null payload becomes an empty byte array rather than null content.
		wwMessage.content = (message == null ? new byte[0] : MessageNano.toByteArray(message));

		return buildTemp(wwMessage);
	}

	public static MessageItem buildTemp(WwMessage.Message message)
	{
		return buildTemp(null, message);
	}

	/**
	 * A null cid is replaced by the fixed id -342354. Only the first item built is returned, and
	 * null is returned when build produces none.
	 */
	public static MessageItem buildTemp(Long cid, WwMessage.Message message)
	{
		MessageItem item = null;

		Message msg = Message.NewMessage();
		msg.setInfo(message);

		List<MessageItem> results = build(cid == null ? -342354 : cid, getConversationType(message), msg);
		if(!WwUtil.isEmpty(results)) {
			item = results.get(0);
		}

		return item;
	}

	public static MessageItem buildTemp(Message message)
	{
		return message != null ? buildTemp(message.getInfo()) : null;
	}
	
	/**
	 * Returns null when the conversation is unknown. The conversation's remote id is used as the
	 * local id, the remote conversation id and the sender.
	 */
	public static MessageItem buildMessageItemForCollection(long cid, MessageNano message)
	{
		ConversationItem conv = ConversationEngine.getInstance().getConversationItem(cid);
		if(conv == null)
			return null;
		MessageItem temp = new MessageItem();
		temp.setConversationId(conv.getRemoteId());
		temp.setRemoteConversationId(conv.getRemoteId());
		// The send time is stored in seconds cast to int; for example, 1700000000123 ms becomes
		// 1700000000.
		temp.setSendTime((int)(System.currentTimeMillis() / 1000));
		temp.setSenderId(conv.getRemoteId());
		temp.setMessageType(conv.getConversationType());
		// Only link and rich messages set a content type and payload. Any other message leaves the
		// item with its default content type and no content.
		if(message instanceof WwRichmessage.LinkMessage)
		{
			temp.setContentType(13);
			temp.setLinkMessages((WwRichmessage.LinkMessage) message);
		}
		else if(message instanceof WwRichmessage.RichMessage)
		{
			temp.setContentType(0);
			temp.setRichMessage((WwRichmessage.RichMessage) message);
		}
		return temp;
	}
	
	/**
	 * The remote id and extras are only filled when the message and its info are present. Existing
	 * extras are kept and not replaced.
	 */
	public static List<MessageItem> build(long SystemCid, int type, Message message)
	{
		WwConversation.Conversation systemConv = new WwConversation.Conversation();
		systemConv.id = SystemCid;
		systemConv.type = type;

		if(message != null && message.getInfo() != null)
		{
			systemConv.remoteId = message.getInfo().conversationId;
			if(systemConv.extras == null)
			{
				systemConv.extras = new WwConversation.Extras();
			}
		}
		return build(null, systemConv, message);
	}

    public static List<MessageItem> build(MessageItem outputMessageItem,
                                          WwConversation.Conversation conv,
                                          final Message msg) {

        // The capacity is only a starting size. Most paths add at most one item, but splitting a
        // rich message can add several.
        List<MessageItem> messageItems = new ArrayList<MessageItem>(50);
        // A null message or null info yields an empty list, never null.
        if (msg == null) {
            return messageItems;
        }
        WwMessage.Message info = msg.getInfo();
        if (info == null) {
            return messageItems;
        }

        // 1. already have output message item, just set content
        // 2. have no output message item, create new message item
        MessageItem messageItem = outputMessageItem;
        long conversationLocalId = ConversationItem.getLocalId(conv);
        int convType = ConversationItem.getConversationType(conv);

        MessageContext container = new MessageContext();
        MessageBuilder.Chain chain = new MessageBuilder.Chain();
        chain.outputMessageItem = outputMessageItem;
        chain.conversation = conv;
        chain.msg = msg;
        chain.wwMsg = info;
        chain.conversationLocalId = conversationLocalId;
        chain.conversationType = convType;

        // User items are checked first, then system items. A message that is neither returns an
        // empty list.
        if (isUserItem(info)) {
            //处理新的消息类型，compose style
            if (isNewUserItem(info) && !isChatApplyMessageItem(info)) {
                // With no builder for this content type, messageItem stays null and the switch
                // alone decides the result.
                MessageBuilder builder = factory.builders.get(info.contentType);
                messageItem = null;
                if (builder != null) {
                    messageItem = builder.build(container, chain);
                }
                // A builder result is returned alone, and at once, only when it is non-null and
                // visible. A null or invisible result falls through to the switch.
                if (messageItem != null && !messageItem.isInvisible()) {
                    messageItems.add(messageItem);
                    return messageItems;
                }
                // the built item stays the result unless a case below replaces it
                switch (info.contentType) {
                    // In most cases below, a supplied outputMessageItem is refreshed with
                    // updateBaseItem and reused, and otherwise a new base item or subclass is
                    // created. Some cases update before assigning and some after, with the same
                    // result.
                    case 4:
                    case 36: {
                        // Throughout the switch, a parse failure skips the rest of its case, so
                        // messageItem keeps whatever the builder returned, which may be null.
                        try {
                            WwRichmessage.ForwardMessages forwardMessages = parseAsForwardMessages(info);
                            boolean isNewInstance = false;
                            MessageItem forwardItem = outputMessageItem;
                            if (outputMessageItem == null) {
                                forwardItem = new ForwardMessageItem();
                                isNewInstance = true;
                            }
                            messageItem = createItem(forwardItem, conv, msg);
                            // Only a freshly created forward item is swapped for a
                            // MultipleMessageItem, and only when the entity set by createItem is a
                            // mixed message. A supplied outputMessageItem keeps its type.
                            if (isNewInstance
                                    && messageItem instanceof ForwardMessageItem
                                    && messageItem.getMessageEntity() instanceof WwRichmessage.ForwardMessages
                                    && ((WwRichmessage.ForwardMessages) messageItem.getMessageEntity()).isMixedMessage) {
                                messageItem = createItem(new MultipleMessageItem(), conv, msg);
                            }
                            messageItem.setForwardMessages(forwardMessages);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "build", 4, e);
                        }
                        break;
                    }

                    case 6: {
                        try {
                            WwRichmessage.LocationMessage locationMessage = parseAsLocationMessages(info);
                            messageItem = createItem(outputMessageItem == null ? new LocationMessageItem()
                                    : outputMessageItem, conv, msg);
                            messageItem.setLocationMessages(locationMessage);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "build", 4, e);
                        }
                        break;
                    }

                    case 8:
                    case 15:
                    case 20:
                    case 34:
                    case 49:
                    case 221: {
                        try {
                            WwRichmessage.FileMessage fileMessage = parseAsFileMessage(info);
                            messageItem = createItem(outputMessageItem == null ? new FileMessageItem()
                                    : outputMessageItem, conv, msg);
                            messageItem.setFileContent(fileMessage);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "build", "kContentFile", e);
                        }
                        break;
                    }

                    case 9:
                    case 16:
                    case 21:
                    case 50: {
                        try {
                            WwRichmessage.FileMessage voiceMessage = parseAsFileMessage(info);
                            // Voice content is set on a plain base item rather than a dedicated
                            // subclass, and a supplied item is updated in place.
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setVoiceContent(voiceMessage);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "build", "kVoice", e);
                        }
                        break;
                    }

                    case 10: {
                        // The three checks are tried in order and the first match wins. If none
                        // matches, messageItem keeps the builder result. The attendance branch
                        // catches Throwable; the other two catch only Exception.
                        if (isMail(msg)) {
                            try {
                                WwMail.NewMailTips newMail = WwMail.NewMailTips.parseFrom(info.content);
                                if (outputMessageItem == null) {
                                    messageItem = createBaseItem(conversationLocalId, convType, msg);
                                } else {
                                    messageItem = outputMessageItem;
                                    outputMessageItem.updateBaseItem(msg);
                                }
                                messageItem.setMail(newMail);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (Attendances.isAttendanceMessage(msg)) {
                            try {
                                WwRichmessage.CheckinPushMessage checkinPush = WwRichmessage.CheckinPushMessage.parseFrom(info.content);
                                if (outputMessageItem == null) {
                                    messageItem = createBaseItem(conversationLocalId, convType, msg);
                                } else {
                                    messageItem = outputMessageItem;
                                    outputMessageItem.updateBaseItem(msg);
                                }
                                messageItem.setCheckinPush(checkinPush);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                        } else if (isAnnounce(msg)) {
                            try {
                                WwAnnouncement.AnnounceInfo announceInfo = WwAnnouncement.AnnounceInfo.parseFrom(info.content);
                                if (outputMessageItem == null) {
                                    messageItem = createBaseItem(conversationLocalId, convType, msg);
                                } else {
                                    messageItem = outputMessageItem;
                                    outputMessageItem.updateBaseItem(msg);
                                }
                                messageItem.setMessageEntity(announceInfo);
                            } catch (Exception e) {
                                WwLog.w("MessageItem", "Announcement", e);
                            }
                        }
                        break;
                    }

                    case 13: {
                        try {
                            WwRichmessage.LinkMessage richMessage = parseAsLinkMessages(info);
                            messageItem = createItem(outputMessageItem == null ? new LinkMessageItem()
                                    : outputMessageItem, conv, msg);
                            messageItem.setLinkMessages(richMessage);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "build", 4, e);
                        }
                        break;
                    }

                    case 18: {
                        try {
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setApplyMessage(WwRichmessage.ApplyMessage.parseFrom(info.content));
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kApplyNotify", convType, e);
                        }
                        break;
                    }

                    case 25: {
                        if (outputMessageItem == null) {
                            messageItem = createBaseItem(conversationLocalId, convType, msg);
                        } else {
                            outputMessageItem.updateBaseItem(msg);
                            messageItem = outputMessageItem;
                        }
                        // This case has no try block, so an exception thrown while parsing or
                        // setting the entity leaves build entirely. The same holds for cases
                        // 29/104, 79 and 501.
                        messageItem.setMessageEntity(parseAsAppCardMessage(info));
                        break;
                    }

                    case 26: {
                        try {
                            messageItem = createItem(outputMessageItem == null ? new GeneralRedPacketMessageItem()
                                    : outputMessageItem, conv, msg);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "build contentType kHongBaoMsg", info.contentType, e);
                        }
                        break;
                    }

                    case 28: {
                        try {
                            WwRichmessage.ModifyEmailMessage easyMail = WwRichmessage.ModifyEmailMessage.parseFrom(info.content);
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setModifyMail(easyMail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case 29:
                    case 104: {
                        WwRichmessage.EmotionMessage emojiContent = parseAsEmojiMessage(info);
                        if (outputMessageItem == null) {
                            messageItem = createBaseItem(conversationLocalId, convType, msg);
                        } else {
                            outputMessageItem.updateBaseItem(msg);
                            messageItem = outputMessageItem;
                        }
                        messageItem.setEmojiContent(emojiContent, true, false);
                        break;
                    }

                    case 31:
                    case 32:
                    case 33: {
                        try {
                            // When the sender is an app user in this room, the content is not
                            // parsed here and a head item is created through createItem. Otherwise
                            // the card is parsed and set on a plain base item. Cases 35 and 38
                            // split the same way.
                            if (isMessageItemAppUserSendInRoom(conversationLocalId, getSenderId(msg))) {
                                messageItem = createItem(outputMessageItem == null ? new AppCardMessageWithHeadItem()
                                        : outputMessageItem, conv, msg);
                            } else {
                                WwRichmessage.Card appCardContent = WwRichmessage.Card.parseFrom(info.content);
                                if (outputMessageItem == null) {
                                    messageItem = createBaseItem(conversationLocalId, convType, msg);
                                } else {
                                    messageItem = outputMessageItem;
                                    outputMessageItem.updateBaseItem(msg);
                                }
                                messageItem.setCardContent(appCardContent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case 35: {
                        try {
                            WwRichmessage.NewsMsg newsMessage = null;
                            if (isMessageItemAppUserSendInRoom(conversationLocalId, getSenderId(msg))) {
                                messageItem = createItem(outputMessageItem == null
                                        ? new AppCardNewsCardMessageWithHeadItem() : outputMessageItem, conv, msg);
                            } else {
                                newsMessage = WwRichmessage.NewsMsg.parseFrom(info.content);
                                if (outputMessageItem == null) {
                                    messageItem = createBaseItem(conversationLocalId, convType, msg);
                                } else {
                                    messageItem = outputMessageItem;
                                    outputMessageItem.updateBaseItem(msg);
                                }
                                messageItem.setMessageEntity(newsMessage);
                            }
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kAppNews", e);
                        }
                        break;
                    }

                    case 37: {
                        try {
                            WwRichmessage.API_RichMsg richMsg = parseAsRichMessage(info.content);
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setMessageEntity(richMsg);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kAppTextCard", e);
                        }
                        break;
                    }

                    case 38: {
                        try {
                            if (isMessageItemAppUserSendInRoom(conversationLocalId, getSenderId(msg))) {
                                messageItem = createItem(outputMessageItem == null
                                        ? new AppCardTextCardMessageWithHeadItem() : outputMessageItem, conv, msg);
                            } else {
                                WwRichmessage.API_TextCard textCard = WwRichmessage.API_TextCard.parseFrom(info.content);
                                if (outputMessageItem == null) {
                                    messageItem = createBaseItem(conversationLocalId, convType, msg);
                                } else {
                                    messageItem = outputMessageItem;
                                    outputMessageItem.updateBaseItem(msg);
                                }
                                messageItem.setMessageEntity(textCard);
                            }
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kAppTextCard", e);
                        }
                        break;
                    }

                    case 41: {
                        try {
                            WwRichmessage.PersonalCard personalCard = WwRichmessage.PersonalCard.parseFrom(info.content);
                            messageItem = createItem(outputMessageItem == null ? new PersonalCardMessageItem()
                                    : outputMessageItem, conv, msg);
                            messageItem.setPersonalCard(personalCard);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kPersonalCard", e);
                        }
                        break;
                    }

                    case 42: {
                        try {
                            WwRichmessage.CloudDiskHelperAppMsg cloudDiskHelperContent = WwRichmessage.CloudDiskHelperAppMsg.parseFrom(info.content);
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setCloudDiskHelperMsg(cloudDiskHelperContent);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kCloudDisk", e);
                        }
                        break;
                    }

                    case 43: {
                        try {
                            WwRichmessage.RichMessage checkinNoticeContent = WwRichmessage.RichMessage.parseFrom(info.content);
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setMessageEntity(checkinNoticeContent);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kCheckinNotice", e);
                        }
                        break;
                    }

                    case 46: {
                        try {
                            WwRichmessage.API_TaskCard taskContent = WwRichmessage.API_TaskCard.parseFrom(info.content);
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setTaskContent(taskContent);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kAppTaskCard", e);
                        }
                        break;
                    }

                    case 52: {
                        try {
                            GrandLogin.VirtualRecommCorpVidInfo recXInfo = GrandLogin.VirtualRecommCorpVidInfo.parseFrom(info.content);
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setMessageEntity(recXInfo);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kRecommendNewCorpCard", e);
                        }
                        break;
                    }

                    case 54: {
                        try {
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setMessageEntity(parseAsJournalSumNotifyContentMessage(info));
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kLogReport", convType, e);
                        }
                        break;
                    }

                    case 55: {
                        try {
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setMessageEntity(parseAsAttendanceSummaryMessage(info));
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kLogReport", convType, e);
                        }
                        break;
                    }

                    case 56: {
                        try {
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setApplyMessage(WwRichmessage.ApplyMessage.parseFrom(info.content));
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kCommApplyNotify", convType, e);
                        }
                        break;
                    }

                    case 61: {
                        try {
                            WwRichmessage.CalendarNotifyMsg calendarNotifyMsgCard = WwRichmessage.CalendarNotifyMsg.parseFrom(info.content);
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setCalendarNotifyMsgCard(calendarNotifyMsgCard);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kLogReport", convType, e);
                        }
                        break;
                    }
                    case 62: {
                        try {
                            WwRichmessage.CalendarCardMsg calendarCardMsg = WwRichmessage.CalendarCardMsg.parseFrom(info.content);
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setCalendarCardMsg(calendarCardMsg);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kLogReport", convType, e);
                        }
                        break;

                    }
                    case 63: {
                        try {
                            WwRichmessage.ChatApplicationMsg chatApplicationMsg = WwRichmessage.ChatApplicationMsg.parseFrom(info.content);
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setChatApplicationMsg(chatApplicationMsg);
                        } catch (Exception e) {
                            // failures are ignored without logging
                        }
                        break;
                    }

                    case 78: {
                        try {
                            // Without app brand support, a new base item is always created and
                            // refreshed, even when outputMessageItem was supplied. Case 79 behaves
                            // the same.
                            if (AppBrandLaunchConfig.isAppbrandSupport()) {
                                messageItem = createItem(outputMessageItem == null ? new LinkMessageItem()
                                        : outputMessageItem, conv, msg);
                            } else {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                                messageItem.refreshContent();
                            }
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "build", 13, e);
                        }
                        break;
                    }

                    case 79: {
                        if (AppBrandLaunchConfig.isAppbrandSupport()) {
                            messageItem = createItem(outputMessageItem == null ? new WeAppTemplateCardMessageItem()
                                    : outputMessageItem, conv, msg);
                        } else {
                            messageItem = createBaseItem(conversationLocalId, convType, msg);
                            messageItem.refreshContent();
                        }
                        break;
                    }

                    case 202: {
                        try {
                            WwRichmessage.BurnMessage burnMessage = WwRichmessage.BurnMessage.parseFrom(info.content);
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                outputMessageItem.updateBaseItem(msg);
                                messageItem = outputMessageItem;
                            }
                            messageItem.setReadBurnMsg(burnMessage);
                        } catch (Exception e) {
                            // an unreadable burn message still gets a base item
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                outputMessageItem.updateBaseItem(msg);
                                messageItem = outputMessageItem;
                            }
                        }
                        break;
                    }

                    case 501: {
                        if (outputMessageItem == null) {
                            messageItem = createBaseItem(conversationLocalId, convType, msg);
                        } else {
                            outputMessageItem.updateBaseItem(msg);
                            messageItem = outputMessageItem;
                        }
                        messageItem.setAdminMessage(parseAsAdminMessage(info));
                        break;
                    }

                    case 502: {
                        try {
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setRtxNotifyMessage(parseAsRTXNotifyMessage(info));
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "kRTXTeam", info.contentType, e);
                        }
                        break;
                    }

                    case 600: {
                        try {
                            WwRichmessage.CloudServiceOpenTips cloudServiceOpenTips = WwRichmessage.CloudServiceOpenTips.parseFrom(info.content);
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg);
                            } else {
                                messageItem = outputMessageItem;
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.setCloudServiceOpenTips(cloudServiceOpenTips);
                        } catch (Exception e) {
                            // failures are ignored without logging
                        }
                        break;
                    }
                    default: {
                        try {
                            MessageItem baseItem = outputMessageItem;
                            if (outputMessageItem == null) {
                                // The pool picks the item type only when no item was supplied. An
                                // unsupported type gets an UnsupportMessageItem, so it still
                                // appears in the list.
                                if (MessageItemPool.isSupportUserMessageItem(info.contentType)) {
                                    baseItem = MessageItemPool.create(info, conv);
                                } else {
                                    WwLog.w("MessageItem", "build, 不支持的消息", "contentType", info.contentType, "convType", info.convType);
                                    baseItem = new UnsupportMessageItem();
                                }
                            }

                            messageItem = createItem(baseItem, conv, msg);
                        } catch (Exception e) {
                            WwLog.w("MessageItem", "other message", info.contentType, e);
                        }
                        break;
                    }
                }
                // messageItem is null here only when no builder produced an item and the matching
                // case assigned none, for example after a parse failure, or in case 10 when none
                // of its three checks hold. An invisible builder result is still added when a case
                // fails before assigning.
                if (messageItem != null) {
                    messageItems.add(messageItem);
                }
            } else {
                // Reached for user items that are not new-style, and for chat-apply items. Their
                // content is parsed as a single RichMessage, which may then be split into several
                // items.
                WwRichmessage.RichMessage richMsg = null;
                try {
                    richMsg = WwRichmessage.RichMessage.parseFrom(info.content);
                } catch (Exception e) {
                    WwLog.w("MessageItem", "generate", e);
                }

                // richMsg is null when the content failed to parse. A decrypt failure always
                // yields one item. Any other parse failure yields an item only when
                // outputMessageItem was supplied; otherwise the list comes back empty.
                if (richMsg == null) {
                    if (MessageEncryptUtil.IsMessageDecryptFail(info)) {
                        // messageItem still equals outputMessageItem on this path, so a supplied
                        // item is reused. Index 0 and the raw info.content are passed because
                        // there is no parsed run to serialize.
                        MessageItem richTextMessageItem = createItem(outputMessageItem == null ? new RichTextMessageItem() : messageItem, conv, msg, 0, info.content);

                        richTextMessageItem.refreshContent();
                        messageItems.add(richTextMessageItem);
                    } else {
                        if (outputMessageItem != null) {
                            messageItems.add(createItem(outputMessageItem, conv, msg, 0, info.content));
                        }
                    }
                } else {
                    // Every item split out of one rich message gets a running index. Flushed runs
                    // and standalone entries each take ++i in the order they occur, and the item
                    // after the loop takes i + 1. With no split, i stays -1 and the single item
                    // gets index 0. With one flush followed by one standalone entry, those get 0
                    // and 1, and the last item gets 2.
                    int i = -1;
                    WwRichmessage.RichMessage newItemRichMsg = new WwRichmessage.RichMessage();
                    List<WwRichmessage.Message> lstMessages = new ArrayList<>();
                    for (WwRichmessage.Message wwMessage : richMsg.messages) {
                        // Types 0, 1, 2, 3, 5, 8 and 64 are gathered into one run. Any other type
                        // first flushes the pending run as an item of its own before handling the
                        // entry.
                        switch (wwMessage.contentType) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 5:
                            case 8:
                            case 64:
                                lstMessages.add(wwMessage);
                                break;
                            default:
                                if (lstMessages.size() > 0) {
                                    newItemRichMsg.messages = new WwRichmessage.Message[lstMessages
                                            .size()];
                                    newItemRichMsg.messages = lstMessages.toArray(newItemRichMsg.messages);
                                    ++i;
                                    MessageItem textItem = createBaseItem(conversationLocalId, convType, msg, i);
                                    textItem.setRichMessage(newItemRichMsg);
                                    messageItems.add(textItem);

                                    // Clearing is safe because toArray copied the entries into the
                                    // array now held by textItem.
                                    lstMessages.clear();
                                }

                                WwRichmessage.RichMessage autonomousRichMessage = new WwRichmessage.RichMessage();
                                lstMessages.add(wwMessage);
                                ++i;
                                MessageItem autonomousItem = createBaseItem(conversationLocalId, convType, msg, i);
                                autonomousItem.setRichMessage(autonomousRichMessage);
                                messageItems.add(autonomousItem);

                                // textItem and autonomousItem keep a reference to the RichMessage
                                // they were given, so a fresh instance is needed here. If
                                // newItemRichMsg were reused, the next flush would overwrite the
                                // messages array of an item already in the list.
                                newItemRichMsg = new WwRichmessage.RichMessage();
                                break;
                        }
                    }

                    // lstMessages is empty here only when richMsg.messages had no entries, because
                    // every loop pass leaves at least the current entry in it. Only this last item
                    // reuses outputMessageItem; items split off earlier are always new base items.
                    // Its content is the serialized run, not info.content.
                    if (lstMessages.size() > 0) {
                        newItemRichMsg.messages = new WwRichmessage.Message[lstMessages.size()];
                        newItemRichMsg.messages = lstMessages.toArray(newItemRichMsg.messages);
                        messageItem = createItem(outputMessageItem == null ? new RichTextMessageItem()
                                : messageItem, conv, msg, i + 1, MessageNano
                                .toByteArray(newItemRichMsg));
                        messageItem.setRichMessage(newItemRichMsg);
                        messageItems.add(messageItem);
                    } else {
                        // This branch is reached only for a rich message with no entries. If it is
                        // revoked it still yields one item; if not, nothing is added for it.
                        if (isRevoked(msg)) {
                            if (outputMessageItem == null) {
                                messageItem = createBaseItem(conversationLocalId, convType, msg,
                                        i + 1);
                                messageItem.markRevoked();
                            } else {
                                // Here messageItem is outputMessageItem itself, set at the top and
                                // not reassigned on this path, so the refresh and add below apply
                                // to it. markRevoked is called only on a newly created item.
                                outputMessageItem.updateBaseItem(msg);
                            }
                            messageItem.refreshContent();
                            messageItems.add(messageItem);
                        }
                    }
                }
            }
        } else if (isSystemItem(info)) {
            // The three tips types below take info.content directly and skip setOriginalDate; only
            // the fallback branch calls it.
            if (isTextControl(info)) {
                messageItem = outputMessageItem == null ? new SystemTextMessageItem() : messageItem;
                messageItem = createItem(messageItem, conv, msg, info.content);

            } else if (isRoomChangeTips(info)) {
                messageItem = outputMessageItem == null ? new SystemRoomChangeInfoMessageItem() : messageItem;
                messageItem = createItem(messageItem, conv, msg, info.content);
            } else if (isRoomNoticeTips(info)) {
                messageItem = outputMessageItem == null ? new SystemRoomNoticeInfoMessageItem() : messageItem;
                messageItem = createItem(messageItem, conv, msg, info.content);
            } else {
                if (MessageItemPool.isSupportSystemMessageItem(info.contentType)) {
                    messageItem = outputMessageItem == null ? MessageItemPool.create(info, conv) : messageItem;
                    messageItem = createItem(messageItem, conv, msg);
                } else {
                    // With a supplied item, messageItem already equals outputMessageItem, so
                    // updating it in place is enough.
                    if (outputMessageItem == null) {
                        messageItem = createBaseItem(conversationLocalId, convType, msg);
                    } else {
                        outputMessageItem.updateBaseItem(msg);
                    }
                }

                if (messageItem != null) {
                    messageItem.setOriginalDate(info.content);
                }
            }
            // A system item is dropped when its content is empty, whichever branch built it.
            if (messageItem != null) {
                if (!TextUtils.isEmpty(messageItem.getContent())) {
                    messageItems.add(messageItem);
                }
            }
        }
        return messageItems;
    }

    /**
     * Any parse exception yields null instead of propagating.
     */
    private static WwRichmessage.LinkMessage parseAsLinkMessages(WwMessage.Message msg) {
        try {
            return WwRichmessage.LinkMessage.parseFrom(msg.content);
        } catch (Exception e) {
            WwLog.w("MessageItem", "parseAsForwardMessages", e);
            return null;
        }
    }

    /**
     * Unlike the other rich-message setters, this one does not refresh content.
     */
    private void setOutFileSendFailMsg(WwRichmessage.OutFileSendFailMsg msg) {
        this.mOutFileSendFailMsg = msg;
    }

    public WwRichmessage.OutFileSendFailMsg getOutFileSendFailMsg() {
        return this.mOutFileSendFailMsg;
    }

    private void setCloudServiceOpenTips(WwRichmessage.CloudServiceOpenTips msg) {
        this.mCloudServiceOpenTips = msg;
        refreshContent();
    }

    public WwRichmessage.CloudServiceOpenTips getCloudServiceOpenTips() {
        return this.mCloudServiceOpenTips;
    }

    private void setCloudDiskHelperMsg(WwRichmessage.CloudDiskHelperAppMsg msg) {
        this.mCloudDiskHelperMsg = msg;
        refreshContent();
    }

    public WwRichmessage.CloudDiskHelperAppMsg getCloudDiskHelperMsg() {
        return this.mCloudDiskHelperMsg;
    }

    private void setCalendarCardMsg(WwRichmessage.CalendarCardMsg msg) {
        this.mCalendarCardMsg = msg;
        refreshContent();
    }

    public WwRichmessage.CalendarCardMsg getCalendarCardMsg() {
        return this.mCalendarCardMsg;
    }

    private void setChatApplicationMsg(WwRichmessage.ChatApplicationMsg msg) {
        this.mChatApplicationMsg = msg;
        refreshContent();
    }

    public WwRichmessage.ChatApplicationMsg getChatApplicationMsg() {
        return this.mChatApplicationMsg;
    }

    private void setCalendarNotifyMsgCard(WwRichmessage.CalendarNotifyMsg msg) {
        this.mCalendarNotifyMsg = msg;
        refreshContent();
    }

    public WwRichmessage.CalendarNotifyMsg getCalendarNotifyMsg() {
        return this.mCalendarNotifyMsg;
    }

    private void setPersonalCard(WwRichmessage.PersonalCard msg) {
        this.mPersonalCard = msg;
        refreshContent();
    }

    public WwRichmessage.PersonalCard getPersonalCard() {
        return this.mPersonalCard;
    }

    private void setReadBurnMsg(WwRichmessage.BurnMessage msg) {
        this.mReadBurnMsg = msg;
        refreshContent();
    }

    public WwRichmessage.BurnMessage getReadBurnMsg() {
        return this.mReadBurnMsg;
    }

    /**
     * Any parse exception yields null, so callers must handle a null emotion message.
     */
    public static WwRichmessage.EmotionMessage parseAsEmojiMessage(WwMessage.Message message) {
        try {
            return WwRichmessage.EmotionMessage.parseFrom(message.content);
        } catch (Exception e) {
            WwLog.w("MessageItem", "parseAsVideoMessage ", e);
            return null;
        }
    }

    /**
     * The entity is stored before the hook runs, so onSetMessageEntity can read it. A throw from
     * the hook is logged and swallowed, and the refresh still happens.
     */
    public final boolean setMessageEntity(T entity) {
        this.mMessageEntity = entity;
        try {
            onSetMessageEntity();
        } catch (Throwable e) {
            Log.w("MessageItem", "setMessageEntity throwable", e);
        }
        // Returns refreshContent's result, which is false only for a system item that
        // generateSystemMessage did not handle.
        return refreshContent();
    }

    private void setApplyMessage(WwRichmessage.ApplyMessage msg) {
        this.mApplyMsg = msg;
        refreshContent();
    }

    // Tags every forwarded message with the network it originates from, relative to the target conversation.
    public static byte[] reBuildForwardMessageWithContent(MessageItem messageItem, byte[] source, ConversationItem conv) {
        if (messageItem == null || source == null || source.length == 0) {
            return null;
        }
        byte[] original = source;
        // If the item itself holds a non-empty forward list, that list is tagged and the fallback
        // is the item's own original content, not source. Otherwise source is tried as a forward
        // payload.
        WwRichmessage.ForwardMessages mergeForwardMessage = parseAsForwardMessages(messageItem.getMessageInfo());
        if (mergeForwardMessage != null && mergeForwardMessage.messages != null && mergeForwardMessage.messages.length != 0) {
            original = getOriginalContent(messageItem.getMessage());
        } else {
            try {
                // A failed parse leaves mergeForwardMessage null, so source is returned untouched
                // below.
                mergeForwardMessage = WwRichmessage.ForwardMessages.parseFrom(source);
            } catch (Exception e) {
                // source is not a forward message payload
            }
        }
        // Null is returned only for null or empty input. Anything that is not a non-empty forward
        // list comes back as the original bytes.
        if (mergeForwardMessage == null || mergeForwardMessage.messages == null || mergeForwardMessage.messages.length == 0) {
            return original;
        }
        boolean modify = false;
        for (WwRichmessage.ForwardMessage forwardMessage : mergeForwardMessage.messages) {
            // conv is dereferenced only here, once there is at least one message to tag, so it
            // must be non-null whenever the payload holds forwarded messages.
            long conversationId = forwardMessage.conversationId;
            long remoteId = conv.getRemoteId();
            Integer netType = null;
            // External source into an internal target gives 1. Internal source into an external
            // target gives 0. An internal source in any other case keeps its tag. An external
            // source with remoteId 0 or an external target gets no tag at all.
            if (ConversationEngine.getInstance().isExternal(conversationId) && remoteId != 0 && !ConversationEngine.getInstance().isExternal(remoteId)) {
                netType = 1;
            } else if (!ConversationEngine.getInstance().isExternal(conversationId) && remoteId != 0 && ConversationEngine.getInstance().isExternal(remoteId)) {
                netType = 0;
            } else if (!ConversationEngine.getInstance().isExternal(conversationId)) {
                WwRichmessage.MessageSourceNet sourceNet = null;
                if (forwardMessage.hasExtension(WwRichmessage.fORWARDSOURCENET)) {
                    sourceNet = forwardMessage.getExtension(WwRichmessage.fORWARDSOURCENET);
                }
                // An existing tag wins over the current network, so forwarding again keeps the
                // network the message first came from.
                netType = sourceNet == null ? CrossNetworkLimitManager.getInstance().getCurrentNetType() : sourceNet.netStatus;
            }
            if (netType != null) {
                WwRichmessage.MessageSourceNet messageSourceNet = new WwRichmessage.MessageSourceNet();
                messageSourceNet.netStatus = netType;
                // setExtension replaces any tag already present.
                forwardMessage.setExtension(WwRichmessage.fORWARDSOURCENET, messageSourceNet);
                modify = true;
            }
        }
        // The payload is re-encoded only when at least one message was tagged. Otherwise the
        // caller gets the exact input bytes back.
        if (modify) {
            return MessageNano.toByteArray(mergeForwardMessage);
        }
        return original;
    }

    @Override
    protected int getViewType(boolean outCome) {
        return this.mViewType;
    }

    public final boolean refreshContent() {
        return refreshContent(false);
    }

    public final boolean resumeContent() {
        return refreshContent(true);
    }

    // When resuming, revoked messages are not re-marked as revoked.
    private final boolean refreshContent(boolean resume) {
        // View type is computed first, so even the revoked branch leaves a current value.
        setViewType(getViewType(isOutgoing()));
        boolean result = true;
        if (resume || !isRevoked()) {
            if (isSystemItem()) {
                boolean handled = generateSystemMessage();
                result = handled;
                // doRefreshContent also runs when the system message was not handled, when the
                // pool supports this content type, or for the invite case in isExternalCreateSys.
                if (!handled || MessageItemPool.isSupportSystemMessageItem(getContentType()) || isExternalCreateSys()) {
                    IMessageItemDefine.RefreshContentResult actResult = null;
                    try {
                        // Read again after generateSystemMessage so doRefreshContent starts from a
                        // fresh getViewType value.
                        setViewType(getViewType(isOutgoing()));
                        actResult = doRefreshContent();
                    } catch (Throwable e) {
                        Log.w("MessageItem", "refreshContent system item doRefreshContent", e);
                    }
                    // A summary is only replaced by a non-empty one. A throw in doRefreshContent
                    // keeps the existing summary.
                    if (actResult != null && !TextUtils.isEmpty(actResult.getSummary())) {
                        setSummary(actResult.getSummary());
                    }
                    // Runs even if doRefreshContent threw.
                    generateExtraContent(null);
                }
            } else if (isAnnounce()) {
                // For announcements the entity must be an AnnounceInfo. A wrong type throws here,
                // because this cast is outside any try.
                generateContent((WwAnnouncement.AnnounceInfo) this.mMessageEntity);
            } else if (isEncryptFail()) {
                if (isOutgoing()) {
                    // Only name and photo are refreshed for this view type. mContent is left as it
                    // was.
                    this.mViewType = 68;
                } else {
                    this.mViewType = 67;
                }
                updateNameAndPhotoUrl();
            } else {
                updateNameAndPhotoUrl();
                if (isSupportUserItem()) {
                    IMessageItemDefine.RefreshContentResult actResult = null;
                    try {
                        actResult = doRefreshContent();
                    } catch (Throwable e) {
                        Log.w("MessageItem", "refreshContent user item doRefreshContent", e);
                    }
                    if (actResult != null && !TextUtils.isEmpty(actResult.getSummary())) {
                        setSummary(actResult.getSummary());
                    }
                } else {
                    WwLog.d("MessageItem", "MessageItem unsupport type :", this.mContentType);
                    // Same 0/5 fallback pair as the default case in doRefreshContent.
                    this.mViewType = isOutgoing() ? 0 : 5;
                    this.mContent = getUnsupportMessageTip(this.mContentType);
                }
            }
        } else {
            markRevoked();
        }
        return result;
    }

    private boolean isExternalCreateSys() {
        // Requires content type 1006, a parsed invite message and invite type 4. With
        // mInviteRoomMsg null this is false.
        return this.mContentType == 1006 && this.mInviteRoomMsg != null && this.mInviteRoomMsg.inviteType == 4;
    }

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
        boolean outCome = isOutgoing();
        // Items that are not new user items, and chat-apply items, bypass the switch and return an
        // empty result.
        if (!isNewUserItem() || isChatApplyMessageItem()) {
            generateRichMessageContent();
            return result;
        }
        // Each case picks outgoing ? a : b, but which of the pair is larger differs between cases,
        // so copy a pair exactly when adding a type.
        switch (this.mContentType) {
            case 4:
            case 36:
                this.mViewType = outCome ? 12 : 13;
                generateForwardContent(this.mForwardMessages);
                return result;
            case 5:
            case 17:
            case 22:
            case 23:
            case 51:
                this.mViewType = outCome ? 10 : 11;
                generateVideoContent(this.mVideoMessage);
                result.setSummary(WwUtil.getString(R.string.conversation_summary_video));
                return result;
            case 6:
                this.mViewType = outCome ? 15 : 14;
                generateLocationContent(this.mLocationMessages);
                return result;
            case 7:
            case 14:
            case 19:
            case 48:
                this.mViewType = outCome ? 1 : 6;
                generateImageContent(this.mFileMessage);
                return result;
            case 8:
            case 15:
            case 20:
            case 34:
            case 49:
                this.mViewType = outCome ? 2 : 7;
                generateFileContent(this.mFileMessage);
                return result;
            case 9:
            case 16:
            case 21:
            case 50:
                this.mViewType = outCome ? 3 : 9;
                generateVoiceContent(this.mFileMessage);
                result.setSummary(parseVoiceSummary(getMessageInfo()));
                return result;
            case 10:
                // Type 10 is tried as mail, then attendance. If neither matches, nothing is
                // generated and the view type stays as computed before.
                if (isMail(this.mMessage)) {
                    generateMailContent();
                    return result;
                } else if (!Attendances.isAttendanceMessage(this.mMessage)) {
                    return result;
                } else {
                    generateCheckinPushContent();
                    return result;
                }
            case 13:
                // Checks run in this order and the first match wins. A link that matches several
                // kinds gets the earliest one.
                if (isFromColleagueBbs(this.mLinkMessage)) {
                    this.mViewType = outCome ? 55 : 54;
                    generateLinkMessageForColleagueBbs(this.mLinkMessage);
                    return result;
                } else if (NameCards.isNameCardLinkMessage(this.mLinkMessage)) {
                    this.mViewType = outCome ? 57 : 56;
                    return result;
                } else if (Attendances.isCheckInResultShareLinkMessage(this.mLinkMessage)) {
                    this.mViewType = outCome ? 59 : 58;
                    return result;
                } else if (WorkLogStatic.isJournalLinkMessage(this.mLinkMessage)) {
                    this.mViewType = outCome ? 64 : 63;
                    return result;
                } else {
                    this.mViewType = outCome ? 17 : 18;
                    this.mContent = WwUtil.getString(R.string.conversation_summary_link);
                    return result;
                }
            case 18:
            case 56:
                generateApplyContent(this.mApplyMsg);
                return result;
            case 25:
                generateContent((WwRichmessage.AppCardMessage) this.mMessageEntity);
                return result;
            case 26:
                generateRedEnvelopeMsgContent();
                return result;
            case 28:
                // mModMail must already be set for type 28. No null check is made.
                this.mContent = StringUtil.getStringFromUTF8ByteString(this.mModMail.content);
                return result;
            case 29:
                this.mViewType = outCome ? 31 : 30;
                generateDynamicEmotionContent(this.mEmojiMsg);
                return result;
            case 31:
            case 33:
                // These cases set only a view type. mContent keeps whatever was there before.
                this.mViewType = 41;
                return result;
            case 32:
                this.mViewType = 5;
                generateCardMsgContent();
                return result;
            case 35:
                this.mViewType = 42;
                generateContent((WwRichmessage.NewsMsg) this.mMessageEntity);
                return result;
            case 37:
                generateContent((WwRichmessage.API_RichMsg) this.mMessageEntity);
                return result;
            case 38:
                generateContent((WwRichmessage.API_TextCard) this.mMessageEntity);
                result.setSummary(this.mContent);
                return result;
            case 41:
                this.mViewType = outCome ? 46 : 45;
                generatePersonalCardContent();
                return result;
            case 42:
                this.mViewType = 48;
                return result;
            case 43:
                this.mViewType = 5;
                generateCheckInNotificationMessage();
                return result;
            case 45:
                generateLishiMsgContent();
                return result;
            case 46:
                generateContent((WwRichmessage.API_TaskCard) this.mMessageEntity);
                return result;
            case 52:
                this.mViewType = 60;
                return result;
            case 54:
                this.mViewType = 65;
                return result;
            case 55:
                this.mViewType = 66;
                return result;
            case 61:
                this.mViewType = 128;
                return result;
            case 62:
                this.mViewType = outCome ? 127 : 126;
                return result;
            case 63:
                this.mViewType = 129;
                return result;
            case 501:
                generateContent(this.mAdminMessage);
                return result;
            case 502:
                generateContent((WwRichmessage.RTXNotifyMessage) WwUtil.castTo(this.mMessageEntity));
                return result;
            case 78:
                // Without app brand support, type 78 falls back to the unsupported pair and also
                // sets the summary. Type 600 below sets 169 with no such check.
                if (AppBrandLaunchConfig.isAppbrandSupport()) {
                    this.mViewType = 169;
                    return result;
                }
                this.mViewType = outCome ? 0 : 5;
                this.mContent = WwUtil.getString(R.string.app_brand_message_not_support);
                result.setSummary(this.mContent);
                return result;
            case 104:
                this.mViewType = outCome ? 118 : 119;
                generateDynamicEmotionContent(this.mEmojiMsg);
                return result;
            case 202:
                this.mViewType = outCome ? 132 : 131;
                return result;
            case 600:
                this.mViewType = 169;
                return result;
            default:
                this.mViewType = outCome ? 0 : 5;
                this.mContent = getUnsupportMessageTip(this.mContentType);
                return result;
        }
    }

    /**
     * A null info leaves every file and video field unchanged.
     */
    private void generateVideoContent(WwRichmessage.VideoMessage info) {
        if (info != null) {
            String previewImage = StringUtil.getStringFromUTF8ByteString(info.previewImgUrl);
            // Preview image and extra URL are overwritten only by non-empty values, so earlier
            // values survive an empty field.
            if (!TextUtils.isEmpty(previewImage)) {
                updataImageUrl(previewImage);
            }
            String url = StringUtil.getStringFromUTF8ByteString(info.url);
            if (!TextUtils.isEmpty(url)) {
                this.mExtraUrl = url;
            }
            this.mThumbnailFileId = StringUtil.getStringFromUTF8ByteString(info.thumbnailFileId);
            // With no thumbnail file id, the preview image URL is used as the thumbnail id.
            if (TextUtils.isEmpty(this.mThumbnailFileId)) {
                this.mThumbnailFileId = StringUtil.getStringFromUTF8ByteString(info.previewImgUrl);
            }
            this.mFileSize = info.size;
            this.mFileId = StringUtil.getStringFromUTF8ByteString(info.videoId);
            WwLog.log(4, "MessageItem", "generateVideoContent, mFileId: " + this.mFileId);
            this.mFileEncryptSize = info.encryptSize;
            this.mFileEncrypt_key = info.encryptKey;
            this.mFileRandomKey = info.randomKey;
            this.mFileSessionId = info.sessionId;
            this.mContent = getVideoName(this.mFileId);
            this.mAuthInfo = info.aesKey;
            // The description is the readable size of mFileSize, not a caption.
            this.mDescription = StringUtil.getFileSizeDesc(this.mFileSize);
            // An existing Point is updated in place, so any reference already handed out sees the
            // new width and height.
            if (this.mPicSize == null) {
                this.mPicSize = new Point(info.videoWidth, info.videoHeight);
            } else {
                this.mPicSize.x = info.videoWidth;
                this.mPicSize.y = info.videoHeight;
            }
            this.mVideoDuration = info.videoDuration;
            this.mVideoDurationDesc = generateVideoDurationString(this.mVideoDuration);
            this.mFileState = info.fileState;
        }
    }

    /**
     * The view type changes only when parsing succeeds. On failure mLishiMsg keeps its earlier
     * value, and the content below is still rebuilt from it.
     */
    private void generateLishiMsgContent() {
        try {
            mLishiMsg = WwRedenvelopes.LiShiMsgContent.parseFrom(mMessage.getInfo().content);
            mViewType = 52;
        } catch (Exception exp) {
            WwLog.e("MessageItem", "generateWrapLishiMsgContent error", exp.getMessage());
        }
        mContent = MessageManager.getPureLishiContentText(mLishiMsg);
    }

    public WwRedenvelopes.LiShiMsgContent getLishiMsg() {
        return mLishiMsg;
    }

    private CharSequence generateDynamicEmotionContent(WwRichmessage.EmotionMessage arg) {
        if (arg == null) {
            return "";
        }
        String url = StringUtil.getStringFromUTF8ByteString(arg.url);
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
        }
        mFileSize = arg.size;
        mFileId = StringUtil.getStringFromUTF8ByteString(arg.fileId);
        mAuthInfo = arg.aesKey;
        mContent = StringUtil.getStringFromUTF8ByteString(arg.description);
        // An empty description falls back to a bracketed generic label.
        if (mContent.equals("")) {
            mContent = "[" + WwUtil.getString(R.string.common_dynamic_expression) + "]";
        }
        mExtraContent = StringUtil.getStringFromUTF8ByteString(arg.md5);
        mDescription = StringUtil.getStringFromUTF8Chars(arg.description);
        // The existing Point is reused in place, so anyone holding it sees the new size.
        if (null == mPicSize) {
            mPicSize = new Point(arg.width, arg.height);
        } else {
            mPicSize.x = arg.width;
            mPicSize.y = arg.height;
        }

        // 宽高无效时使用最小表情尺寸
        if (mPicSize.x <= 0) {
            WwLog.w("MessageItem", "doRefreshContent mPicSize.x", mPicSize.x);
            mPicSize.x = MessageListDynamicExpressionBaseItemView.MIN_EXPRESSION_WIDTH;
        }
        if (mPicSize.y <= 0) {
            WwLog.w("MessageItem", "doRefreshContent mPicSize.y", mPicSize.y);
            mPicSize.y = MessageListDynamicExpressionBaseItemView.MIN_EXPRESSION_HEIGHT;
        }
        // The emoji info is created once per item. Later calls refresh only its size and file
        // state, and isFromSaas keeps the value set at creation.
        if (mEmojiInfo == null) {
            mEmojiInfo = EmojiInfoStorage.pureCreateEmojiInfoByMsg(arg, mIsFromCollect);
            mEmojiInfo.isFromSaas = getMessage() != null && getMessage().isSaasMessage();
        }
        mEmojiInfo.mWidth = arg.width;
        mEmojiInfo.mHeight = arg.height;
        mEmojiInfo.file_state = arg.fileState;
        mFileState = arg.fileState;
        Log.v("MessageItem","generateDynamicEmotionContent, file_state:" + mEmojiInfo.file_state);

        return mContent;
    }

    private void generateCardMsgContent() {
        if (mCard == null) {
            WwLog.e("MessageItem", "generateCardMsgContent", "arg is null");
            return;
        }

        // For any other view type the existing content is left unchanged.
        if (mViewType == 5) {
            mContent = StringUtil.getStringFromUTF8ByteString(mCard.text);
        }
    }

    private void generateCheckInNotificationMessage() {
        if (null == mMessageEntity) {
            WwLog.d("MessageItem", "generateCheckInNotificationMessage", "null == mMessageEntity");
            return;
        }

        // This assumes the entity is a RichMessage.
        WwRichmessage.RichMessage message = (WwRichmessage.RichMessage) mMessageEntity;
        try {
            // Only the first part with content type 0 is used. Later text parts are ignored.
            for (WwRichmessage.Message myMessage : message.messages) {
                if (myMessage.contentType == 0) {
                    mContent = parseAsTextMessageForMessageContent(myMessage);
                    break;
                }
            }

            // The suffix and the link-mask bit are added only when some text was found. The bit is
            // ORed in so that bits already set are kept.
            if (!TextUtils.isEmpty(mContent)) {
                mContent = TextUtils.concat(mContent, WwUtil.getString(R.string.attendance_check_duty_click_text, WwUtil.PACKAGE_NAME));
                mAutoLinkMask |= 0x100;
            }
        } catch (Exception exp) {
            WwLog.w("MessageItem", "generateCheckInNotificationMessage", exp);
        }
    }

    /**
     * The view type depends on hongbaotype and on direction. On a parse failure the view type and
     * mRedEnvelopeMsg keep their earlier values. The summary text is set in every case.
     */
    private void generateRedEnvelopeMsgContent() {
        try {
            mRedEnvelopeMsg = WwRedenvelopes.HongBaoMsgContent.parseFrom(mMessage.getInfo().content);
            if (mRedEnvelopeMsg.hongbaotype == 2) {
                mViewType = isOutgoing() ? 34 : 35;
            } else {
                mViewType = isOutgoing() ? 32 : 33;

            }
        } catch (Exception exp) {
            WwLog.e("MessageItem", "generateRedEnvelopeMsgContent error", exp.getMessage());
        }
        mContent = WwUtil.getString(R.string.conversation_summary_hong_bao);
    }

    private void generateApplyContent(WwRichmessage.ApplyMessage arg) {
        if (null == arg) {
            return;
        }

        // Apply types 1 and 2 take arg.title. Types strictly between 100 and 10000000 take the
        // title from commMsg. Any other type leaves the view type and title unchanged. A real
        // communication message always takes the commMsg path.
        if (!arg.isRealComm) {
            if (arg.applyType == 1) {
                mViewType = 24;
                mTitle = StringUtil.getStringFromUTF8ByteString(arg.title);
            } else if (arg.applyType == 2) {
                mViewType = 25;
                mTitle = StringUtil.getStringFromUTF8ByteString(arg.title);
            } else if (arg.applyType > 100 && arg.applyType < 10000000) {
                mViewType = 62;
                if (null != arg.commMsg) {
                    mTitle = StringUtil.getStringFromUTF8ByteString(arg.commMsg.commTitle);
                }
            }
        } else {
            mViewType = 62;
            if (null != arg.commMsg) {
                mTitle = StringUtil.getStringFromUTF8ByteString(arg.commMsg.commTitle);
            }
        }
    }


    public void updateTimeDesc(long lastTime) {
        // A negative lastTime leaves mTimeDesc as it was instead of clearing it.
        if (lastTime < 0L) {
            return;
        }
        updateTimeDesc(lastTime, true, false);
    }

    public void updateTimeDesc(long lastTime, boolean useDuration, boolean clockEnandled) {
        // A time label is shown only for the first item (lastTime 0) or when this message is more
        // than 300 seconds from lastTime in either direction. Send times are in seconds, so they
        // are scaled by 1000 for the formatter. For example, with lastTime 1000, a send time of
        // 1200 clears the label and 1400 builds one. A label once built is kept, even if
        // useDuration or clockEnandled differ on a later call.
        if (getSendTime() >= 0 && (lastTime == 0L || Math.abs(lastTime - getSendTime()) > 300L)) {
            if (TextUtils.isEmpty(mTimeDesc)) {
                mTimeDesc =
                        WeworkDateUtil.getListTimeDes(getSendTime() * 1000L, useDuration,
                                clockEnandled);

            }
        } else {
            mTimeDesc = "";
        }
    }

    public void setLastTime(final long time) {
        mLastTime = time;
    }

    public void updateTimeDesc() {
        updateTimeDesc(mLastTime);
    }

    public String getTimeDesc() {
        return StringUtil.getUnemptyString(mTimeDesc).toString();
    }

    public int getRevokTime() {
        WwMessage.MessageExtras messageExtras = getMessageExtra();
        return null == messageExtras ? 0 : messageExtras.revokeTime;
    }

    public String getVideoDurationDesc() {
        return mVideoDurationDesc;
    }
    public int getVideoDuration() {
        return mVideoDuration;
    }

    public boolean isNativeMessage() {
        WwMessage.MessageExtras messageExtras = getMessageExtra();
        return messageExtras != null && messageExtras.isNativeSendMessage;
    }

    public boolean isNativeMessageAndSelf() {
        return isNativeMessage() && isSelfSend();
    }

    public static boolean isOutgoing(long stuID) {
        return isLoginUser(stuID);
    }

    public static boolean isOutgoing(WwMessage.Message msg) {
        // A null message is treated as not outgoing.
        return null == msg ? false : isOutgoing(msg.sender);
    }

    public static boolean isOutgoing(Message msg) {
        return null == msg ? false : isOutgoing(msg.getInfo());
    }

    @Override
    public boolean isOutgoing() {
        return isOutgoing(mSenderId);
    }

    public int getPicWidth() {
        return mPicSize == null ? 0 : mPicSize.x;
    }

    public int getPicHeight() {
        return mPicSize == null ? 0 : mPicSize.y;
    }

    public static CharSequence parseAsTextMessageForMessageContent(WwRichmessage.Message msg) {
        if (msg == null) {
            return "";
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Types 0, 3 and 64 are decoded as text. Any other type gives an empty builder. A decode
        // failure returns "" rather than partial text.
        switch (msg.contentType) {
            case 0:
            case 3:
            case 64:
            {
                WwRichmessage.TextMessage tm = null;
                try {
                    tm = WwRichmessage.TextMessage.parseFrom(msg.data);
                } catch (Exception e) {
                    WwLog.d("MessageItem", "parseAsTextMessageForMessageContent", msg.contentType, e);
                }
                if (tm == null) {
                    return "";
                }
                String content = StringUtil.getStringFromUTF8Chars(tm.content, false);
                // Only type 3 is converted to expressions. If the conversion comes back empty, the
                // plain text is used.
                if (3 == msg.contentType) {
                    CharSequence text = ExpressionManager.getInstance().getExpressionString(content,
                            WwUtil.getDimen(R.dimen.message_item_text_size));

                    sb.append(TextUtils.isEmpty(text) ? content : text);
                } else {
                    sb.append(content);
                }
            }
            break;
            default:
                break;
        }

        return sb;
    }

    /**
     * Unlike the method above, this handles only types 0 and 3. It stores the raw decoded text in
     * content before line breaks are replaced. content must not be null. It is left untouched for
     * other types and on decode failure.
     */
    public static CharSequence parseAsTextMessageForMessageContentWithOrignalvalue(WwRichmessage.Message msg, AtomicReference<String> content) {
        if (msg == null) {
            return "";
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        switch (msg.contentType) {
            case 0:
            case 3: {
                WwRichmessage.TextMessage tm = null;
                try {
                    tm = WwRichmessage.TextMessage.parseFrom(msg.data);
                } catch (Exception e) {
                    WwLog.d("MessageItem", "parseAsTextMessageForMessageContent", msg.contentType, e);
                }
                if (tm == null) {
                    return "";
                }

                String tempItemContent = com.tencent.android.support.util.StringUtil.utf8String(tm.content);
                content.set(tempItemContent);
                String realContent = StringUtil.replaceRt(tempItemContent, false);
                if (3 == msg.contentType) {
                    CharSequence text = ExpressionManager.getInstance().getExpressionString(realContent,
                            WwUtil.getDimen(R.dimen.message_item_text_size));

                    sb.append(TextUtils.isEmpty(text) ? realContent : text);
                } else {
                    sb.append(realContent);
                }
            }
            break;
            default:
                break;
        }

        return sb;
    }

    @Override
    public CharSequence getSearchSummary() {
        return com.tencent.android.support.util.StringUtil.getUnemptyCharSequence(parseAsTextMessageForHighLight(getOriginalMessage(), GlobalSearchFragment.getKeyword()));
    }

    /**
     * Returns "" for a null message, a missing info or a non-user item. Any exception inside the
     * outer try returns whatever was collected before it. For forwarded records the keyword must
     * not be null, because String.contains throws on null.
     */
    public static String parseAsTextMessageForHighLight(Message msg, String keyword) {
        if (msg == null) {
            return "";
        }

        WwMessage.Message originalMessage = msg.getInfo();
        if (originalMessage == null) {
            return "";
        }

        if (!isUserItem(originalMessage.contentType)) {
            return "";
        }

        StringBuilder snapshot = new StringBuilder();
        try {
            if (!isNewUserItem(originalMessage.contentType)) {
                // Older rich messages join file names and text parts with no separator and no
                // keyword filtering.
                WwRichmessage.RichMessage richTextMsg = WwRichmessage.RichMessage.parseFrom(originalMessage.content);
                for (int i = 0; i < richTextMsg.messages.length; i++) {
                    WwRichmessage.Message m = richTextMsg.messages[i];
                    if (null != m) {
                        switch (m.contentType) {
                            case 2:
                                WwRichmessage.FileMessage myfile = null;
                                try {
                                    myfile = WwRichmessage.FileMessage.parseFrom(m.data);
                                } catch (Exception e) {
                                    WwLog.d("MessageItem", "parseAsTextMessageForHighLight", m.contentType, e);
                                }
                                if (null != myfile) {
                                    snapshot.append(StringUtil.getStringFromUTF8ByteString(myfile.fileName));
                                }
                                break;
                            case 0:
                            case 3:
                                WwRichmessage.TextMessage text = null;
                                try {
                                    text = WwRichmessage.TextMessage.parseFrom(m.data);
                                } catch (Exception e) {
                                    WwLog.d("MessageItem", "parseAsTextMessageForHighLight", m.contentType, e);
                                }
                                if (null != text) {
                                    snapshot.append(StringUtil.getStringFromUTF8ByteString(text.content));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else {
                switch (originalMessage.contentType) {
                    case 4:
                    case 36:
                        WwRichmessage.ForwardMessages forwardMessageList = WwRichmessage.ForwardMessages.parseFrom(originalMessage.content);
                        String messageTitle = StringUtil.getStringFromUTF8Chars(forwardMessageList.messageTitle) + WwUtil.getString(R.string.common_chat_record_suffix);
                        // The suffix is added before matching, so a keyword found only in the
                        // suffix still selects the title.
                        if (messageTitle.contains(keyword)) {
                            snapshot.append(messageTitle + " ");
                        }
                        for (WwRichmessage.ForwardMessage forwardMessage : forwardMessageList.messages) {
                            switch (forwardMessage.contenttype) {
                                case 0:
                                    WwRichmessage.RichMessage richMessage = forwardMessage.getExtension(WwRichmessage.rICHMESSAGE);
                                    for (WwRichmessage.Message richMessageChild : richMessage.messages) {
                                        // Only child parts whose text contains the keyword are
                                        // kept. Each is trimmed and followed by one space.
                                        String data = StringUtil.getStringFromUTF8Chars(richMessageChild.data);
                                        if (data.contains(keyword)) {
                                            snapshot.append(data.trim() + " ");
                                        }
                                    }
                                    break;
                                case 13:
                                    WwRichmessage.LinkMessage linkMessage = forwardMessage.getExtension(WwRichmessage.lINKMESSAGE);
                                    if (null != linkMessage) {
                                        String stringFromUTF8Chars = StringUtil.getStringFromUTF8Chars(linkMessage.title);
                                        if (stringFromUTF8Chars.contains(keyword)) {
                                            // A link title is appended with its label prefix but
                                            // no trailing space, unlike the text parts.
                                            snapshot.append(WwUtil.getString(R.string.conversation_summary_link) + stringFromUTF8Chars);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 8:
                    case 15:
                    case 20:
                    case 34:
                    case 49:
                        WwRichmessage.FileMessage myfile = null;
                        try {
                            myfile = WwRichmessage.FileMessage.parseFrom(originalMessage.content);
                        } catch (Exception e) {
                            WwLog.d("MessageItem", "parseAsTextMessageForHighLight", "kContentFile", e);
                        }
                        snapshot.append(StringUtil.getStringFromUTF8ByteString(myfile.fileName));
                        break;
                    case 10:
                        // Announcement is checked first. A message that is an announcement never
                        // reaches the mail branch.
                        if (isAnnounce(msg)) {
                            snapshot.append(parseAnnounceDataMessage(originalMessage));
                            break;
                        }
                        if (isMail(msg)) {
                            try {
                                WwMail.NewMailTips mailTips = WwMail.NewMailTips.parseFrom(originalMessage.content);
                                snapshot.append(parseMailMessage(mailTips));
                            } catch (Exception e) {
                                WwLog.e("MessageItem", "parseAsTextMessageForHighLight MailMessage error", e.getMessage());
                            }
                        }
                        break;
                    case 13:
                        WwRichmessage.LinkMessage linkMessage = WwRichmessage.LinkMessage.parseFrom(originalMessage.content);
                        if (null != linkMessage) {
                            String stringFromUTF8Chars = StringUtil.getStringFromUTF8Chars(linkMessage.title);
                            snapshot.append(WwUtil.getString(R.string.conversation_summary_link));
                            snapshot.append(stringFromUTF8Chars);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            WwLog.w("MessageItem", "parseAsTextMessageForHighLight", e);
        }

        return snapshot.toString();
    }

    public static boolean isSelfMessage(Message[] messageList) {
        // A null or empty list gives false. The result is true as soon as any entry was sent by
        // the login user. Entries whose info is null are skipped.
        if (null == messageList || messageList.length < 1) {
            return false;
        }

        boolean isSelfSend = false;
        for (Message message : messageList) {
            if (null == message.getInfo()) {
                continue;
            }
            if (isLoginUser(message.getInfo().sender)) {
                isSelfSend = true;
                break;
            }
        }
        return isSelfSend;
    }

    public boolean isSelfSend() {
        return isLoginUser(getSenderId());
    }

    public static boolean isSelfSend(WwMessage.Message msg) {
        if (null == msg) {
            return false;
        }
        return isLoginUser(msg.sender);
    }

    /**
     * updateOriginalMessage must run first, because the fields below are read from mMessage
     * afterwards. If the info is null, the message is still replaced but none of the fields are
     * copied. updateMessageExtra runs last, after the fields are in place.
     */
    public void setOriginalMessage(Message arg) {
        if (arg == null) {
            return;
        }

        this.updateOriginalMessage(arg);
        WwMessage.Message currentMsg = mMessage.getInfo();
        if (currentMsg == null) {
            return;
        }
        setRemoteConversationId(currentMsg.conversationId);
        setLocalId(currentMsg.id);
        setRemoteId(currentMsg.remoteId);
        setMessageType(currentMsg.convType);
        setSequence(currentMsg.seq);
        setSenderId(currentMsg.sender);
        setDevInfo(currentMsg.devinfo);
        setContentType(currentMsg.contentType);
        setFlag(currentMsg.flag);
        setSendTime(currentMsg.sendTime);
        setFileUrl(currentMsg.url);
        setAppInfo(currentMsg.appinfo);
        setStauts(currentMsg.state);
        setReceiptionAckState(currentMsg.ackSendState);
        updateMessageExtra();
    }

    /**
     * The raw bytes are stored before parsing, so getOriginalData returns them even when parsing
     * fails. Each step has its own catch, so a parse failure still reaches setMessageEntity with
     * null. The result is false whenever either step throws.
     */
    protected final boolean setOriginalDate(byte[] value) {
        mOriginalData = value;
        MessageNano messageEntryNano = null;
        try {
            messageEntryNano = WwUtil.castTo(parseMessage(value));
        } catch (Throwable e) {
            Log.w("MessageItem", "setOriginalDate parseMessage throwable", e);
        }
        boolean ret = false;
        try {
            ret = setMessageEntity((T) messageEntryNano);
        } catch (Throwable e) {
            Log.w("MessageItem", "setOriginalDate setMessageEntity throwable", e);
        }
        return ret;
    }

    public final byte[] getOriginalData() {
        // Never returns null. An unset value gives a new empty array.
        return null == mOriginalData ? new byte[0] : mOriginalData;
    }

    public void setRichMessage(WwRichmessage.RichMessage arg) {
        mRichMessage = arg;
        // Setting the rich message rebuilds the content right away.
        refreshContent();
    }

    public WwRichmessage.RichMessage getRichMessage() {
        return mRichMessage;
    }

    @Override
    public long getFileSize() {
        return mFileSize;
    }

    private void setClockDesc(CharSequence desc) {
        mClockDesc = desc;
    }

    @Override
    public CharSequence getClockDesc() {
        return StringUtil.getUnemptyString(mClockDesc);
    }

    public String getFileSizeDesc() {
        return mDescription;
    }

    public int getFileTypeImageId() {
        return mFileTypeImageId;
    }

    @Override
    public int getAtMeCount() {
        return this.mAtMeCount;
    }

    @Override
    public int getAtAllCount() {
        return this.mAtAllCount;
    }

    public User getUser() {
        return mUser;
    }

    public static int getFlag(Message msg) {
        return null == msg ? 0 : getFlag(msg.getInfo());
    }

    public static int getFlag(WwMessage.Message msg) {
        return null == msg ? 0 : msg.flag;
    }

    public boolean hasReceiption() {
        return mHasReceiption;
    }


    /**
     * 是否为@我的专属红包
     */
    public boolean isAtMeRedEnvelope() {
        // A missing recipient list means it is not an @me red envelope.
        if (mRedEnvelopeMsg == null || mRedEnvelopeMsg.tovidlist == null)
            return false;

        return isAtMeIncentiveRedEnvelope(mRedEnvelopeMsg);
    }


    public boolean IsImportantContactMsg() {
        // Only user items are checked. The result follows the current profile's star setting for
        // the sender.
        return isUserItem()
                && Application
                .getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getSettings()
                .isContactStar(mSenderId);
    }

    public static boolean hasReceiption(WwMessage.Message msg) {
        return null == msg ? false : hasReceiption(msg.flag);
    }

    public static boolean isReceiptionAcked(Message msg) {
        return null == msg ? false : isReceiptionAcked(msg.getInfo());
    }

    public static boolean isReceiptionAcked(WwMessage.Message originalMessage) {
        return null == originalMessage ? false : isReceiptionAcked(originalMessage.flag);
    }

    public boolean isReceiptionAcked() {
        return mIsReceivedReceiptionAcked;
    }

	public int getReceiptionAckSendState() {
		return mReceiptionAckSendState;
	}

	@Override
	public WwRichmessage.ForwardMessages getForwardMessages() {
		return mForwardMessages;
	}

	public boolean isHistoryForwarMessages() {
		return hasExtraState();
	}

	public static boolean isHistoryForwardMessages(WwMessage.Message msg) {

		WwRichmessage.ForwardMessages wwForwardMsg = parseAsForwardMessages(msg);

		if (wwForwardMsg == null) return false;
		
		return wwForwardMsg.isHistoryForward;
	}
	
	public static boolean isHistoryForwardMessages(WwRichmessage.ForwardMessages forwardMessage) {

		if (forwardMessage == null) return false;
		
		return forwardMessage.isHistoryForward;
	}
	
	public static IMessageItemDefine.MessageID getMessageID(WwMessage.Message message) {
		return new IMessageItemDefine.MessageID(getMessageId(message), getMessageRemoteId(message));
	}

	public static IMessageItemDefine.MessageID getMessageID(Message message) {
		return new IMessageItemDefine.MessageID(getMessageId(message), getMessageRemoteId(message));
	}

	/**
	 * A null message gives -1 here, while the Message overloads give 0 for a null wrapper. Callers
	 * comparing against a sentinel must know which overload they used.
	 */
	public static long getMessageId(WwMessage.Message message) {
		if (message == null) {
			return -1;
		}

		return message.id;
	}

	public static long getMessageId(Message message) {
		return message != null? getMessageId(message.getInfo()) : 0;
	}

	public static long getMessageRemoteId(WwMessage.Message message) {
		if (message == null) {
			return -1;
		}

		return message.remoteId;
	}

	public static long getMessageRemoteId(Message message) {
		return message != null? getMessageRemoteId(message.getInfo()) : 0;
	}

	public static long getConversationRemoteId(WwMessage.Message message) {
		return message != null? message.conversationId : 0;
	}

    public TeamCommon.ApplicationRecord getApplicationRecord() {
        return mApplicationRecord;
    }
	public WwRichmessage.AppMessage getAppMessage(){
		return mAppMessage;
	}
	public WwRedenvelopes.HongBaoMsgContent getRedEnvelopeMsg() {
		return mRedEnvelopeMsg;
	}
	public WwRedenvelopes.HongBaoAckedMsgContent getRedEnvAckMsg() {
		return mRedEnvAckMsg;
	}
	public WwRichmessage.Card getCardMsg(){
		return mCard;
	}

	/**
	 * Null when the entity is absent or of any other type.
	 */
	public WwRichmessage.API_TaskCard getTaskMsg(){
		if(mMessageEntity instanceof WwRichmessage.API_TaskCard){
			return (WwRichmessage.API_TaskCard)mMessageEntity;
		}else{
			return null;
		}
	}

	public WwRichmessage.RTXNotifyMessage getRtxMessage() {
		return  WwUtil.castTo(mMessageEntity);
	}

	/**
	 * Null or empty titles are stored as "", so getTitle never hands out null after this setter.
	 */
	public void setTitle(CharSequence title) {
		mTitle = TextUtils.isEmpty(title) ? "" : title;
	}

	public void setPhotoUrl(String photoUrl) {
		mPhotoUrl = photoUrl;
	}

	@Override
	public void setContent(CharSequence content) {
		mContent = StringUtil.getUnemptyString(content);
	}

	public boolean isVoiceMessage() {
		return isVoiceMessage(mContentType);
	}

	public static boolean isVoiceMessage(Message message) {
		return message != null ? isVoiceMessage(getMessageType(message)) : false;
	}

	@Override
	public boolean isImageMessage() {
		return isImageMessage(mContentType);
	}

	public static boolean isImageMessage(WwMessage.Message message) {
		return message != null ? isImageMessage(message.contentType) : false;
	}

	public static boolean isImageMessage(Message message) {
		return message != null ? isImageMessage(message.getInfo()) : false;
	}

	@Override
	public boolean isFileMessage() {
		return isFileMessage(mContentType);
	}

	public boolean isVideoMessage() {
		return isVideoMessage(mContentType);
	}

	public boolean hasExtraState() {
		return mExtraState > 0;
	}

	public int getExtraState() {
		return mExtraState;
	}

	/**
	 * Stored as 1 or 0. hasExtraState tests > 0, and isHistoryForwarMessages reads it.
	 */
	public void setExtraState(boolean extraState) {
		mExtraState = extraState ? 1 : 0;
	}

	public void setClockState(int clockState) {
		mClockState = clockState;
	}

	@Override
	public int getClockState() {
		return mClockState;
	}

	public boolean hasClock() {
		return isPrivateClock() || isPublicClock();
	}

	public static boolean hasClock(Message message) {
		if(message == null) {
			return false;
		}

		return hasClock(message.getInfo());
	}

	public static boolean hasClock(WwMessage.Message message) {
		long flag = getFlag(message);

		// either of the two clock flag bits
		return WwUtil.hasBit(flag, 64L)
				|| WwUtil.hasBit(flag, 128L);
	}

	public static String getForwardMessageTitle(String sender, boolean historyMsg) {
		return getForwardMessageTitle(sender,
				WwUtil.getString(
				historyMsg ? R.string.common_history_message : R.string.common_chat_record));
	}
	/**
	 * Returns the sender unchanged when either part is empty, or when the sender already ends with
	 * the content, so the suffix is never added twice.
	 */
	public static String getForwardMessageTitle(String sneder, String content) {
		if ( TextUtils.isEmpty(sneder) || TextUtils.isEmpty(content) ||
				sneder.endsWith(content) ) {
			return sneder;
		}

		return WwUtil.getString(R.string.common_of, sneder, content);
	}

	public static boolean isVoiceMessage(WwRichmessage.FileMessage fileMessage) {
		return (fileMessage != null && fileMessage.voiceTime > 0);
	}

	/**
	 * The 1L factor makes the product a long, so large sizes do not overflow int. For example,
	 * 50000 * 50000 is 2.5e9, which would wrap to negative as an int.
	 */
	public static boolean isImageMessage(WwRichmessage.FileMessage fileMessage) {
		return (fileMessage != null && 1L * fileMessage.width * fileMessage.height > 0);
	}

	/**
	 * A file here means a file message that is neither a voice message nor an image message.
	 */
	public static boolean isFileMessage(WwRichmessage.FileMessage fileMessage) {
		return (fileMessage != null && !isVoiceMessage(fileMessage) && !isImageMessage(fileMessage));
	}

	/**
	 * False when the message or its extras are null. Otherwise it depends on the send error code
	 * alone.
	 */
	public static boolean isExpired(WwMessage.Message message) {
		return message != null && message.extras != null
				? isExpired(message.extras.sendErrorCode) : false;
	}

	public static boolean isExpired(Message message) {
		return message != null ? isExpired(message.getInfo()) : false;
	}

	public boolean isExpired() {
		return isExpired(getSendErrorCode());
	}

	public long getSendErrorCode() { return mSendErrorCode; }

	public boolean isForwardMessage() {
		return isForwardMessage(mContentType);
	}

	public boolean isDynamicExpression() {
		return isDynamicExpression(getContentType());
	}

	public boolean isLink() {
		return isLink(getContentType());
	}

	public boolean isLocation() {
		return isLocation(getContentType());
	}

	/**
	 * Anonymous if flag bit 2048 is set, or if the sender id itself is an anonymous one. Either is
	 * enough.
	 */
	private static boolean isAnonymousMessage(int flag, long senderId) {
		return WwUtil.hasBit(flag, 2048L) || ConversationEngineDefine.UserAbstract.isAnonymous(senderId);
	}

	public static boolean isAnonymousMessage(Message message) {
		return message != null ? isAnonymousMessage(message.getInfo()) : false;
	}

	public static boolean isAnonymousMessage(WwMessage.Message message) {
		return message != null ? isAnonymousMessage(message.flag, message.sender) : false;
	}

	public boolean isAnonymousMessage() {
		return isAnonymousMessage(mFlag, mSenderId);
	}

	public boolean isTextMessage() {
		return isTextMessage(mContentType);
	}

	public static boolean isTextMessage(WwMessage.Message msg) {
		return msg != null ? isTextMessage(msg.contentType) : false;
	}

	public boolean isWeworkNotifyMessage() {
		return 502 == mContentType;
	}

	public CharSequence getAppCardMessageTitle() {
		return mContent;
	}

	public CharSequence getAppCardMessageSubject() {
		return mExtraContent;
	}

	public CharSequence getAppCardMessageDescription() {
		return mDescription;
	}

	public String getAppCardMessageIconUrl() {
		return mExtraUrl;
	}

	public String getAppCardMessageLinkUrl() {
		return mUrl;
	}

	public int getDefaultIcon() {
		return mDefaultIcon;
	}

    public int getAppCardMessageType() {
        return mExtraContentType;
    }

	/**
	 * Unchecked cast: the caller's T must match the stored entity type.
	 */
	@SuppressWarnings("unchecked")
	public T getMessageEntity() {
		return (T) WwUtil.castTo(mMessageEntity);
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	public String getH5Link() {
		return StringUtil.toString(mAdditionalLink);
	}

	public boolean needAuth() {
		return mAdditionalState > 0;
	}

	public String getLoginType() {
		return StringUtil.getStringFromUTF8ByteString(mAuthInfo);
	}

	public CharSequence getAppAdminInviteButtonTitle() {
		return mSubDesc;
	}

	public CharSequence getSubDesc() {
		return mSubDesc;
	}

	public byte[] getAuthInfo() {
		return mAuthInfo;
	}

	public boolean isServiceNotification() {
		return isServiceNotification(getConversationType(), getRemoteConversationId());
	}

	public boolean isAppConversation() {
		return isAppConversation(getConversationType());
	}

	public static boolean isAppConversation(Message msg) {
		return msg != null ? isAppConversation(msg.getInfo()) : false;
	}

	public static boolean isAppConversation(WwMessage.Message msg) {
		// conversation type 3 is an app conversation
		return msg != null && 3 == msg.convType;
	}

	public int getAutoLinkMask() {
		return mAutoLinkMask;
	}

	public final void setAutoLinkMask(int autoLinkMask) {
		mAutoLinkMask = autoLinkMask;
	}

	/**
	 * ORs the unit into the mask, so adding a bit twice has no further effect.
	 */
	public final void addAutoLinkMask(int autoLinkMaskUnit) {
		mAutoLinkMask = autoLinkMaskUnit | mAutoLinkMask;
	}

	/**
	 * Always returns a new RichMessage and never null. A null or empty input gives one with no
	 * messages set, and null entries keep their slot as null.
	 */
	public static WwRichmessage.RichMessage normalizeMessage(WwRichmessage.RichMessage richMessage) {
		WwRichmessage.RichMessage msg = new WwRichmessage.RichMessage();
		if (null != richMessage && false == WwUtil.isEmpty(richMessage.messages)) {
			WwRichmessage.Message[] messages = new WwRichmessage.Message[richMessage.messages.length];

			for (int i = 0; i < messages.length; i++) {
				WwRichmessage.Message rawMessage = richMessage.messages[i];
				if (null != rawMessage) {
					// content type 5 (at-message) is converted to a plain text message (type 0)
					if (5 != rawMessage.contentType) {
						messages[i] = rawMessage;
					} else {
						try {
							messages[i] = new WwRichmessage.Message();
							messages[i].contentType = 0;

							// The at-message is flattened to plain text through parseAtMessage and
							// wrapped as a text message. If any step throws, the raw entry is kept
							// instead, so one bad entry never drops the rest.
							messages[i].data = MessageNano.toByteArray(MessageManager.buildTextMessage(StringUtil.toString(parseAtMessage(parseAsAtMessage(rawMessage), null))));
						} catch (Exception e) {
							WwLog.w("MessageItem", "normalizeMessage", e);

							messages[i] = rawMessage;
						}
					}
				}
			}

			msg.messages = messages;
		}

		return msg;
	}

	/**
	 * The first article fills the card fields (title, description, button text, url, picture url).
	 * Every later article becomes one list entry, so three articles give one card plus two list
	 * entries.
	 */
	protected void generateContent(WwRichmessage.NewsMsg newsMsg) {
		// Null or empty input returns before the clear, so the list from an earlier call stays as
		// it was.
		if (null == newsMsg ||
				WwUtil.isEmpty(newsMsg.articles)) {
			return;
		}
		mListInfoList.clear();
		for (int i = 0; i < newsMsg.articles.length; i++) {
			WwRichmessage.NewsMsg.Article a = newsMsg.articles[i];

			if (i == 0) {
				mContent = StringUtil.getStringFromUTF8ByteString(a.title);
				// The title is trimmed, but the other first-article fields are not.
				mContent = StringUtil.trim(mContent);
				mExtraContent = StringUtil.getStringFromUTF8ByteString(a.description);
				mSubDesc = StringUtil.getStringFromUTF8ByteString(a.btnTxt);
				mUrl = StringUtil.getStringFromUTF8ByteString(a.url);
				mExtraUrl = StringUtil.getStringFromUTF8ByteString(a.picurl);
			} else {
				MessageItemListInfo itemListInfo = new MessageItemListInfo();
				itemListInfo.mMainInfo = StringUtil.getStringFromUTF8ByteString(a.title);
				itemListInfo.mSubInfo = StringUtil.getStringFromUTF8ByteString(a.picurl);
				WwLog.d("MessageItem", "generateContent", "WwRichmessage.NewsMsg2", "mMainInfo",
						itemListInfo.mMainInfo, "mSubInfo", itemListInfo.mSubInfo);

				itemListInfo.mLinkUrl = StringUtil.getStringFromUTF8ByteString(a.url);
				mListInfoList.add(itemListInfo);
			}
		}
	}

	public List<MessageItemListInfo> getMessageItemInfoList() {
		return mListInfoList;
	}

	public static long getSenderId(Message message) {
		return message != null ? getSenderId(message.getInfo()) : 0;
	}

	public static long getSenderId(WwMessage.Message message) {
		return message != null ? message.sender : 0;
	}

	/**
	 * Returns "" for null, for non-image messages and when the content fails to parse. The failure
	 * is only logged.
	 */
	public static String getImageMessageMD5(WwMessage.Message message) {
		String md5 = "";

		if (message != null && isImageMessage(message)) {
			try {
				WwRichmessage.FileMessage fileMessage = WwRichmessage.FileMessage.parseFrom(message.content);
				md5 = StringUtil.getStringFromUTF8ByteString(fileMessage.md5);
			} catch (Exception e) {
				WwLog.w("MessageItem", "getImageMessageMD5", e);
			}
		}

		return md5;
	}

	public static String getImageMessageMD5(Message message) {
		return message != null ? getImageMessageMD5(message.getInfo()) : "";
	}

	/**
	 * Takes title, url and picture url only. The description is left as an empty byte array by the
	 * three-argument overload.
	 */
	public static WwRichmessage.LinkMessage[] transformMessage(WwRichmessage.NewsMsg newsMsg) {
		if (null != newsMsg && false == WwUtil.isEmpty(newsMsg.articles)) {
			int count = WwUtil.getSize(newsMsg.articles);
			WwRichmessage.LinkMessage[] rv = new WwRichmessage.LinkMessage[count];

			for (int i = 0; i < rv.length; i++) {
				rv[i] = transformMessage(newsMsg.articles[i].title, newsMsg.articles[i].url,
						newsMsg.articles[i].picurl);
			}
			return rv;
		}
		return null;
	}

	/**
	 * Finds the article at index selected. A negative or too large index matches no loop step and
	 * gives null.
	 */
	public static WwRichmessage.LinkMessage transformMessage(WwRichmessage.NewsMsg newsMsg, long selected) {
		if (null != newsMsg && false == WwUtil.isEmpty(newsMsg.articles)) {
			int count = WwUtil.getSize(newsMsg.articles);

			for (int i = 0; i < count; i++) {
				if (i == selected) {
					return transformMessage(newsMsg.articles[i].title, newsMsg.articles[i].description,
							newsMsg.articles[i].url, newsMsg.articles[i].picurl);
				}
			}
		}

		return null;
	}

	/**
	 * Each card item maps to a link message from its title, app jump url and picture url, with no
	 * description.
	 */
	public static WwRichmessage.LinkMessage[] transformMessage(WwRichmessage.Card rawCard) {
		if (null != rawCard && false == WwUtil.isEmpty(rawCard.items)) {
			int count = WwUtil.getSize(rawCard.items);
			WwRichmessage.LinkMessage[] rv = new WwRichmessage.LinkMessage[count];

			for (int i = 0; i < rv.length; i++) {
				rv[i] = transformMessage(rawCard.items[i].title, rawCard.items[i].appJumpUrl,
						rawCard.items[i].picUrl);
			}
			return rv;
		}
		return null;
	}

	/**
	 * The description goes through replaceSpecailHtmlLabel and is then re-encoded with the
	 * platform default charset. The image url is always an empty array.
	 */
	public static WwRichmessage.LinkMessage transformMessage(WwRichmessage.API_TextCard rawCard) {
		WwRichmessage.LinkMessage rv = null;
		if (null != rawCard) {
			CharSequence description = replaceSpecailHtmlLabel(StringUtil.getStringFromUTF8ByteString(rawCard.description));
			rv = transformMessage(rawCard.title, String.valueOf(description).getBytes(), rawCard.url, new byte[0]);
		}
		return rv;
	}

	/**
	 * Same index rule as the news overload: an out-of-range selected gives null.
	 */
	public static WwRichmessage.LinkMessage transformMessage(WwRichmessage.Card card, long selected) {
		if (null != card && false == WwUtil.isEmpty(card.items)) {
			int count = WwUtil.getSize(card.items);

			for (int i = 0; i < count; i++) {
				if (i == selected) {
					return transformMessage(card.items[i].title, card.items[i].appJumpUrl,
							card.items[i].picUrl);
				}
			}
		}

		return null;
	}

	public static WwRichmessage.LinkMessage transformMessage(byte[] title, byte[] desc, byte[] linkUrl, byte[] picUrl) {
		WwRichmessage.LinkMessage rv = new WwRichmessage.LinkMessage();

		rv.title = title;
		rv.description = desc;
		rv.linkUrl = linkUrl;
		rv.imageUrl = picUrl;

		return rv;
	}

	public static WwRichmessage.LinkMessage transformMessage(byte[] title, byte[] linkUrl, byte[] picUrl) {
		return transformMessage(title, new byte[0], linkUrl, picUrl);
	}

	public void setSenderName(String senderName) {
		mSenderName = senderName;
	}

	public String getSenderName() {
		return StringUtil.toString(mSenderName);
	}

	public long getFromCorp() {
		return mFromCorp;
	}

	public void setFromCorp(long fromCorp) {mFromCorp = fromCorp;}

	public final int getReceiptEntryType() {
		return mReceiptEntryType;
	}

	public final boolean isReceiptAllRead() {
		return mReceiptAllRead;
	}

	/**
	 * Receipt mode is read from flag bit 16384.
	 */
	public final boolean isFromReceiptMode() {
		return WwUtil.hasBit(mFlag, 16384L);
	}

	/**
	 * Forced receipt is flag bit 131072, independent of the receipt-mode bit.
	 */
	public static boolean hasForceReceipt(int flag) {
		return WwUtil.hasBit(flag, 131072L);
	}

	public static boolean hasForceReceipt(WwMessage.Message message) {
		return hasForceReceipt(getFlag(message));
	}

	public final boolean hasForceReceipt() {
		return hasForceReceipt(getFlag());
	}

	/**
	 * Only titles from another corp get a suffix. The title comes back unchanged when it is empty,
	 * when the sender is not in the user cache, or when the masked corp name is empty.
	 */
	public static CharSequence formatMessageTitle(CharSequence title, long senderId, long fromCorp,
			String corpSuffix, int corpSuffixTextAppearance, int suffixColor) {
		if (!TextUtils.isEmpty(title) && EnterpriseManagerEngine.isSelfCorp(fromCorp) == false) {
			ConversationEngineDefine.UserAbstract s = ConversationEngine.getInstance().getUserAbstractFromCache(senderId);
			if (s == null || s.getUser() == null) {
				return title;
			}

			String maskedCorpName = EnterpriseManagerEngine.getMaskedCorpName(s.getUser(), false, corpSuffix);
			if (!TextUtils.isEmpty(maskedCorpName)) {
				// A positive text appearance styles " @corp" as a span after a plain space. Zero
				// or less appends the same text unstyled.
				if (corpSuffixTextAppearance > 0) {
					title = TextUtils.concat(title, " ",
							StringUtil.getTextAppearanceSpanString(TextUtils.concat("@", maskedCorpName), corpSuffixTextAppearance));
				} else {
					title = TextUtils.concat(title, " @", maskedCorpName);
				}
			}
		}
		return title;
	}

	public CharSequence getTitleWithCorpSuffix(String corpSuffix,
										   int corpSuffixTextAppearance, int suffixColor) {
		return formatMessageTitle(getTitle(), getSenderId(), getFromCorp(),
				corpSuffix, corpSuffixTextAppearance, suffixColor);
	}

	public CharSequence getTitleWithCorpSuffix(String corpSuffix) {
		return getTitleWithCorpSuffix(corpSuffix, R.style.outer_corp_suffix, -1);
	}

	/**
	 * Empty for the own corp or an uncached sender. The wechat-stranger check comes before the
	 * general wechat check, so strangers get their own replacement text.
	 */
	public CharSequence getTitleSuffix() {
		String titleSuffix = "";

		if (EnterpriseManagerEngine.isSelfCorp(getFromCorp()) == false) {
			ConversationEngineDefine.UserAbstract s = ConversationEngine.getInstance().getUserAbstractFromCache(getSenderId());
			if (s == null || s.getUser() == null) {
				return "";
			}

			if (ContactManager.isWechatStranger(s.getUserId())) {
				titleSuffix = WwUtil.getString(R.string.friend_add_wechat_stranger_corp_name_replacement);
			} else if (s.isWechat()) {
				titleSuffix = ContactManager.WECHAT_CONTACT_SUFFIX.toString();
			} else {
				titleSuffix = EnterpriseManagerEngine.getMaskedCorpName(s.getUser(),
						false, "");
			}
		}

		return StringUtil.toString(titleSuffix);
	}

	/**
	 * Wechat senders get the green color. Every other case, including an uncached sender, falls
	 * through to the outer suffix color.
	 */
	public int getTitleSuffixColorResId() {
		ConversationEngineDefine.UserAbstract s = ConversationEngine.getInstance().getUserAbstractFromCache(getSenderId());
		if (s != null) {
			if (s.isWechat()) {
				return R.color.wechat_green_text_color;
			} else {
				s.isExternal();
			}
		}

		int colorResId = R.color.outer_name_suffix;

		return colorResId;
	}

	/**
	 * Announcements reuse the generic fields: mContent is the title, mExtraContent the sender
	 * name, mDescription the abstract, mUrl the picture url, mExtraUrl the id. Changing what a
	 * field holds changes these getters too.
	 */
	@Override
	public String getAnnouncementTitle() {
		return StringUtil.toString(mContent);
	}

	@Override
	public String getAnnouncementSenderName() {
		return StringUtil.toString(mExtraContent);
	}

	@Override
	public String getAnnouncementAbstract() {
		return StringUtil.toString(mDescription);
	}

	@Override
	public String getAnnouncementPicUrl() {
		return StringUtil.toString(mUrl);
	}

	@Override
	public String getAnnouncementID() {
		return StringUtil.toString(mExtraUrl);
	}

	/**
	 * mAdditionalState also drives needAuth(), so any positive count here also reads as needing
	 * auth.
	 */
	@Override
	public int getAnnouncementAttachmentCount() {
		return mAdditionalState;
	}

	protected final Point getPicSize() {
		return mPicSize;
	}

	protected final void setPicSize(Point picSize) {
		mPicSize = picSize;
	}

    protected boolean generateSystemMessage() {
        boolean show = true;
        try {
            String systemMsg = "";
            boolean needGenerateExtraImm = false;
            if (isClockReminder()) {
                mViewType = 26;
                WwRichmessage.ClockArriveMessage arriveMsg = null;
                try {
                    // The parse may fail or leave arriveMsg null; the finally block always sets
                    // systemMsg, so one of the two fallbacks below is used either way.
                    arriveMsg = WwRichmessage.ClockArriveMessage.parseFrom(mOriginalData);
                } catch (Exception e) {
                    WwLog.w("MessageItem", "generateSystemMessage", e);
                } finally {
                    if (arriveMsg == null) {
                        // Fallback: the raw bytes are read as UTF-8 text, and the referenced
                        // message id is taken from them only when that text is numeric.
                        String strOldContentId = StringUtil
                                .getStringFromUTF8ByteString(mOriginalData);
                        if (StringUtil.isNumeric(strOldContentId)) {
                            mRefRemoteMsgId = Long.valueOf(strOldContentId);
                        }
                        systemMsg = StringUtil
                                .toString(generateClockArriveMessageContent(DateUtil.toMilli(mSendTime)));
                    } else {
                        mRefRemoteMsgId = arriveMsg.msgid;
                        systemMsg = StringUtil.toString(generateContent(arriveMsg));
                    }
                }
            } else if (isReceiption()) {
                mViewType = 8;
                // The payload is the referenced message id as UTF-8 digits; non-numeric text
                // leaves mRefRemoteMsgId unchanged.
                String strOldContentId = StringUtil.getStringFromUTF8ByteString(mOriginalData);
                if (StringUtil.isNumeric(strOldContentId)) {
                    mRefRemoteMsgId = Long.valueOf(strOldContentId);
                }
                systemMsg = parseAsStringMessage(mOriginalData);
            } else if (isSystemAddMemberMessage()) {
                mViewType = 16;
                systemMsg = parseAsStringMessage(mOriginalData);
            } else if (isSystemRedEnvelopeAckMessage()) {
                // This branch leaves systemMsg empty; the visible text is built later from
                // mRedEnvAckMsg by getRedEnvelopeAckSysMessageContent.
                parseRedEnvelopeAckSystemMessage();
                systemMsg = "";
            } else if (isRoomChangeTips()) {
                mViewType = 4;
                WwRichmessage.RoomTipsList roomTipsList = null;
                try {
                    roomTipsList = WwRichmessage.RoomTipsList.parseFrom(mOriginalData);
                } catch (Exception e) {
                    WwLog.w("MessageItem", "generateSystemMessage RoomTipsList: ", e);
                } finally {
                    if (roomTipsList == null) {
                        systemMsg = StringUtil
                                .toString(generateContent(null, getConversationId()));
                    } else {
                        systemMsg = StringUtil
                                .toString(generateContent(roomTipsList, getConversationId()));
                    }
                }
            } else if (isReceiptModeStartMessage()) {
                mViewType = 53;
                systemMsg = parseAsStringMessage(mOriginalData);
            } else if (isOutFileSendFail()) {
                mViewType = 133;
                WwRichmessage.OutFileSendFailMsg failMsg = null;
                try {
                    failMsg = WwRichmessage.OutFileSendFailMsg.parseFrom(mOriginalData);
                    // setOutFileSendFailMsg is reached only when parsing succeeds, but the summary
                    // below is still generated, with a null message if parsing failed.
                    setOutFileSendFailMsg(failMsg);
                } catch (Exception e) {
                    WwLog.w("MessageItem", "generateSystemMessage failMsg: ", e);
                } finally {
                    systemMsg = StringUtil.toString(generateSummary(failMsg));
                }
            } else if (isCloseCloudServiceOpenTips()) {
                mViewType = 169;
                WwRichmessage.CloudServiceOpenTips tips = null;
                try {
                    tips = WwRichmessage.CloudServiceOpenTips.parseFrom(mOriginalData);
                    setCloudServiceOpenTips(tips);
                } catch (Exception e) {
                    WwLog.w("MessageItem", "generateSystemMessage failMsg: ", e);
                } finally {
                    systemMsg = StringUtil.toString(generateSummary(tips));
                }
            } else {
                mViewType = 4;
                systemMsg = parseAsStringMessage(mOriginalData);
            }
            if (isSystemRedEnvelopeAckMessage()) { // 红包领取通知
                mContent = getRedEnvelopeAckSysMessageContent(getConversationId());
            } else if (isSystemPVMergeMultiMessage()) { // PV多窗口消息合并通知
                mContent = getPVMergeMultiMessageContent();
            } else if (isSystemRoomDismissMessage()) { // 群解散 消息
                mContent = getRoomDismissMessageContent();
            } else { // 其它系统类型消息
                if (isChatApplyMessage(getContentType())) {
                    mViewType = 130;
                    // Chat-apply messages carry no text; the content is the content type number as
                    // a string.
                    mContent = String.valueOf(getContentType());
                } else {
                    SystemExtraInfo extraInfo = new SystemExtraInfo();
                    extraInfo.mInviteRoomMsg = mInviteRoomMsg;
                    mContent = generateSystemMessage(getConversationId(), mSenderId,
                            mContentType, systemMsg, needGenerateExtraImm, extraInfo);
                    switch (extraInfo.getActionType()) {
                        case 100:
                        case 104: {
                            // Adds the full-width full stop before the extra text only when the
                            // content does not already end with one, so it is never doubled.
                            String append = StringUtil.toString(mContent).endsWith("\u3002")
                                    ? ""
                                    : "\u3002";
                            mContent = TextUtils.concat(mContent,
                                    append,
                                    extraInfo.getString());
                            mExtraContentType = extraInfo.getActionType();
                            break;
                        }
                        case 105: {
                            mExtraContentType = extraInfo.getActionType();
                            mAutoLinkMask = 256;
                            break;
                        }
                        case 106: {
                            mExtraContentType = extraInfo.getActionType();
                            mExtraValue = extraInfo.getValue();
                            mViewType = 16;
                            break;
                        }
                        case 107: {
                            // Extra content of this action type is ignored in VIP conversations.
                            if (!isVipConv()) {
                                mExtraContent = extraInfo.getString();
                                mExtraContentType = extraInfo.getActionType();
                                // A non-zero extra value takes precedence over the invite-room
                                // data; the invite type is checked only when the value is zero.
                                if (extraInfo.getValue() != 0L) {
                                    mViewType = 16;
                                    mExtraValue = extraInfo.getValue();
                                } else if (mContentType == 1006) {
                                    if (extraInfo.mInviteRoomMsg != null
                                            && extraInfo.mInviteRoomMsg.inviteType == 4) {
                                        mViewType = 135;
                                        mExtraValue = extraInfo.mInviteRoomMsg.roomId;
                                    }
                                }
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // An empty generated text hides the item: the method then returns false.
                    if (TextUtils.isEmpty(mContent)) {
                        show = false;
                    }
                }
            }
            // Runs for every branch and works on the mContent set above, since the argument is
            // null.
            generateExtraContent(null);
            return show;
        } catch (Throwable t) {
            // Any failure is rethrown rather than returned as false.
            throw rethrow$(t);
        }
    }


    /**
     * A conversation that cannot be found counts as not VIP.
     */
    public boolean isVipConv() {
        ConversationItem conv = ConversationEngine.getInstance()
                .getConversationItem(getConversationId());
        if (conv != null) {
            return conv.isVip();
        }
        return false;
    }

    /**
     * Replaces link ranges in the text with formatted links or styled spans. A null content means
     * the current mContent is used; on any failure mContent is set back to that content.
     */
    protected void generateExtraContent(String content) {
        try {
            WwRichmessage.ExtraMessageLink extraMessage = parseAsExtraMessageLink(mMessage);
            // No link items means the content is left as it is.
            if (extraMessage == null || extraMessage.items == null
                    || extraMessage.items.length < 1) {
                return;
            }
            if (content == null) {
                content = String.valueOf(mContent);
            }
            int length = StringUtil.getLength(content);
            if (length < 1) {
                return;
            }
            mAutoLinkMask = 256;
            String[] textArr = new String[extraMessage.items.length];
            String[] textId = new String[extraMessage.items.length];
            // Each link text is first overwritten by a random placeholder of the same length.
            // Keeping the length means the offsets of the later items stay valid in sb, and the
            // second pass can find each link by its placeholder.
            StringBuffer sb = new StringBuffer(content);
            // 先用等长的随机占位串替换各链接文本
            for (int i = 0; i < extraMessage.items.length; i++) {
                final WwRichmessage.ExtraMessageLink.Item itemTmp = extraMessage.items[i];
                // Items with an empty or reversed range get no placeholder, and textArr[i] stays
                // null.
                if (itemTmp.endPos > itemTmp.startPos) {
                    Pair<Integer, Integer> realPos = getRealPos(extraMessage.items[i],
                            content, length);
                    if (realPos.first < realPos.second) {
                        textArr[i] = TextUtils.substring(content, realPos.first,
                                realPos.second);
                        textId[i] = random(textArr[i].length());
                        sb.replace(realPos.first, realPos.second, textId[i]);
                    }
                }
            }
            mContent = sb.toString();

            for (int i = 0; i < extraMessage.items.length; i++) {
                final WwRichmessage.ExtraMessageLink.Item item = extraMessage.items[i];
                // The first item without captured text ends processing; items after it are not
                // turned into links.
                if (TextUtils.isEmpty(textArr[i])) {
                    return;
                }
                boolean success = false;
                switch (item.linkType) {
                    case 8: {
                        // Built from the original content, not the placeholder text, so
                        // replacements already made in mContent are not carried over.
                        SpannableStringBuilder sb2 = new SpannableStringBuilder(
                                com.tencent.android.support.util.StringUtil.getUnemptyCharSequence(content));
                        String result = JumpUtils.formatTextIntent(textArr[i]);
                        Pair<Integer, Integer> realPos = getRealPos(extraMessage.items[i],
                                content, length);
                        sb2.replace(realPos.first, realPos.second, result);
                        mContent = sb2;
                        success = true;
                        // A successful link of this type also triggers a corporate config update.
                        Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().UpdateCorpConfig();
                        break;
                    }
                }
                if (!success && !WwUtil.isEmpty(item.jumpUrl)) {
                    // A labelled block, so an empty jump URL can leave it early and fall through
                    // to the plain styled-span handling below.
                    instream :{
                        String jumpUrl = StringUtil
                                .getStringFromUTF8ByteString(item.jumpUrl);
                        if (jumpUrl.length() <= 0) {
                            break instream;
                        }
                        Uri uri = Uri.parse(jumpUrl);
                        String scheme = uri.getScheme();
                        if (StringUtil.startWith(scheme, "http")) {
                            mExtraContentType = 101;
                            String result = JumpUtils.formatCommonUrlJumpIntent("",
                                    jumpUrl, 1, textArr[i]);
                            // http(s) links replace the placeholder in mContent with a jump intent
                            // wrapping the original link text.
                            mContent = TextUtil.replace(mContent, textId[i], result);
                            success = true;
                        } else if (StringUtil.startWith(scheme, "wework")) {
                            String authority = uri.getAuthority();
                            if (StringUtil.startWith(authority, "notfriend")) {
                                mExtraContentType = 102;
                                String result = JumpUtils.formatTextIntent(textArr[i]);
                                StringBuilder sb2 = new StringBuilder(
                                        com.tencent.android.support.util.StringUtil.getUnemptyCharSequence(mContent));
                                // Everything from the last occurrence of the placeholder to the
                                // end of the text is replaced by the formatted link.
                                sb2.replace(sb2.lastIndexOf(textId[i]), sb2.length(), result);
                                mContent = sb2.toString();
                                success = true;
                            } else if (StringUtil.startWith(authority, "authorization")) {
                                mExtraContentType = 109;
                                if (WwConfig.isUnityClient() && WwConfig.hasWeChatAbility()) {
                                    // On a unity client with WeChat ability the link text is
                                    // replaced by a fixed string resource before formatting.
                                    textArr[i] = WwUtil.getString(R.string.token_exp_author);
                                }
                                String result = JumpUtils.formatTextIntent(textArr[i]);
                                StringBuilder sb2 = new StringBuilder(
                                        com.tencent.android.support.util.StringUtil.getUnemptyCharSequence(mContent));
                                sb2.replace(sb2.lastIndexOf(textId[i]), sb2.length(), result);
                                mContent = sb2.toString();
                                success = true;
                            }
                        } else if (StringUtil.startWith(scheme, "wwkefu")) {
                            mExtraContentType = 101;
                            String result = JumpUtils.formatCommonUrlJumpIntent("",
                                    jumpUrl, 1, textArr[i]);
                            mContent = TextUtil.replace(mContent, textId[i], result);
                            success = true;
                        }
                    }
                }
                if (!success) {
                    // Fallback when no link format applied: the range is shown with the system
                    // link text style, again built from the original content.
                    SpannableStringBuilder sb2 = new SpannableStringBuilder(
                            com.tencent.android.support.util.StringUtil.getUnemptyCharSequence(content));
                    CharSequence datarow = StringUtil.getTextAppearanceSpanString(textArr[i],
                            R.style.message_list_system_link_text_style);
                    Pair<Integer, Integer> realPos = getRealPos(extraMessage.items[i],
                            content, length);
                    sb2.replace(realPos.first, realPos.second, datarow);
                    SpannableStringBuilder result = new SpannableStringBuilder();
                    result.append(sb2);
                    mContent = result;
                }
            }
        } catch (Throwable t) {
            Log.w("MessageItem", "generateExtraContent t", t);
            mContent = content;
        }
    }


    /**
     * Returns length random uppercase letters A to Z, used as placeholder text of the same length
     * as the link it hides. The generator is created once per item, seeded with the current time.
     */
    private String random(int length) {
        StringBuilder res = new StringBuilder();
        try {
            if (mRandom == null) {
                long millis = System.currentTimeMillis();
                mRandom = new Random(millis);
            }
            for (int i = 0; i < length; i++) {
                res.append(String.format("%c", 'A' + mRandom.nextInt(26)));
            }
        } catch (Exception e) {
            // On failure the letters produced so far are returned, which may be shorter than
            // length.
            Log.w("imei", "gen randomImei exception", e);
        }
        return res.toString();
    }

    /**
     * Maps an item's inclusive range to a half-open char range in content. Example: content
     * "\nab\n" with startPos 0 and endPos 3 gives end 4, and trimming the newlines yields (1, 3).
     */
    private Pair<Integer, Integer> getRealPos(WwRichmessage.ExtraMessageLink.Item item, String content,
            int contentLength) {
        // endPos is inclusive, hence +1; it is capped at the content length so the range never
        // runs past the end.
        int end = Math.min(item.endPos + 1, contentLength);
        int start = item.startPos;
        // 去头去尾的换行
        if (item.startPos < end) {
            // If the text before startPos contains surrogate pairs, both ends are moved right by
            // the gap between chars and code points. Example: one emoji before startPos 5 gives a
            // count of 4, so start and end each move by 1.
            int codePointCount = content.codePointCount(0, item.startPos);
            if (item.startPos > codePointCount) { // surrogate pair
                start += item.startPos - codePointCount;
                end += item.startPos - codePointCount;
            }
            String substring = TextUtils.substring(content, start, end);
            // Leading newlines are skipped so they do not become part of the link.
            for (int i = 0, len = substring.length(); i < len; i++) {
                if (substring.charAt(i) == '\n') {
                    start++;
                } else {
                    break;
                }
            }
            for (int i = substring.length() - 1; i >= 0; i--) {
                if (substring.charAt(i) == '\n') {
                    end--;
                } else {
                    break;
                }
            }
        }
        return new Pair<Integer, Integer>(start, end);
    }


    // ===============================================
    // 系统消息的相关操作

    private void parseRedEnvelopeAckSystemMessage() {
        mViewType = 36;
        try {
            mRedEnvAckMsg = WwRedenvelopes.HongBaoAckedMsgContent.parseFrom(mOriginalData);
        } catch (Exception e) {
            WwLog.w("MessageItem", "parseRedEnvelopeAckSystemMessage redEnv Ack error", e);
        }
    }

    /**
     * Builds the "receiver / sender / red envelope" summary; anything other than content type 1013
     * gives an empty string.
     */
    private static CharSequence getRedEnvelopeAckSysMessageSummary(WwMessage.Message message,
            long conversationId) {
        if (message == null || message.contentType != 1013) {
            return "";
        }
        final CharSequence senderName = getRedEnvelopeAckMsgSenderName(message, conversationId);

        final CharSequence receiverName = getRedEnvelopeAckMsgReceiverName(message, conversationId);

        return WwUtil.getString(R.string.message_red_envelope_ack_msg,
                new Object[]{receiverName,
                senderName,
                WwUtil.getString(R.string.red_envelop)});
    }

    private static CharSequence getRedEnvelopeAckMsgSenderName(WwMessage.Message message, long conversationId) {
        if (message == null || message.contentType != 1013) {
            return "";
        }
        // The current user as sender gets the "self" wording. Otherwise subtype 1 names the
        // sender, with extras.sendername as the fallback when the lookup is empty, and every other
        // subtype, including a failed parse, shows "you".
        if (message.sender == AccountHelper.getVid()) {
            return WwUtil.getString(R.string.message_red_envelope_ack_self);
        } else {
            WwRedenvelopes.HongBaoAckedMsgContent redEnvAckMsg = null;

            try {
                redEnvAckMsg = WwRedenvelopes.HongBaoAckedMsgContent.parseFrom(message.content);
            } catch (Exception e) {
                WwLog.e("MessageItem", e.getMessage());
            }

            if (redEnvAckMsg != null && redEnvAckMsg.subtype == 1) {
                String senderName = ConversationEngine.getInstance().getUserName(message.sender,
                        conversationId);
                return StringUtil.isNullOrEmpty(senderName) && message.extras != null
                        ? message.extras.sendername
                        : senderName;
            } else {
                return WwUtil.getString(R.string.you);
            }
        }
    }

    private static CharSequence getRedEnvelopeAckMsgReceiverName(WwMessage.Message message,
            long conversationId) {
        if (message == null || message.contentType != 1013) {
            return "";
        }
        // The mirror of the sender rule: the current user as sender, or subtype 1, gives "you";
        // otherwise the sender's name is shown as the receiver.
        if (message.sender == AccountHelper.getVid()) {
            return WwUtil.getString(R.string.you);
        } else {
            WwRedenvelopes.HongBaoAckedMsgContent redEnvAckMsg = null;

            try {
                redEnvAckMsg = WwRedenvelopes.HongBaoAckedMsgContent.parseFrom(message.content);
            } catch (Exception e) {
                WwLog.e("MessageItem", e.getMessage());
            }
            String receiverName = ConversationEngine.getInstance().getUserName(message.sender,
                    conversationId);
            if (StringUtil.isNullOrEmpty(receiverName) && message.extras != null) {
                receiverName = message.extras.sendername;
            }
            if (redEnvAckMsg != null && redEnvAckMsg.subtype == 1) {
                return WwUtil.getString(R.string.you);
            } else {
                return receiverName;
            }
        }
    }

    private CharSequence getRedEnvelopeAckSysMessageContent(long conversationId) {
        // Empty when the ack payload did not parse, so the item shows no text.
        if (!isSystemRedEnvelopeAckMessage() || mRedEnvAckMsg == null) {
            return "";
        }

        final CharSequence senderName = getRedEnvelopeAckMsgSenderName(mMessage.getInfo(),
                conversationId);

        final CharSequence receiverName = getRedEnvelopeAckMsgReceiverName(mMessage.getInfo(),
                conversationId);

        // A clickable link carrying the package name, conversation id and local id of this
        // message.
        CharSequence content = TextUtils.concat("",
                WwUtil.getString(R.string.message_list_item_clickable_red_envelope_ack,
                        new Object[]{WwUtil.PACKAGE_NAME, Long.valueOf(getConversationId()),
                        Long.valueOf(getLocalId())}));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                WwUtil.getString(R.string.message_red_envelope_ack_msg,
                        new Object[]{TextUtil.toEndWithEllipsis((String) receiverName, 34),
                        TextUtil.toEndWithEllipsis((String) senderName, 34),
                        content}));

        // The "fully sent" note is added only for subtype 3 when subhongbaotype is not 3.
        if (mRedEnvAckMsg.subtype == 3
                && mRedEnvAckMsg.subhongbaotype != 3) {
            spannableStringBuilder.append(", ");
            spannableStringBuilder.append(WwUtil.getString(R.string.message_red_envelope_full_send));
        }
        return spannableStringBuilder;
    }

    private CharSequence getPVMergeMultiMessageContent() {
        if (!isSystemPVMergeMultiMessage()) {
            return "";
        }
        WwPvmerge.PVMergeMultiConvMsg pvMergeMultiConvMsg = parsePVMergeMultiConvMessage(
                mMessage.getInfo());
        if (pvMergeMultiConvMsg == null) {
            return "";
        }
        // The server-provided wording is shown as is; a payload that fails to parse gives an empty
        // string.
        return pvMergeMultiConvMsg.recordwording;
    }

    private CharSequence getRoomDismissMessageContent() {
        if (!isSystemRoomDismissMessage()) {
            return "";
        }
        return generateRoomDismissMsg(mMessage.getInfo());
    }

    private static CharSequence generateRoomDismissMsg(WwMessage.Message message) {
        if (message != null && message.contentType == 1023) {
            WwRichmessage.DismissRoomContent content = null;
            try {
                content = WwRichmessage.DismissRoomContent.parseFrom(message.content);
            } catch (Exception e) {
                WwLog.e("MessageItem", e.getMessage());
            }
            if (content != null) {
                // The admin counts as the current user if either vid source matches.
                if (content.adminVid == AccountHelper.getVid()
                        || content.adminVid == AccountUtil.getVid()) { // 判断是否是自己
                    final ConversationItem phantomConversation = ConversationEngine
                            .getInstance().getConversationItem(ConversationItem.ConversationID
                                    .getTemp(message));
                    // A department group conversation gets its own dismissal wording.
                    if (phantomConversation != null && phantomConversation
                            .isDepartmentGroup()) {
                        return WwUtil.getString(
                                R.string.group_mgr_dissolve_for_dept_conversation_room);
                    }
                    return WwUtil.getString(
                            R.string.group_mgr_dissolve_msg_manager);
                } else {
                    String adminName = ConversationEngine.getInstance()
                            .getUserName(content.adminVid, message.conversationId);
                    final ConversationEngineDefine.UserAbstract user = ConversationEngine
                            .getInstance().getUser(content.adminVid, message.conversationId);
                    // An admin that is a conversation API user gets the app wording; everyone else
                    // gets the common wording with the admin's name.
                    if (user != null && user.getUser() != null && user.getUser()
                            .isConversationApi()) {
                        return WwUtil.getString(
                                R.string.group_mgr_app_dissolve_msg_common,
                                new Object[]{adminName});
                    } else {
                        return WwUtil.getString(
                                R.string.group_mgr_dissolve_msg_common,
                                new Object[]{adminName});
                    }
                }
            }
        }
        // Other content types and payloads that fail to parse give an empty string.
        return "";
    }

    /**
     * Stores the raw flag and recomputes every value derived from it, so the cached receipt and
     * voice state always match mFlag when the flag is set through here.
     */
    @Override
    public void setFlag(int flag) {
        mFlag = flag;
        // Bit 0x2 of the flag marks a message that asks for a receipt.
        mHasReceiption = (mFlag & 2) != 0;
        mIsReceivedReceiptionAcked = isReceiptionAcked(mFlag);
        updateVoiceFlag();
    }

    private void setDecryptRet(int decryptRet) {
        mDecryptRet = decryptRet;
    }


    private void updateVoiceFlag() {
        mIsVoiceUnread = isVoiceUnread(mFlag);
    }

    /**
     * Never returns null. Empty or null content gives a zero-length array, so callers can read
     * .length directly. For example "12;34" gives ["12","34"]. String.split drops trailing empty
     * parts, so "12;" gives ["12"].
     */
    protected static String[] splitMsgContent(final String content) {
        if (TextUtils.isEmpty(content)) {
            return new String[]{};
        } else {
            return content.split(";");
        }
    }

    /**
     * Returns "" for empty input and leaves out untouched. Otherwise it writes the same text into
     * out with action type 107, the type used elsewhere in this class for corp details carried
     * beside the message.
     */
    private static CharSequence generateCommonExternalCorpInfo(SystemExtraInfo out, CharSequence sequence) {
        if (TextUtils.isEmpty(sequence)) {
            return "";
        } else {
            String seperator = "";
            // The separator built from common_come_from is used only when the sequence contains no
            // comma resource. With a comma it stays empty.
            if (TextUtils.indexOf(sequence, WwUtil.getString(R.string.common_comma)) < 0) {
                seperator = WwUtil.getString(R.string.common_come_from, "");
            }
            CharSequence infoContent = TextUtils.concat(
                    WwUtil.getString(R.string.message_add_room_with_external1, seperator),
                    sequence, WwUtil.getString(R.string.message_add_room_with_external2));
            if (null != out) {
                out.setActionType(107);
                out.setString(infoContent);
            }
            return infoContent;
        }
    }

    /**
     * Gives the localized "you" for the current user. WeChat and external senders get an origin
     * prefix, then the "of" resource, then their name. Other users get the plain name. An unknown
     * sender gives "".
     */
    protected static String formatSystemMessageDescription(long conversationId, long senderId) {
        StringBuilder builder = new StringBuilder();
        ConversationEngineDefine.UserAbstract userAbstract = ConversationEngine.getInstance().getUser(senderId);
        if (userAbstract != null) {
            String sendName = getMsgSendName(conversationId, senderId);
            if (userAbstract.isSelf()) {
                builder.append(WwUtil.getString(R.string.you));
            } else if (userAbstract.isWechat()) {
                builder.append(WwUtil.getString(R.string.common_come_from, WwUtil.getString(R.string.common_wechat)));
                builder.append(WwUtil.getString(R.string.common_of, "", ""));
                builder.append(sendName);
            } else if (userAbstract.isExternal()) {
                builder.append(WwUtil.getString(R.string.common_come_from,
                        EnterpriseManagerEngine.getExternalCorpShortName(userAbstract.getUser(),
                                userAbstract.getCorpId())));
                builder.append(WwUtil.getString(R.string.common_of, "", ""));
                builder.append(sendName);
            } else {
                builder.append(sendName);
            }
        }
        return builder.toString();
    }

    /**
     * get system message description
     */
    private static CharSequence generateSystemMessage(long conversationId, long senderId, int type,
                                                      String content, boolean isShortMsg,
                                                      SystemExtraInfo out) {
        CharSequence ret = "";

        if (isRoomChangeTips(type)) {
            return content;
        }

        if (isOutFileSendFail(type)) {
            return content;
        }

        if (isCloseCloudServiceOpenTips(type)) {
            return content;
        }

        if (senderId < 1) {
            return "";
        }

        String from = getMsgSendName(conversationId, senderId);

        // 1001 uses the formatted sender description, which can be the "you" resource. 1005 uses
        // the plain sender name.
        if (1001 == type || 1005 == type) {
            ret = (1001 == type)
                    ? String.format(WwUtil.getString(R.string.message_change_room_name),
                            formatSystemMessageDescription(conversationId, senderId),
                            StringUtil.getUnemptyString(content))
                    : String.format(WwUtil.getString(R.string.message_exit_room), from);
        } else if (1002 == type || 1003 == type || 1004 == type || 1006 == type || 1020 == type || 1021 == type
                || 1095 == type) {
            ret = getModifyRoomMemberMessage(conversationId, senderId, type, content, isShortMsg, out, from);
        } else if (isReceiption(type)) {
            // The short form uses a fixed resource. The long form embeds the package name,
            // conversation id, content and "0" into a clickable resource.
            CharSequence receiptContentTail = isShortMsg ? WwUtil.getString(R.string.receipt_message) : TextUtils
                    .concat(" ", WwUtil.getString(R.string.message_list_item_clickable_receiption,
                            WwUtil.PACKAGE_NAME, conversationId, content,
                            String.valueOf(0)));

            ret = new SpannableStringBuilder(WwUtil.getString(R.string.message_list_item_receipt_read_by_others,
                    new Object[]{
                            from, receiptContentTail
                    }));
        } else if (1008 == type) {
            ret = WwUtil.getString(R.string.message_list_item_receipt_read_by_myself, new Object[]{
                    from
            });
        } else if (1010 == type) {
            ret = (isShortMsg ? WwUtil.getString(R.string.message_list_new_clock_content, content)
                    : WwUtil.getString(R.string.message_list_new_clock_content, content));
        } else if (1014 == type) {
            ret = WwUtil.getString(R.string.message_list_whole_staff_conversation_dismissed);
        } else if ((1016 == type) || (1017 == type)) {
            ret = StringUtil.trim(StringUtil.toString(content), "");
            // Local deployments get the text but no invitation action.
            if (!WwConfig.IS_LOCAL_DEPLOY && out != null) {
                out.setActionType(100);
                out.setString(WwUtil.getString(R.string.message_list_item_clickable_invitation));
            }
        } else if (1019 == type) {
            ConversationItem conversation = ConversationEngine.getInstance().getConversationItem(conversationId);
            if (null != conversation) {
                // Empty content or "0" means the receipt mode has ended. Any other content is
                // parsed as seconds.
                if (TextUtils.isEmpty(content) || TextUtils.equals(content, "0")) {
                    ret = WwUtil.getString(R.string.message_list_receipt_mode_system_end_tips);
                } else {
                    // content holds the receipt timeout in seconds, shown in minutes
                    int timeout = Integer.valueOf(content);
                    // Integer division truncates, so 90 seconds shows as 1 minute and 59 seconds
                    // shows as 0.
                    timeout /= 60;
                    if (isOutgoing(senderId)) {
                        ret = WwUtil.getString(R.string.message_list_receipt_mode_system_tips_for_sender,
                                timeout);
                        out.setActionType(105);
                    } else {
                        ret = WwUtil.getString(R.string.message_list_receipt_mode_system_tips_for_member, from,
                                timeout);
                    }
                }
            }
        } else if (1034 == type) {
            final boolean isOutGoing = isOutgoing(senderId);
            ret = isOutGoing ? WwUtil.getString(R.string.read_burn_save_myself) : WwUtil.getString(R.string.read_burn_save_other);
        } else {
            ret = getUnsupportMessageTip(type);
        }

        return ret;
    }

    /**
     * content is the ';'-separated list of affected member ids. The result may be a String or
     * spanned text. Corp details that do not fit the main text are passed back through out.
     */
    private static CharSequence getModifyRoomMemberMessage(long conversationId, long senderId, int type,
                                                           String content, boolean isShortMsg,
                                                           SystemExtraInfo out, String from) {
        CharSequence ret = "";
        String[] contents = splitMsgContent(content);
        int inviteType = 0;
        long fromVid = 0;
        // inviteType and fromVid are read only for 1002 and 1006, and only when out carries invite
        // info. So a non-zero inviteType means out and out.mInviteRoomMsg are both non-null, which
        // the out calls below rely on.
        if (1002 == type || 1006 == type) {
            if (out != null && out.mInviteRoomMsg != null) {
                inviteType = out.mInviteRoomMsg.inviteType;
                fromVid = out.mInviteRoomMsg.vid;
            }
        }
        // fromVid stays 0 when there is no invite info.
        String userNameList = parseSystemMsgUserName(
                contents, conversationId, WwUtil.toList(fromVid), null);
        WwLog.log(3, "MessageItem", "getModifyRoomMemberMessage contents: " + WwUtil.getSize(contents)
                + " userNames: " + userNameList);

        String inviteName = "";
        // Action types set on out: 103 for a WeChat invitation, 104 for a QR code join, 106 for a
        // join carrying fromVid. They are set only when the sender is the logged-in user.
        if (inviteType == 1) {
            inviteName = out.mInviteRoomMsg.wxNickName;

            //如果是被微信邀请入群，且微信已安装，进入房间提示信息
            if (isLoginUser(senderId) && WXSDKEngine.getSingleInstance().isWXInstalled()) {
                out.setString(WwUtil.getString(R.string.message_add_room_member_again));
                out.setActionType(103);
            }
        } else if (inviteType == 2) {
            if (isLoginUser(senderId)) {
                ConversationItem conv = ConversationEngine.getInstance().getConversationItem(conversationId);
                // Membership is checked by both the login user id and the vid. The cancel text is
                // offered only while the current user is still in the room. Otherwise the string
                // is cleared, but action 104 is still set.
                if (conv != null && (conv.hasMember(AccountHelper.getLoginUserId()) || conv.hasMember(AccountUtil.getVid()))) {
                    String cancelDesc = WwUtil.getString(R.string.message_cancel_room_qr);
                    out.setString(cancelDesc);
                } else {
                    out.setString("");
                }

                out.setActionType(104);
            }
        } else if (inviteType == 3) {
            if (isLoginUser(senderId)) {
                out.setValue(fromVid);
                out.setActionType(106);
            }
        }

        WwLog.d("MessageItem", "getModifyRoomMemberMessage", "inviteType", inviteType, "fromVid", fromVid, type);

        boolean isVip = false;
        ConversationItem conv = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (conv != null) {
            isVip = conv.isVip();
        }

        // External groups, and the conversation with remote id 11002, may take their text from
        // ExternalGroupBaseMessageItem. A non-empty result returns early, before the final log
        // line.
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            if (conv != null && (conv.isExternalGroup() || conv.getRemoteId() == 11002L) && contents != null && contents.length > 0) {
                String externalMessage = ExternalGroupBaseMessageItem.getExternalModifyRoomMemberMessage(type, inviteType, conv.getConversation(), contents, senderId);
                if (!TextUtils.isEmpty(externalMessage)) {
                    WwLog.d("MessageItem", "externalMessage: " + externalMessage);
                    return externalMessage;
                }
            }
        }

        if (type == 1006) {
            if (!TextUtils.isEmpty(userNameList)) {
                if (inviteType == 1) {
                    if (isLoginUser(senderId) && !TextUtils.isEmpty(inviteName)) {
                        ret = WwUtil.getString(R.string.message_add_room_member_bywx,
                                new Object[]{from, WwUtil.getString(R.string.kuohao, userNameList, inviteName)});
                    } else {
                        ret = WwUtil.getString(R.string.message_add_room_member_bywx, from, userNameList);
                    }

                } else if (inviteType == 2) {

                    // This is a substring test on the raw content for either of the current user's
                    // ids.
                    if (content != null && (content.contains("" + AccountHelper.getLoginUserId())
                            || content.contains("" + AccountUtil.getVid()))) {
                        ret = WwUtil.getString(R.string.message_add_room_you_byqr);
                    } else {
                        ret = WwUtil.getString(R.string.message_add_room_member_byqr, from, userNameList);
                    }
                } else {
                    String defaultRet = WwUtil.getString(R.string.message_add_room_member, from, userNameList);
                    // The last argument true, false or null selects which names
                    // parseSystemMsgUserName returns. fromManager empty means no manager-style
                    // wording applies.
                    String fromManager = parseSystemMsgUserName(
                            contents, conversationId, WwUtil.toList(fromVid), true);
                    CharSequence managerRet;
                    if (!TextUtils.isEmpty(fromManager)) {
                        // A known fromVid adds that user's name as a third argument in a different
                        // resource.
                        if (fromVid > 0) {
                            ret = WwUtil.getString(R.string.message_add_single_conversation,
                                    from, fromManager, ConversationEngine.getInstance().getUserName(fromVid, conversationId));
                        } else {
                            ret = WwUtil.getString(R.string.message_add_room_member, from, fromManager);
                        }
                        managerRet = ret;
                    } else {
                        managerRet = "";
                        ret = defaultRet;
                    }

                    CharSequence infoContent = managerRet;
                    if (out != null) {
                        // 32767 effectively lifts the cap on listed corps. The 3 used below keeps
                        // the inline version short.
                        CharSequence corps = formatExternalUserCorpNames(conversationId, contents, true, 32767);
                        if (!TextUtils.isEmpty(SpannableStringBuilder.valueOf(corps))) {
                            CharSequence memberInfoContent = formatExternalUserInfo(corps,
                                    parseSystemMsgUserName(
                                            contents, conversationId, WwUtil.toList(fromVid), false), conversationId);
                            infoContent = TextUtils.concat(
                                    from,
                                    WwUtil.getString(R.string.message_add_room_member1),
                                    memberInfoContent,
                                    WwUtil.getString(R.string.message_add_room_member2)
                            );
                            // VIP conversations never get the manners reminder.
                            if (!isVip) {
                                if (!TextUtils.isEmpty(corps)) {
                                    infoContent = TextUtils.concat(infoContent, WwUtil
                                            .getString(R.string.common_please_mind_your_manner));
                                }
                            }
                            // with a known inviter the corp details go to the extra info instead of the text
                            if (!TextUtils.isEmpty(managerRet)) {
                                out.setActionType(107);
                                out.setString(infoContent);
                                infoContent = managerRet;
                            }
                        }
                    }

                    // infoContent is empty only when there is no manager text and no external
                    // corp, and then the default wording stays.
                    if (!TextUtils.isEmpty(infoContent)) {
                        ret = infoContent;
                    }
                }
            } else if (TextUtils.isEmpty(content) && (inviteType == 1)
                    && isLoginUser(senderId)) {
                ret = WwUtil.getString(R.string.message_create_room_bywx);
            }

        } else {
            switch (type) {
                case 1002:
                    // Whole-staff group auto-join: exactly one numeric member id equal to the
                    // sender, meaning the sender added themselves.
                    if (ConversationEngine.getInstance().isWholeStaffConversation(conversationId)
                            && 1 == contents.length && StringUtil.isNumeric(contents[0])
                            && Long.valueOf(contents[0]) == senderId) {
                        ret = WwUtil.getString(R.string.message_add_room_member_to_whole_staff_group_auto,
                                userNameList);

                    } else {
                        CharSequence externalCorps = formatExternalUserCorpNames(conversationId, contents, true,
                                32767);

                        CharSequence externalNamesCorps = formatExternalUserCorpNames(conversationId, contents, true,
                                3);

                        boolean inviterHasExternal = false;
                        // Tells whether the current user's vid appears among the added member ids,
                        // which selects the "you" wordings and the corp note in out.
                        boolean containsSelf = WwUtil
                                .contain(contents, String.valueOf(AccountHelper.getVid()));
                        if (inviteType == 1) {
                            if (TextUtils.isEmpty(content) && isLoginUser(senderId)) {
                                ret = WwUtil.getString(R.string.message_create_room_bywx);
                            } else if (isLoginUser(senderId) && !TextUtils.isEmpty(inviteName)) {

                                if (TextUtils.isEmpty(externalCorps)) {
                                    ret = WwUtil
                                            .getString(
                                                    R.string.message_add_room_member_bywx,
                                                    new Object[]{
                                                            from,
                                                            WwUtil.getString(R.string.kuohao,
                                                                    userNameList, inviteName)});
                                } else {
                                    // External corps with the current user not added: the plain
                                    // WeChat text is replaced by the corp-aware text below.
                                    inviterHasExternal = true;
                                }
                            } else {
                                if (TextUtils.isEmpty(externalCorps) || containsSelf) {
                                    ret = WwUtil.getString(R.string.message_add_room_member_bywx,
                                            from, userNameList);

                                    if (containsSelf) {
                                        // The return value is discarded. The call only fills out
                                        // with action 107, and does nothing when out is null or
                                        // the corp list is empty.
                                        generateCommonExternalCorpInfo(
                                                out,
                                                externalNamesCorps);
                                    }
                                } else {
                                    inviterHasExternal = true;
                                }
                            }

                            if (inviterHasExternal) {
                                CharSequence infoWithCorps = TextUtils.concat(
                                        from,
                                        WwUtil.getString(R.string.message_add_room_member_bywx1),
                                        formatExternalUserInfo(externalCorps, userNameList, conversationId),
                                        WwUtil.getString(R.string.message_add_room_member_bywx2),
                                        isVip ? "" : WwUtil.getString(R.string.common_please_mind_your_manner)
                                );

                                ret = infoWithCorps;
                            }

                        } else if (inviteType == 2) {
                            if (content != null && containsSelf) {
                                ret = WwUtil.getString(R.string.message_add_room_you_byqr);

                                if (!TextUtils.isEmpty(externalCorps)) {
                                    // The corp note is added only when external corps are present.
                                    generateCommonExternalCorpInfo(
                                            out,
                                            externalNamesCorps);
                                }
                            } else {
                                if (TextUtils.isEmpty(externalCorps)) {
                                    ret = WwUtil.getString(R.string.message_add_room_member_byqr,
                                            new Object[]{from, userNameList});
                                } else {
                                    ret = TextUtils
                                            .concat(
                                                    WwUtil.getString(
                                                            R.string.message_add_room_member_byqr_with_corp1),
                                                    externalCorps,
                                                    userNameList,
                                                    WwUtil.getString(R.string.message_add_room_member_byqr,
                                                            from, ", "),
                                                    WwUtil.getString(R.string.common_please_mind_your_manner));
                                }
                            }
                        } else {
                            if (containsSelf) {
                                ret = WwUtil.getString(R.string.message_add_room_member, from, userNameList);
                                generateCommonExternalCorpInfo(
                                        out,
                                        externalNamesCorps);
                            } else {
                                // Same manager/default split as the 1006 branch. Here the corp
                                // text becomes the message only when no manager text was produced,
                                // and otherwise it goes to out.
                                String fromManager = parseSystemMsgUserName(
                                        contents, conversationId, WwUtil.toList(fromVid), true);
                                String managerRet = WwUtil.getString(R.string.message_add_room_member, from, fromManager);
                                if (!TextUtils.isEmpty(fromManager)) {
                                    ret = managerRet;
                                }

                                if (out != null && !TextUtils.isEmpty(SpannableStringBuilder.valueOf(externalCorps))) {
                                    CharSequence memberInfoContent = formatExternalUserInfo(externalCorps,
                                            parseSystemMsgUserName(
                                                    contents, conversationId, WwUtil.toList(fromVid), false), conversationId);
                                    CharSequence infoContent = TextUtils.concat(
                                            from,
                                            WwUtil.getString(R.string.message_add_room_member1),
                                            memberInfoContent,
                                            WwUtil.getString(R.string.message_add_room_member2)
                                    );
                                    if (!isVip) {
                                        if (!TextUtils.isEmpty(externalCorps)) {
                                            infoContent = TextUtils.concat(infoContent, WwUtil
                                                    .getString(R.string.common_please_mind_your_manner));
                                        }
                                    }
                                    if (TextUtils.isEmpty(ret)) {
                                        ret = infoContent;
                                    } else {
                                        out.setActionType(107);
                                        out.setString(infoContent);
                                    }
                                }

                                // Fallback when neither manager nor corp text applied. managerRet
                                // is then built with an empty name list.
                                if (TextUtils.isEmpty(ret)) {
                                    ret = managerRet;
                                }
                            }
                        }

                        // Only the 1002 path converts its short form through StringUtil.toString.
                        if (isShortMsg) {
                            ret = StringUtil.toString(ret);
                        }
                    }
                    break;

                case 1003:
                    ret = String.format(WwUtil.getString(R.string.message_delete_room_memeber), from, userNameList);
                    break;

                case 1004:
                    ret = String.format(WwUtil.getString(R.string.message_kick_room_memeber), from, userNameList);
                    break;

                case 1020:
                    // The self wording is used when the current vid is among the removed members.
                    if (WwUtil.contain(contents, String.valueOf(AccountHelper.getCurrentVid()))) {
                        ret = WwUtil.getString(R.string.message_list_self_quit_chat_by_external_friend_forbidden);
                    } else {
                        ret = WwUtil.getString(R.string.message_list_other_quit_chat_by_external_friend_forbidden,
                                userNameList);
                    }
                    break;

                case 1021:
                    ret = WwUtil.getString(R.string.message_list_invite_non_external_friend_warning, userNameList);
                    break;

                case 1095:
                    // false omits the trailing "etc N corps" or "of" suffix, so the corp list can
                    // sit directly inside the concatenated sentence.
                    CharSequence externalCorpsName = formatExternalUserCorpNames(conversationId, contents, false,
                            32767);
                    String externalName = parseSystemMsgUserName(contents, conversationId, null, null);
                    ret = TextUtils.concat(
                            WwUtil.getString(R.string.message_add_room_member_you_invite),
                            externalCorpsName,
                            WwUtil.getString(R.string.message_add_room_member_exterun_member),
                            externalName,
                            WwUtil.getString(R.string.message_add_room_member_wait));

                    break;

                default:
                    break;
            }
        }

        WwLog.d("MessageItem", "getModifyRoomMemberMessage, ret: " + ret);

        return ret;

    }

    /**
     * Joins the names of the given corps, showing at most maxSize of them in the outer name color.
     */
    private static CharSequence formatExternalUserCorpNames(Set<Long> vids, boolean isShowMoreName, int maxSize) {
        SpannableStringBuilder corpsNames = SpannableStringBuilder.valueOf("");
        int size = maxSize;
        // Counts every vid, including those with no known name, so the "N corps" total can exceed
        // the number of names shown.
        int totalCorpSize = WwUtil.getSize(vids);
        if (!WwUtil.isEmpty(vids)) {
            // Requests all corps in one batch before the per-vid lookups below.
            EnterpriseManagerEngine.getSingleInstance().updateBriefCorpInfo(Longs.toArray(vids), null);
            for (long vid : vids) {
                GrandLogin.CorpBriefInfo info = EnterpriseManagerEngine.getSingleInstance().getBriefCorpInfo(vid, null);
                if (info != null && !TextUtils.isEmpty(info.corpName)) {
                    // The length check runs before appending, so the text can end up one corp name
                    // past 1000 characters.
                    if (corpsNames.length() > 1000 || size <= 0) {
                        break;
                    } else {
                        if (corpsNames.length() > 0) {
                            corpsNames.append(WwUtil.getString(R.string.punctuation_pause));
                        }
                        corpsNames.append(info.corpName);
                    }
                    // Only corps that produced a name use up the quota. For example, with 5 named
                    // corps and maxSize 3, three names are shown followed by "etc" and a count of
                    // 5.
                    size--;
                }
            }
        }

        if (!TextUtils.isEmpty(corpsNames)) {
            StringUtil.setTextColor(corpsNames, 0, corpsNames.length(), WwUtil.getColor(R.color.outer_name_suffix));
            if (isShowMoreName) {
                corpsNames.append(WwUtil.getString(R.string.blank_space));
                if (totalCorpSize > maxSize) {
                    corpsNames.append(WwUtil.getString(R.string.common_etc))
                            .append(WwUtil.getString(R.string.common_N_corps, totalCorpSize));
                } else {
                    corpsNames.append(WwUtil.getString(R.string.of));
                }
            }
        }
        return corpsNames;
    }

    private static String getAppUserModifiedName(long conversationId, long userId, String name) {
        // The prefix is added only for an app user sending in the room whose user record is a
        // conversation API user. Otherwise the name is returned as given.
        if (isMessageItemAppUserSendInRoom(userId, conversationId)) {
            ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(conversationId, userId);
            if (user != null && user.getUser().isConversationApi()) {
                return WwUtil.getString(R.string.group_control_user_app_name_prefix) + name;
            }
        }

        return name;
    }

    /**
     * When the current user is among the members, every corp in the conversation except the user's
     * own is listed. Otherwise only the corps of external members are listed, and non-numeric
     * entries are skipped. null members gives an empty result.
     */
    private static CharSequence formatExternalUserCorpNames(long conversationId, String[] members, boolean isShowMoreName, int maxSize) {
        SpannableStringBuilder corpsNames = SpannableStringBuilder.valueOf("");

        // TreeSet removes duplicate corps and orders them by id, so the listed names come out in a
        // stable order.
        Set<Long> vids = new TreeSet<>();

        if (members != null) {
            if (WwUtil.contain(members, String.valueOf(AccountHelper.getVid()))) {
                ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(conversationId);
                if (convItem != null) {
                    vids.addAll(convItem.getCorps());
                    vids.remove(AccountHelper.getCorpId());
                }
            } else {
                for (String member : members) {
                    if (StringUtil.isNumeric(member)) {
                        long userId = Long.valueOf(member);
                        ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(userId);
                        if (user != null && user.isExternal()) {
                            vids.add(user.getCorpId());
                        }
                    }
                }
            }
        }

        corpsNames.append(formatExternalUserCorpNames(vids, isShowMoreName, maxSize));
        return corpsNames;
    }

    /**
     * Only the corp name is returned when the user name is empty or the conversation is VIP. A
     * conversation that can't be found counts as not VIP.
     */
    private static CharSequence formatExternalUserInfo(CharSequence userName, String corpName, long conversationId) {
        final CharSequence nonEmptyUserName = StringUtil.getUnemptyString(userName);
        final CharSequence nonEmptyCorpName = StringUtil.toString(corpName);

        boolean isVipBoss = false;

        final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (null != conversationItem) {
            isVipBoss = conversationItem.isVip();
        }

        if (TextUtils.isEmpty(nonEmptyUserName) || isVipBoss) {
            return nonEmptyCorpName;
        }

        return TextUtils.concat(WwUtil.getString(R.string.message_user_names_with_corp1), WwUtil.getString(R.string.blank_space), nonEmptyUserName,
                WwUtil.getString(R.string.message_user_names_with_corp2), WwUtil.getString(R.string.blank_space), nonEmptyCorpName,
                WwUtil.getString(R.string.blank_space));
    }

    private static String getMsgSendName(long conversationId, long senderId) {
        String fromName = ConversationEngine.getInstance().getUserName(senderId, conversationId);
        // The login user always shows as "you", whatever name was looked up.
        if(isLoginUser(senderId)) {
            fromName = WwUtil.getString(R.string.you);
        } else if (!TextUtils.isEmpty(fromName) && EnterpriseManagerEngine.isOtherCrossDeploy(senderId, conversationId)) {
            fromName = TextUtils.concat(WwUtil.getString(R.string.cross_deploy_member), fromName).toString();
        }
        return fromName;
    }

    private static boolean isExternal(long vid) {
        ConversationEngineDefine.UserAbstract userAbstract = ConversationEngine.getInstance().getUser(vid);
        // An unknown user counts as not external.
        if(userAbstract != null) {
            return userAbstract.isExternal();
        }
        return false;
    }

    /**
     * Builds a display list of user names from numeric id strings. Returns "" for null or empty
     * input. Ids in sourceNoCared and ids with no name are left out.
     */
    private static String parseSystemMsgUserName(String[] ids, long conversationId, Collection<Long> sourceNoCared, Boolean isExternal) {
        WwLog.v("MessageItem", "parseSystemMsgUserName", "conversationId",conversationId, "content", WwUtil.toList(ids), "exceptUserIds", sourceNoCared);

        if (ids == null || ids.length == 0) {
            return "";
        }

        // A single id that is the login user is shown as "you" alone, before any filtering.
        if (ids.length == 1 && isLoginUser(Long.valueOf(ids[0])))
        {
            return WwUtil.getString(R.string.you);
        }

        final StringBuffer localTempUserNames = new StringBuffer();
        final StringBuilder crossDeployMember = new StringBuilder();
        final String pause = WwUtil.getString(R.string.punctuation_pause);
        boolean loginFlag = false;
        String loginUserName = "";
        for(int i = 0 ; i < ids.length; i++) {
            // At most the first 20 ids are examined. With 25 ids, indices 0 to 19 are read and the
            // rest are covered by the "more than" suffix.
            if(i == 20) {
                break;
            }

            String id = ids[i];
            if (!StringUtil.isNumeric(id)) {
                continue;
            }

            final long remoteId = Long.valueOf(id);
            if (WwUtil.contain(sourceNoCared, remoteId)) {
                continue;
            }
            // With a non-null isExternal, ids whose external state equals it are skipped. So true
            // keeps non-external users and false keeps external ones. Unknown users count as
            // non-external.
            if (null != isExternal && isExternal.booleanValue() == isExternal(remoteId)) {
                continue;
            }

            if(isLoginUser(remoteId)) {
                loginFlag = true;
                loginUserName = WwUtil.getString(R.string.and_you);
                continue;
            }

            final String userName = ConversationEngine.getInstance().getUserName(remoteId, conversationId);
            if (userName == null || userName.equals("")) {
                continue;
            }
            if (EnterpriseManagerEngine.isOtherCrossDeploy(remoteId, conversationId)) {
                crossDeployMember.append(userName).append(pause);
            } else {
                // Every name but the last one examined gets the pause resource in front of it. The
                // last one is at index length-1, or index 19 when there are more than 20 ids. Its
                // separator goes through the else branch instead.
                if (i < ids.length - 1 && i < 20 - 1) {
                    // 最后一个不要逗号，另外最多就显示19个
                    if (!TextUtils.isEmpty(localTempUserNames)) {
                        localTempUserNames.append(WwUtil.getString(R.string.punctuation_pause));
                    }
                    localTempUserNames.append(userName);
                } else if (i == ids.length - 1 || (ids.length > 20 && i == 20 - 1 )) {
                    if (!TextUtils.isEmpty(localTempUserNames)) {
                        localTempUserNames.append("\u3001");
                    }
                    localTempUserNames.append(userName);
                }
            }
            // Reached only by iterations that did not `continue`, so the loop stops after the
            // first name added once the login user has been seen. With 25 ids and the login user
            // at index 3, names come from indices 0, 1, 2 and 4 only.
            if (ids.length > 20 && loginFlag == true) {//超过20名时，登录账号只会出现一次
                break;
            }
        }

        if (crossDeployMember.length() > 0) {
            if (localTempUserNames.length() > 0) {
                localTempUserNames.append(WwUtil.getString(R.string.cross_deploy_and_member));
            } else {
                localTempUserNames.append(WwUtil.getString(R.string.cross_deploy_member));
            }
            // Drops the last character, which is the separator appended after the final
            // cross-deploy name.
            localTempUserNames.append(crossDeployMember.substring(0, crossDeployMember.length() - 1));
        }

        // The suffix is added only when more than 20 ids came in and at least one name or
        // cross-deploy member was written.
        if (!TextUtils.isEmpty(localTempUserNames) && ids.length > 20) {
            localTempUserNames.append(WwUtil.getString(R.string.more_than_str));
        }
        // The "and you" text always goes last, after the suffix. A list whose only resolvable id
        // is the login user returns just this text.
        localTempUserNames.append(loginUserName);
        return localTempUserNames.toString();
    }

    private void updateNameAndPhotoUrl() {
        if (isAnonymousMessage()) {
            WwUtil.getString(R.string.message_list_anonymous_message_title);
        } else {
            updateNameFromUserAbstract();
        }

        // The first matching branch wins, so anonymous beats attendance, and so on. Only the
        // incoming app-conversation branch and the final branch take a URL; the others clear it
        // and pick a default drawable.
        String photoUrl = "";
        if (isAnonymousMessage()) {
            photoUrl = "";
            mPhotoDefaultResId = R.drawable.message_list_anonymous_user;
        } else if (Attendances.isAttendanceMessage(mMessage)) {
            photoUrl = "";
            mPhotoDefaultResId = R.drawable.icon_sign_in;
        } else if (ConversationItem.isAppAdmin(getConversationType(), getRemoteConversationId())) {
            photoUrl = "";
            mPhotoDefaultResId = R.drawable.mytip;
        } else if (isServiceNotification()) {
            photoUrl = "";
            mPhotoDefaultResId = R.drawable.service_notificaton_avatar;
        } else if (ConversationItem.isConvAppItem(getConversationType(), getRemoteConversationId(), 10041L)) {
            photoUrl = "";
            mPhotoDefaultResId = R.drawable.work_log_logo;
        } else if (isAppConversation() && !isOutgoing()) {
            photoUrl = ConversationEngine.getInstance().getConversationSelfAvatarUrl(getConversationId(), false);
            mPhotoDefaultResId = R.drawable.app_conv_avatar;
        } else if (isRTXTeam()) {
            photoUrl = "";
            mPhotoDefaultResId = R.drawable.svg_avatar_team;
        } else if(ConversationItem.isMeetingAppoint(getConversationType(),getRemoteConversationId())){
            photoUrl = "";
            mPhotoDefaultResId = R.drawable.item_icon_meeting_appoint;
        } else {
            // mPhotoDefaultResId is not set here and keeps whatever value it had.
            photoUrl = ConversationEngine.getInstance().getUserPhotoUrl(mSenderId, getConversationId());
        }

        setPhotoUrl(photoUrl);

        // The login user object comes from AccountHelper only on the main thread. Elsewhere even
        // the login user goes through updateUser.
        boolean isloginUser = isLoginUser(getSenderId()) && Threads.isOnMainThread();
        mUser = isloginUser? AccountHelper.getLoginUser(): ConversationEngine.getInstance().updateUser(mSenderId, new UserSceneType(getConversationId()), false);
    }
    /** 判断uin 是否为自己 */
    public static boolean isLoginUser(long uin) {
        // Either the login user id or the account vid counts as self.
        return (AccountHelper.getLoginUserId() == uin) || (AccountUtil.getVid() == uin);
    }

    private void updateNameFromUserAbstract() {
        final ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(mSenderId, getConversationId());

        // With no user found, title and corp stay as they were.
        if (user != null) {
            final String userName = user.getDisplayName(getConversationID(), true);
            setFromCorp(user.getCorpId());
            setTitle(userName);
        }
    }

    private boolean isRTXTeam() {
        return mSenderId == 1688852792312821L; // RTXTeam.RTXTEAM
    }

    private static boolean isUserItem(WwMessage.Message message) {
        if (message == null) {
            return false;
        }
        return isUserItem(message.contentType);
    }

    public static boolean isNewUserItem(WwMessage.Message message) {
        if (message == null) {
            return false;
        }
        return isNewUserItem(message.contentType);
    }

    private static boolean isSystemItem(WwMessage.Message message) {
        if(message == null) {
            return false;
        }
        return isSystemItem(message.contentType);
    }

    private static boolean isChatApplyMessageItem(WwMessage.Message message) {
        if(message == null) {
            return false;
        }
        return isChatApplyMessageItem(message.contentType);
    }

    private int getFileTypeImageResource(String filename) {
        return WeworkUtil.getFileTypeImageResource(filename);
    }

    @Override
    public long getSenderId() {
        return mSenderId;
    }

    public long getDevInfo() {
        return mDevInfo;
    }

    public void setDevInfo(long dev) {
        mDevInfo = dev;
    }

    private boolean isNeedObserver(Message msg) {
        final int contentType = getMessageType(msg);
        // Only user items and content type 1029 get an observer.
        return isUserItem(msg)  || 1029 == contentType;
    }

    /**
     * 更新数据内容
     */
    private void updateOriginalMessage(Message msg) {
        if (mMessage != msg) {
            mObserverState = -1;
            mMessage = msg;
        }
        // Messages in this conversation are stored but never observed.
        if (-342354L == getConversationId()) {
            //该内容，不需要监听
            return;
        }
        // Registers at most once per message. After removeObserver sets 0, a later call with the
        // same message does not register again.
        if (mMessage != null && mObserverState < 0 && isNeedObserver(msg)) {
            mMessage.AddObserver(this);
            mObserverState = 1;
        }

    }

    private void removeObserver() {
        // Removes only a registration this item made.
        if (mMessage != null && mObserverState > 0) {
            mMessage.RemoveObserver(this);
            mObserverState = 0;
        }
    }

    private void updateMessageExtraReceiveId() {
        if (mMessage == null) {
            return;
        }

        final WwMessage.Message sinfo = mMessage.getInfo();

        if (sinfo == null) {
            return;
        }

        final WwMessage.MessageExtras extras = sinfo.extras;

        if (extras == null) {
            return;
        }

        mReceiverId = extras.receiver;
    }

    public WwMessage.MessageExtras getMessageExtra() {
        if (null != mMessage && null != mMessage.getInfo()) {
            return mMessage.getInfo().extras;
        }
        return null;
    }

    public WwMessage.ExtraContent getMessageExtraContent() {
        if (null != mMessage && null != mMessage.getInfo()) {
            return mMessage.getInfo().extraContent;
        }
        return null;
    }

    // 通过pb深拷贝创建新的ExtraContent
    public static WwMessage.ExtraContent generateExtraContentFromMessage(MessageItem item) {
        // Null when the item has no extra content or the reparse throws. A null item throws.
        final WwMessage.ExtraContent extraContent = item.getMessageExtraContent();

        if (null == extraContent) {
            return null;
        }

        final byte[] extraContentByteArray = WwMessage.ExtraContent.toByteArray(extraContent);

        try {
            return WwMessage.ExtraContent.parseFrom(extraContentByteArray);
        } catch (Exception exp) {
            return null;
        }
    }

    public com.tencent.wework.foundation.model.pb.WwMessage.ExtraContent getSaasMessageExtraContent(){
        if (null != mMessage && null != mMessage.getSaasMessage() && null != mMessage.getSaasMessage().getInfo()) {
            return mMessage.getSaasMessage().getInfo().extraContent;
        }
        return null;
    }

    /**
     * 获取message的原始内容
     */
    public static byte[] getOriginalContent(WwMessage.Message info) {
        // Never returns null; null info or content gives an empty array.
        final byte[] content = (null != info) ? info.content : null;

        return (content != null) ? content : new byte[0];
    }

    public static byte[] getOriginalContent(Message msg) {
        // Same rule as above for a Message wrapper: null in, empty array out.
        final byte[] content = (null != msg) ? getOriginalContent(msg.getInfo()) : null;

        return (content != null) ? content : new byte[0];
    }

    /**
     * 获取MessageItem 对应的Message
     * @param isNeedContent 为true时，文件消息的内容会写回Message
     */
    public Message getOriginalMessage(boolean isNeedContent, boolean isFromQyDisk) {
        // The message comes back untouched unless content is requested, file content exists and
        // this is a file message.
        if (!isNeedContent || mMessage == null || getFileContent() == null || !isFileMessage()) {
            return mMessage;
        }

        // Rewrites the stored message's info in place, so later readers of mMessage see the new
        // type and content.
        final WwMessage.Message info = mMessage.getInfo();
        // From the disk the type and content are always rewritten. Otherwise they are rewritten
        // only when the stored type differs.
        if (isFromQyDiskFileMessage() || isFromQyDisk) {
            info.contentType = 15;
            info.content = WwRichmessage.FileMessage.toByteArray(getFileContent());
            mMessage.setInfo(info);
        } else {
            if (info.contentType != getContentType()) {
                info.contentType = getContentType();
                info.content = WwRichmessage.FileMessage.toByteArray(getFileContent());
                mMessage.setInfo(info);
            }
        }
        return mMessage;
    }

    public long getMessageReceiver(){
        return mReceiverId;
    }

    private int getSentReceiptionUnreadCount() {
        return mSentReceiptionUnreadCount;
    }

    private int getSentReceiptionReadCount() {
        return WwUtil.getSize(mSentReceiptionReadUserIdList);
    }


    /**
     * 更新Extra数据
     */
    public void updateMessageExtra()
    {
        if(mMessage == null)
        {
            return;
        }
        WwMessage.Message info = mMessage.getInfo();

        if(info == null)
        {
            return;
        }

        WwMessage.MessageExtras extras = info.extras;

        if(extras == null){
            return;
        }
        mSendErrorCode = extras.sendErrorCode;
        setDecryptRet(extras.decryptRet);

        // Reset before recomputing so values from an earlier call don't survive when the receipt
        // branches below set nothing.
        mSentReceiptionUnreadCount = -1;
        mReceiptAllRead = false;

        mDefaultIcon = 0;

        mSentReceiptionUnreadUserIdList.clear();
        mSentReceiptionReadUserIdList.clear();

        if(mHasReceiption){

            boolean supportReadNum = false;

            SpannableStringBuilder receiptSummary = new SpannableStringBuilder();
            int receiptTextColor = 0;
            if (isOutgoing()) {
                // 自己发的，未读/已读人数
                ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(getConversationID());
                // Ids are kept only when the conversation item exists and has them as members. If
                // the item is missing, the count becomes 0 and the all-read branch follows.
                if(extras.unreaduins != null) {
                    for (Long uUin : extras.unreaduins)
                        if ((conversationItem != null && conversationItem.hasMember(uUin)))
                            mSentReceiptionUnreadUserIdList.add(uUin);
                    mSentReceiptionUnreadCount = WwUtil.getSize(mSentReceiptionUnreadUserIdList);
                }

                if(extras.readuins != null) {
                    for (Long uUin : extras.readuins)
                        if ((conversationItem != null && conversationItem.hasMember(uUin)))
                            mSentReceiptionReadUserIdList.add(uUin);
                }
                supportReadNum = EnterpriseManagerEngine.isSupportForceContinuousReceipt() || EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt();//默认回执已读人数和未读人数 support_force_continuous_receipt
                // Unread count is -1 when extras carried no unread list. Then neither branch runs
                // and the summary stays empty.
                if(getSentReceiptionUnreadCount() > 0) {
                    // Unread people but nobody read yet, with a continuous-receipt mode on. Force
                    // mode shows "unread" in blue; attachment mode shows "receipt message" in
                    // gray.
                    if (supportReadNum && getSentReceiptionReadCount() == 0) { //未读人数不为零，已读人数为零
                        if (EnterpriseManagerEngine.isSupportForceContinuousReceipt()) {
                            receiptSummary.append(WwUtil.getString(R.string.unread));
                            receiptTextColor = WwUtil.getColor(R.color.common_receipt_blue_text_color);
                        } else {
                            receiptSummary.append(WwUtil.getString(R.string.receipt_message));
                            receiptTextColor = WwUtil.getColor(R.color.common_receipt_gray_text_color);
                        }
                        mDefaultIcon = R.drawable.message_list_receipt_state_gray_icon;
                    } else {
                        receiptTextColor = WwUtil.getColor(R.color.common_receipt_blue_text_color);
                        // Type 0 is the type isPersonConversation checks for; no count is shown
                        // for it.
                        if (getConversationType() == 0) {
                            // 只显示“回执消息”，不显示数量
                            receiptSummary.append(WwUtil.getString(R.string.receipt_message));
                            mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                            receiptTextColor = WwUtil.getColor(R.color.common_receipt_blue_text_color);
                        } else if (1 == getConversationType()) {
                            // 先判断是否有已读人数,显示已读人数
                            if (supportReadNum) {
                                receiptSummary.append(WwUtil.getString(R.string.receipt_message_read, getSentReceiptionReadCount()));
                                mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                            } else {
                                if(getSentReceiptionReadCount() > 0) {
                                    receiptSummary.append(WwUtil.getString(R.string.receipt_message_read, getSentReceiptionReadCount()));
                                    mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                                    receiptTextColor = WwUtil.getColor(R.color.common_receipt_blue_text_color);
                                }else {
                                    receiptSummary.append(WwUtil.getString(R.string.receipt_message));
                                    mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                                    receiptTextColor = WwUtil.getColor(R.color.common_receipt_blue_text_color);
                                }

                            }
                        }
                        // Runs after the per-conversation-type choice and overrides its icon
                        // whenever a continuous-receipt mode is on.
                        if(EnterpriseManagerEngine.isSupportForceContinuousReceipt()) //默认回执已读人数和未读人数 support_force_continuous_receipt
                        {
                            mDefaultIcon = R.drawable.message_list_receipt_state_gray_icon;
                        }else if(EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt()) //附件回执已读人数和未读人数 attachment controls
                        {
                            mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                        }
                    }
                }  else if(getSentReceiptionUnreadCount() == 0 ) { //设置所有人已读
                    if (getConversationType() == 0) {
                        receiptSummary.append(WwUtil.getString(R.string.single_has_read));
                        mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                    } else if (1 == getConversationType()) {
                        receiptSummary.append(WwUtil.getString(R.string.message_receiption_all_read));
                        mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                    }
                    mReceiptAllRead = true;
                    // In the all-read case, text color and icon depend only on which receipt mode
                    // is on.
                    if (EnterpriseManagerEngine.isSupportForceContinuousReceipt()) //默认回执已读人数和未读人数 support_force_continuous_receipt
                    {
                        mDefaultIcon = R.drawable.message_list_receipt_state_gray_icon;
                        receiptTextColor = WwUtil.getColor(R.color.common_receipt_gray_text_color);
                    } else if (EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt()) //附件回执已读人数和未读人数 attachment controls
                    {
                        mDefaultIcon = R.drawable.message_list_receipt_state_blue_icon;
                        receiptTextColor = WwUtil.getColor(R.color.common_receipt_gray_text_color);
                    } else {
                        receiptTextColor = WwUtil.getColor(R.color.common_receipt_blue_text_color);
                    }
                }
            } else {
                // 他人发的
                receiptTextColor = WwUtil.getColor(R.color.common_receipt_gray_text_color);
                receiptSummary.append(WwUtil.getString(R.string.has_read));
                mDefaultIcon = R.drawable.message_list_receipt_state_gray_icon;
            }
            mReceiptStatusInfo = SpannableStringBuilder.valueOf(WeworkStringUtil.getColorText(receiptSummary, receiptTextColor));
        } else {
            // No receipt gives an empty string rather than null.
            mReceiptStatusInfo = "";
        }
        // Clock content is regenerated on every call while the item has a clock.
        if (hasClock()) {
            generateContent(parseAsExtraClockMessage(info));
        }
        // Source app and invite data change only when extra content is present; otherwise earlier
        // values stay.
        if (info!=null && null != info.extraContent) {
            mSourceApp = info.extraContent.getExtension(WwMessage.sOURCEAPP);
            mInviteRoomMsg = info.extraContent.getExtension(WwMessage.eXTRAINVITEROOM);
        }

        // Entry type is computed only for outgoing messages; incoming ones keep the value they
        // had. 3 or 2 in receipt mode, depending on the extras flag, 1 when only the receiption
        // entry is supported, else 0.
        if (isOutgoing()) {
            if (ConversationEngine.isSupportReceiptMode(getConversationType())) {
                if (extras.receiptModeEntry) {
                    mReceiptEntryType = 3;
                }
                else {
                    mReceiptEntryType = 2;
                }
            }
            else if (ConversationEngine.isSupportReceiptionEntry()) {
                mReceiptEntryType = 1;
            }
            else {
                mReceiptEntryType = 0;
            }
        }
    }

    private void setReceiptionAckState(int ackSendState) {
        mReceiptionAckSendState = ackSendState;
    }

    public String toString(boolean isPublish) {
        return StringUtil.formatArguments(

                "ConversationId",
                getConversationId(),

                "RemoteConversationId",
                getRemoteConversationId(),

                "LocalId",
                getId(),

                "RemoteId",
                getRemoteId(),

                "MessageSubId",
                getSubId(),

                "SenderId",
                getSenderId(),

                "ContentType",
                getContentType(),

                "ViewType",
                getViewType(),

                "mRefRemoteMsgId",
                mRefRemoteMsgId,

                "getFlag",
                Integer.toHexString(getFlag()),
                "vid",
                AccountHelper.getLoginUserId(),

                "isOutgoing",
                isOutgoing(),

                "SendTime",
                getSendTime(),

                "MessageState",
                getStatus(),

                "PhotoUrl",
                getPhotoUrl(),

                "FileUrl",
                getFileUrl(),
                "FileSize",
                getFileSize(),

                "PicWidth",
                getPicWidth(),
                "PicHeight",
                getPicHeight(),

                "VideoUrl",
                getVideoUrl(),

                "ReceiptionAckSendState",
                getReceiptionAckSendState(),
                "hasReceiption",
                hasReceiption(),
                "isReceiptionAcked",
                isReceiptionAcked(),

                "IsVoiceUnread",
                mIsVoiceUnread,
                "isRevoked",
                isRevoked(),

                "getClockState",
                getClockState(),
                "getClockDesc",
                getClockDesc(),
                "getDisplaySeqenceNo",
                getDisplaySeqenceNo(),
                "content",
                StringUtil.getSubString(getContent(), 3),
                "md5",
                Hash.bytesToHexString(getMd5()),

                "appInfo",
                StringUtil.getStringFromUTF8ByteString(mAppInfo),

                "mFileState",
                mFileState,
                "ThumbnailFileId",
                getmThumbnailFileId()

        );
    }

    @Override
    public String toString() {
        return toString(WwConfig.IS_PUBLISH);
    }

    public String toString_aboutSort() {
        StringBuffer sortInfo = new StringBuffer();
        sortInfo.append(" senderId: ").append(getSenderId())
                .append(" contentType: ").append(getContentType())
                .append(" displaySequenceNo: ").append(getDisplaySeqenceNo())
                .append(" remoteId: ").append(getRemoteId())
                .append(" sendTime: ").append(getSendTime())
                .append(" localId: ").append(getLocalId())
                .append(" subId: ").append(getSubId())
                .append(" summary: ").append(getSummary());
        return sortInfo.toString();
    }

    private static boolean isPersonConversation(long conversationId) {
        ConversationItem conv = ConversationEngine.getInstance().getConversationItem(conversationId);
        return (conv == null) ? false : conv.getConversationType() == 0;
    }

    // 是否图片类型的消息
    public boolean isImageViewType() {
        return mViewType == 1
                || mViewType == 6
                || mViewType == 112
                || mViewType == 113;
    }

    // 是否文件类型的消息
    public boolean isFileViewType() {
        return mViewType == 2
                || mViewType == 7
                || mViewType == 115
                || mViewType == 114;
    }

    /**
     * The counters start at zero and are raised by getH5RepresentString to number voice and video
     * attachments.
     */
    public static class MessageStatic {
        public int mVideoAvCnt, mVoiceAvCnt;

        public MessageStatic() {
            mVideoAvCnt = 0;
            mVoiceAvCnt = 0;
        }
    }

    public boolean isVideoViewType() {
        return mViewType == 10 || mViewType == 11 || mViewType == 117 || mViewType == 116;
    }

    /**
     * A null message, or one with null info, gives conversation type 0.
     */
    public static int getConversationType(Message message) {
        return message != null ? getConversationType(message.getInfo()) : 0;
    }

    public static int getConversationType(WwMessage.Message message) {
        return (message != null) ? message.convType : 0;
    }

    private void updateBaseItem(Message msg) {
        createBaseItem(this, getConversationType(), getConversationId(), msg, getSubId());
    }

    private static CharSequence generateSummary(WwRichmessage.AppCardMessage appCardMessage) {
        return (appCardMessage != null) ? WwUtil.getString(R.string.conversation_summary_app_card) : "";
    }

    /**
     * Invite type 3 gives the video summary. Every other invite type gives the audio summary.
     */
    private static CharSequence generateSummary(WwPvmerge.PVMergeMultiConvMsg multiConvMsg) {
        return multiConvMsg != null ? (multiConvMsg.invitetype == 3 ? WwUtil.getString(R.string.conversation_summary_pvmerge_single_video_conv_msg) : WwUtil.getString(R.string.conversation_summary_pvmerge_single_audio_conv_msg)) : "";
    }

    /**
     * Mapping: 7 is meeting audio, 8 is meeting video, 3 is multi video, 5 or 6 is remote assist,
     * and anything else is multi audio. A null message gives an empty string.
     */
    private static CharSequence generateSummary(WwPvmerge.PVMergeSingleConvMsg singleConvMsg) {
        String summary = "";
        if (singleConvMsg != null) {
            int invitetype = singleConvMsg.invitetype;
                if (invitetype == 7) {
                    summary = WwUtil.getString(R.string.conversation_summary_pvmerge_meeting_audio_conv_msg);
                } else if (invitetype == 8) {
                    summary = WwUtil.getString(R.string.conversation_summary_pvmerge_meeting_video_conv_msg);
                } else if (invitetype == 3) {
                    summary = WwUtil.getString(R.string.conversation_summary_pvmerge_multi_video_conv_msg);
                } else if (invitetype == 5 || invitetype == 6) {
                    summary = WwUtil.getString(R.string.conversation_summary_pvmerge_remote_assist_msg);
                    Log.i("pvmerge_debug", "inviteType " + invitetype);
                } else {
                    summary = WwUtil.getString(R.string.conversation_summary_pvmerge_multi_audio_conv_msg);
                }
        }
        return summary;
    }

    /**
     * An empty description falls back to the label built around the dynamic expression string.
     */
    private static CharSequence generateSummary(WwRichmessage.EmotionMessage emotionMessage) {
        String summary = "";
        if (emotionMessage != null) {
            String text = StringUtil.getStringFromUTF8Chars(emotionMessage.description);
            summary = TextUtils.isEmpty(text) ? WwUtil.getString(WwUtil.getString(R.string.common_summary_label, new Object[]{WwUtil.getString(R.string.dynamic_expression)}), new Object[0]) : WwUtil.getString(R.string.common_summary_label, new Object[]{text});
        }
        return summary;
    }

    /**
     * Only the first article's title is used, trimmed. An empty article array gives an empty
     * summary.
     */
    protected static CharSequence generateSummary(WwRichmessage.NewsMsg article) {
        CharSequence title = "";
        if (article != null) {
            WwRichmessage.NewsMsg.Article[] articles = article.articles;
            if (articles.length > 0) {
                title = StringUtil.trim((CharSequence) StringUtil.getStringFromUTF8ByteString(articles[0].title));
            }
        }
        return title;
    }

    protected static CharSequence generateSummary(WwRichmessage.API_TextCard cardMessage) {
        return cardMessage != null ? StringUtil.trim((CharSequence) StringUtil.getStringFromUTF8Chars(cardMessage.title)) : "";
    }

    private static CharSequence generateSummary(WwRichmessage.API_RichMsg richMsg) {
        return richMsg != null ? replaceLinkHtmlByIntentSpan(StringUtil.getStringFromUTF8Chars(richMsg.msg), false) : "";
    }

    private void generateContent(WwRichmessage.AppCardMessage message) {
        if (message != null) {
            mExtraContentType = message.cardtype;
            // Both card types, and any unknown one, give view type 28 when outgoing and 29 when
            // incoming.
            switch (mExtraContentType) {
                case 1:
                    mViewType = isOutgoing() ? 28 : 29;
                    break;
                case 2:
                default:
                    mViewType = isOutgoing() ? 28 : 29;
                    break;
            }

            mContent = generateAppCardMessageTitle(message);
            mDefaultIcon = R.drawable.svg_app_card_bbs;
            mExtraContent = StringUtil.getStringFromUTF8ByteString(message.subject);
            mDescription = StringUtil.getStringFromUTF8ByteString(message.description);
            mExtraUrl = StringUtil.getStringFromUTF8ByteString(message.iconUrl);
            mUrl = StringUtil.getStringFromUTF8ByteString(message.cardinfo);
        }
    }

    private static CharSequence generateAppCardMessageTitle(WwRichmessage.AppCardMessage appCardMessage) {
        return appCardMessage != null ? StringUtil.getStringFromUTF8ByteString(appCardMessage.title) : "";
    }

    protected static String getUnsupportMessageTip(int contentType) {
        String tips = ConversationEngine.getUnsupportMessageTips(contentType);
        // When no tip is registered, non-publish builds add the raw content type number to the
        // generic text.
        return TextUtils.isEmpty(tips) ? TextUtils.concat(new CharSequence[]{WwUtil.getString(R.string.message_not_support), WwConfig.IS_PUBLISH ? "" : String.valueOf(contentType)}).toString() : tips;
    }

    public WwMessage.ExtraSourceApp getSourceApp() {
        return mSourceApp;
    }

    public boolean isColleagueBbs() {
        return isColleagueBBS(mMessage);
    }

    public static boolean isFromColleagueBbs(WwRichmessage.LinkMessage linkMessage) {
        return linkMessage != null && ColleagueBbsH5ShareUtil.getPostIdFromLinkMessage(linkMessage) != null;
    }

    @Override
    public void onMsgUpdate(Message msg) {
        if (msg == null || msg.getInfo() == null) {
            // The appended flag is true when msg exists but has no info.
            Log.w("MessageItem", "onMsgUpdate message is null" + (msg != null));
            return;
        }
        // A different Message object is only logged. The update still goes ahead with msg.
        if (mMessage != msg) {
            Log.w("MessageItem", "onMsgUpdate message changed");
        }
        // Read before build() so the clock state from before the update can be compared with the
        // state after it.
        boolean oldHasClock = hasClock();
        build(this, null, msg);

        VoiceMessageTransformHelper.getInstance().onMessageTransformStateChanged(getConversationID(), msg);
        Log.d("MessageItem", "onMsgUpdate isAvailable:" + isAvailable() + ",isRevoked:" + isRevoked() + ",hasReceiption:" + hasReceiption() + ",hasClock:" + hasClock());

        // 更新消息标志位
        setFlag(msg.getInfo().flag);

        // 重新刷新ui
        WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 116, 0, 0, Long.valueOf(getConversationId()));
        // 发送撤回通知
        if (isRevoked()) {
            RevokeMessageItem info = new RevokeMessageItem();
            info.setMessageId(getId());
            info.setMessageSubId(getSubId());
            info.setSenderId(getSenderId());
            info.setRemoteId(getRemoteId());
            info.setMessageType(mContentType);
            WwUtil.getEventCenter().dispatchEvent("topic_message_list_message_revoke", 104, 0, 0, info);

            // 不再需要了，调用removeObserver
            removeObserver();
        }

        if (hasReceiption()) {
            WwUtil.getEventCenter().dispatchEvent("topic_message_list_message_receipted", 106, 0, 0, Long.valueOf(msg.getInfo().id));
        }

        // Fires when the clock state flips, and also on every update while a clock is shown.
        if (oldHasClock != hasClock() || hasClock()) {
            WwUtil.getEventCenter().dispatchEvent("topic_message_list_clock_changed", 109, 0, 0, null);
        }
    }

    public int getmVoiceTime() {
        return this.mVoiceTime;
    }

    public boolean ismIsVoiceUnread() {
        return this.mIsVoiceUnread;
    }

    public int getFileState() {
        return this.mFileState;
    }

    public LocationListManager.LocationDataItem getLocationDataItem() {
        return this.mLocationDataItem;
    }

    public boolean isFileMessageFinished() {
        if (this.mExtraUrl != null && FileUtil.isFileExist(this.mExtraUrl)) {
            return true;
        }
        // Content types 7, 14, 19 and 48 are the image types in getH5RepresentString, so they skip
        // the download engine. Every other type with a file id is checked by its file id, its name
        // (mContent) and its expected size.
        if (this.mFileId != null && mContentType != 7 && mContentType != 14 && mContentType != 19 && mContentType != 48) {
            return com.tencent.weworklocal.common.controller.FileDownloadEngine.isFileDownloadCompleted(this.mFileId, mContent.toString(), this.mFileSize);
        } else if (!isFtnPic(mContentType)) {
            // Type 7 is looked up by its URL as a non-original image. The other non-FTN image
            // types are looked up by file id as originals.
            return ImageCacheEngine.getSingleInstance().getImagePathByUrl(mContentType == 7 ? this.mUrl : this.mFileId, mContentType != 7) != null;
        }
        else if (ImageCacheEngine.getSingleInstance().isBitmapExist(this.mFileId, 0, true)) {
            return true;
        } else if (ImageCacheEngine.getSingleInstance().isBitmapExist(this.mMidThumbnailFileId, 0, true)) {
            return true;
        } else {
            return ImageCacheEngine.getSingleInstance().isBitmapExist(this.mThumbnailFileId, 0, true);
        }
    }

    public String getAttachPath() {
        if (!isFileMessageFinished()) {
            return null;
        }
        String attachfile = null;

        if (isFileMessageFinished()) {
            if (this.mFileId != null && this.mContent != null) {
                attachfile = com.tencent.weworklocal.common.controller.FileDownloadEngine.getDownloadFilePath(this.mFileId, this.mContent.toString(), true);
                // The downloaded file is used only if it has content. A zero-size file falls
                // through to the other lookups.
                if (FileUtil.getFileSize(attachfile) > 0) {
                    return attachfile;
                }
            }

            if (this.mExtraUrl != null && FileUtil.isFileExist(this.mExtraUrl)) {
                return mExtraUrl;
            }

            // This keeps the same key choice as isFileMessageFinished, so a file counted as
            // finished is looked up the same way here.
            if (!isFtnPic(mContentType)) {
                String cachefile = mContentType == 7 ? this.mUrl : this.mFileId;
                boolean original = mContentType != 7;

                if (original) {
                    attachfile = GlideImgLoader.getPathFromGlideCacheByFileId(cachefile);
                }

                // The Glide cache is tried first for originals. The image cache engine is used
                // only when Glide gives no existing file.
                if (!FileUtil.isFileExist(attachfile)) {
                    attachfile = ImageCacheEngine.getSingleInstance().getImagePathByUrl(cachefile, original);
                }
            } else {
                attachfile = getPathFromGlideCache(mFileId, mMidThumbnailFileId, mThumbnailFileId);

                if (!FileUtil.isFileExist(attachfile)) {
                    attachfile = getPathFromImageCacheEngine();
                }
            }
        }

        // If no image path exists, the video URL is tried, then the voice file named by mContent.
        if (!FileUtil.isFileExist(attachfile)) {
            attachfile = getVideoUrl();
        }

        if (!FileUtil.isFileExist(attachfile) && mContent != null) {
            attachfile = VoiceMsgEngine.getVoiceMsgFilePath(mContent.toString());
        }

        // The path goes through all three cache-directory steps in this order, and each step takes
        // the previous step's result. The return value is the path from the last step.
        if (FileUtil.getFileSize(attachfile) > 0) {
            // 依次按图片、视频、语音缓存目录解密
            String path = WwCrypto.decryptAndUpdateEntry(FileUtil.getImageCacheDir(), FileUtil.getFileName(attachfile), attachfile);
            path = WwCrypto.decryptAndUpdateEntry("cps_video", FileUtil.getFileName(path), path);
            path = WwCrypto.decryptAndUpdateEntry("voicemsg", FileUtil.getFileName(path), path);
            return path;
        }
        return null;
    }

    /**
     * Returns the first non-empty Glide path, tried from full image to mid to thumbnail. The
     * result may be empty.
     */
    public static String getPathFromGlideCache(String fileId, String midFileId, String thumbFileId) {
        String path = GlideImgLoader.getPathFromGlideCacheByFileId(fileId);
        if (TextUtils.isEmpty(path)) {
            path = GlideImgLoader.getPathFromGlideCacheByFileId(midFileId);
        }

        if (TextUtils.isEmpty(path)) {
            path = GlideImgLoader.getPathFromGlideCacheByFileId(thumbFileId);
        }

        return path;
    }

    public static String getPathFromGlideCache(String fileId) {
        String path = GlideImgLoader.getPathFromGlideCacheByFileId(fileId);
        // The path is decrypted only when the file has content. Otherwise the raw Glide result,
        // possibly null or empty, is returned.
        if (FileUtil.getFileSize(path) > 0) {
            // 依次按图片、视频、语音缓存目录解密
            path = WwCrypto.decryptAndUpdateEntry(FileUtil.getImageCacheDir(), FileUtil.getFileName(path), path);
            path = WwCrypto.decryptAndUpdateEntry("cps_video", FileUtil.getFileName(path), path);
            path = WwCrypto.decryptAndUpdateEntry("voicemsg", FileUtil.getFileName(path), path);
            return path;
        }
        return path;
    }

    private String getPathFromImageCacheEngine() {
        String path = ImageCacheEngine.getSingleInstance().getBitmapPath(mFileId, 0, true);
        if (TextUtils.isEmpty(path)) {
            path = ImageCacheEngine.getSingleInstance().getBitmapPath(mMidThumbnailFileId, 0, true);
        }

        if (TextUtils.isEmpty(path)) {
            path = ImageCacheEngine.getSingleInstance().getBitmapPath(mThumbnailFileId, 0, true);
        }
        return path;
    }

    public WwRichmessage.LocationMessage getLocationMessage() {
        return this.mLocationMessages;
    }

    @Deprecated
    public WwRichmessage.VideoMessage getVideoMessage() {
        // Returns null when the entity is not a video message.
        return getMessageEntity() instanceof WwRichmessage.VideoMessage ? (WwRichmessage.VideoMessage) getMessageEntity() : null;
    }

    @Override
    public CharSequence getReceiptDetailSummary() {
        return getSummary();
    }

    /**
     * ms is meant to be shared across one batch of messages, so attachments are numbered in order.
     * Three voice messages with files give [语音1], [语音2], [语音3]. A counter only goes up when an
     * attachment path exists. Unlisted content types return null.
     */
    public String getH5RepresentString(MessageStatic ms, int serverFlag) {
        switch (getContentType()) {
            case 0:
            case 1:
            case 2:
            case 3:
                return getRichMessageH5String();
            case 9:
            case 16:
            case 21:
            case 50: {
                if (StringUtil.isNullOrEmpty(getAttachPath())) {
                    return "<div style=\"color:#262626;\">[语音]</div>";
                }
                ms.mVoiceAvCnt++;
                return String.format("<div style=\"color:#262626;\">[语音%d]%s</div>", Integer.valueOf(ms.mVoiceAvCnt), "可在邮件附件查看");
            }
            case 5:
            case 17:
            case 22:
            case 23:
            case 51:
                if (StringUtil.isNullOrEmpty(getAttachPath())) {
                    return "<div style=\"color:#262626;\">[视频]</div>";
                }
                ms.mVideoAvCnt++;
                return String.format("<div style=\"color:#262626;\">[视频%d]%s</div>", Integer.valueOf(ms.mVideoAvCnt), "可在邮件附件查看");
            case 7:
            case 14:
            case 19:
            case 48:
                return getImageMessageH5Str(serverFlag);
            case 4:
            case 36:
                return "<div style=\"color:#262626;\">[聊天记录]</div>";
            case 6:
                return getLocationMessageH5Str();
            case 13:
                return getLinkMessageH5String();
            case 502:
                return "<div style=\"color:#262626;\">[特殊消息]</div>";
            case 8:
            case 15:
            case 20:
            case 34:
            case 49:
                return getFileMessageH5Str(getContentType());
            case 26:
                return "<div style=\"color:#262626;\">[红包]</div>";
            case 29:
            case 104:
                return getEmotionTextMessageH5Str();
            case 45:
                return getTextMessageH5Str();
        }
        return null;
    }

    private String getLocationMessageH5Str() {
        if (this.mLocationDataItem == null) {
            return null;
        }
        // The name is added only when the address is empty or does not already end with it.
        // Address "X Road, Park" with name "Park" gives just the address.
        return String.format("<div style=\"color:#262626;\">[位置信息]%s%s</div>", new Object[]{htmlEncode(this.mLocationDataItem.getAddress()), (TextUtils.isEmpty(this.mLocationDataItem.getAddress()) || !this.mLocationDataItem.getAddress().endsWith(this.mLocationDataItem.getName())) ? htmlEncode(this.mLocationDataItem.getName()) : ""});
    }

    /**
     * A null value stays null and is not encoded.
     */
    private static String htmlEncode(CharSequence text) {
        return text == null ? null : TextUtils.htmlEncode(text.toString());
    }

    protected String getFileMessageH5Str(int type) {
        // Type 34 always gets the plain label. Other file types show their name only once the file
        // is finished.
        return (type == 34 || !isFileMessageFinished()) ?
                "<div style=\"color:#262626;\">[文件]</div>" :
                String.format("<div style=\"color:#262626;\">[文件: %s] 可在邮件附件查看</div>", new Object[]{htmlEncode(this.mContent.toString())});
    }

    protected String getImageMessageH5Str(int serverFlag) {
        String imgUrl = this.mUrl;
        // Types 14 and 48, or a missing URL, use the attachment text when the file is finished. If
        // not finished, they fall through: a null URL gives the invalid-image line, and a 14/48
        // URL is used without the suffix.
        if (imgUrl == null || this.mContentType == 14 || this.mContentType == 48) {
            if (isFileMessageFinished()) {
                // A positive serverFlag is shown as the image number, so 2 gives [图片2].
                if (serverFlag > 0) {
                    return String.format("<div style=\"color:#262626;\">[图片%1$s] 可在邮件附件查看</div>", new Object[]{Integer.valueOf(serverFlag)});
                }
                return String.format("<div style=\"color:#262626;\">[图片] 可在邮件附件查看</div>", new Object[0]);
            }
        } else {
            // A URL "u" becomes "u/0".
            imgUrl = String.format("%s/0", new Object[]{imgUrl});
        }
        if (imgUrl == null) {
            return String.format("<div style=\"color:#262626;\">[无效图片]</div>", new Object[0]);
        }
        String encodedImgUrl = htmlEncode(imgUrl);
        return String.format("<div><a href=\"%s\"><img style=\"max-width:100%% !important;\" src=\"%s\"/></a></div>", new Object[]{encodedImgUrl, encodedImgUrl});
    }

    protected String getTextMessageH5Str() {
        if (mContent == null) {
            return null;
        }
        // The receipt prefix is added only when the message has a receipt and forced continuous
        // receipt is off.
        if (EnterpriseManagerEngine.isSupportForceContinuousReceipt() || !hasReceiption()) {
            return String.format("<div style=\"color:#262626;\">%s</div>", new Object[]{htmlEncode(this.mContent)});
        }
        return String.format("<div style=\"color:#262626;\">[回执消息]%s</div>", new Object[]{htmlEncode(this.mContent)});
    }

    private String getLinkMessageH5String() {
        if (this.mLinkMessage == null) {
            return null;
        }
        // Name cards use the string template and show only the title. Journal links show the link
        // and title but no description.
        if (NameCards.isNameCardLinkMessage(this.mLinkMessage)) {
            return WwUtil.getString(R.string.nc_email_html_template, new Object[]{htmlEncode(StringUtil.getStringFromUTF8ByteString(this.mLinkMessage.title))});
        }
        if (WorkLogStatic.isJournalLinkMessage(this.mLinkMessage)) {
            String title = htmlEncode(StringUtil.getStringFromUTF8ByteString(this.mLinkMessage.title));
            return String.format("<div style=\"color:#262626;\">[链接]<a href=\"%s\">%s</a></div>", new Object[]{htmlEncode(StringUtil.getStringFromUTF8ByteString(this.mLinkMessage.linkUrl)), title});
        }
        String content = htmlEncode(StringUtil.getStringFromUTF8ByteString(this.mLinkMessage.description));
        String title2 = htmlEncode(StringUtil.getStringFromUTF8ByteString(this.mLinkMessage.title));
        return String.format("<div style=\"color:#262626;\">[链接]<a href=\"%s\">%s</a><br/>%s</div>", new Object[]{htmlEncode(StringUtil.getStringFromUTF8ByteString(this.mLinkMessage.linkUrl)), title2, content});
    }

    private String getEmotionTextMessageH5Str() {
        if (mEmojiMsg != null) {
            // sourceType 1 shows the stored description, and any other source shows the generic
            // dynamic-expression label. No emotion message gives "".
            if (mEmojiMsg.sourceType == 1) {
                return String.format("<div style=\"color:#262626;\">%s</div>",
                        WwUtil.getString(R.string.conversation_summary_file,
                                new Object[]{StringUtil.getStringFromUTF8ByteString(mEmojiMsg.description)}));
            }
            return String.format("<div style=\"color:#262626;\">%s</div>",
                    WwUtil.getString(R.string.conversation_summary_file,
                            new Object[]{WwUtil.getString(R.string.dynamic_expression)}));
        }
        return "";
    }

    // 取富文本消息中第一个可展示的子消息的H5内容
    private String getRichMessageH5String() {
        if (mRichMessage == null || mRichMessage.messages.length <= 0) {
            return null;
        }
        // Return the first sub-message whose content type is handled. Others are skipped, and null
        // means none matched or the list is empty. The text and image branches render from this
        // item's own fields; only the file branch receives the sub-message's type.
        for (WwRichmessage.Message message : mRichMessage.messages) {
            switch (message.contentType) {
                case 0:
                case 3:
                case 5:
                case 64:
                    return getTextMessageH5Str();
                case 1:
                    return getImageMessageH5Str(0);
                case 2:
                    return getFileMessageH5Str(message.contentType);
                default:
                    break;
            }
        }
        return null;
    }

    public boolean isCanBatchFavorite() {
        return isCanFavorite();
    }


    /**
     * 判断消息类型是否可收藏
     */
    public boolean isCanFavorite() {
        // Types 26 and 34 are favoritable with no further checks.
        if ((mContentType == 26)
                || (mContentType == 34)) {
            return true;
        }
        if ((mContentType == 7)
                || (mContentType == 5)
                || (mContentType == 8)
                || (mContentType == 0)
                || (mContentType == 2)
                || (mContentType == 9)
                || (mContentType == 4)
                || (mContentType == 36)
                || (mContentType == 6)
                || (mContentType == 13)
                || (mContentType == 15)
                || (mContentType == 16)
                || (mContentType == 17)
                || (mContentType == 23)
                || (mContentType == 14)
                || (mContentType == 20)
                || (mContentType == 49)
                || (mContentType == 21)
                || (mContentType == 50)
                || (mContentType == 22)
                || (mContentType == 51)
                || (mContentType == 19)
                || (mContentType == 48)
                || (mContentType == 33)
                || (mContentType == 31)
                || (mContentType == 32)
                || (mContentType == 35)
                || (mContentType == 38)
                || (mContentType == 37)
                || (mContentType == 45)
                || (mContentType == 64)) {
            // The listed types must pass every check in this order. A name-card link, an
            // undecrypted encrypted message, read-burn or secret files, and unsent outgoing
            // messages are all refused.
            if(NameCards.isNameCardLinkMessage(this)){
                return false;
            }

            if (isEncryptMessage() && !isMessageDecryptSucc()) {
                return false;
            }

            if (isReadBurn() || isFileSecret()) {
                return false;
            }

            // Outgoing messages qualify only when mStatus is 2.
            if (isOutgoing()) {
                return mStatus == 2;
            }

            return true;
        }
        return false;
    }

    @Override
    public byte[] getmAesKey() {
        return mAuthInfo;
    }

    public boolean ismIsHasHd() {
        return mIsHasHd;
    }

    public WwRichmessage.ApplyMessage getWorkFlowApplyInfo() {
        return mApplyMsg;
    }

    /**
     * 判断是否是自定义的表情
     *
     * @param msg
     * @return
     */
    public static boolean isCustomExpression(WwRichmessage.EmotionMessage msg) {
        // Only sourceType 2 counts as custom, and null is never custom.
        return msg != null && 2 == msg.sourceType;
    }

    @Override
    public CharSequence getSummary() {
        return com.tencent.android.support.util.StringUtil.getUnemptyCharSequence(mSummary);
    }

    @Override
    public void setSummary(CharSequence summary) {
        mSummary = com.tencent.android.support.util.StringUtil.getUnemptyCharSequence(summary);
    }

    @Override
    public void setEmojiInfo(EmojiInfo emojiinfo) {
        // emojiinfo must not be null, since it is dereferenced for logging and then updated.
        WwLog.d("MessageItem", "setEmojiInfo", emojiinfo.toString());
        mEmojiInfo = emojiinfo;
        // isFromSaas always mirrors the attached message. With no message it is false.
        if(getMessage() != null && getMessage().isSaasMessage()){
            mEmojiInfo.isFromSaas = true;
        } else {
            mEmojiInfo.isFromSaas = false;
        }
    }

    /**
     * 设置扩展表情
     *
     * @param emojimsg
     * @param refresh  刷新文本内容
     */
    @Override
    public void setEmojiContent(WwRichmessage.EmotionMessage emojimsg, boolean refresh, boolean isFileCollect) {
        // A null argument is replaced by an empty message, so the field reads below never see
        // null.
        if(emojimsg == null) {
            emojimsg = new WwRichmessage.EmotionMessage();
        }

        mEmojiMsg = emojimsg;

        // Only type 2 looks up fresh info. Other types keep whatever mEmojiInfo was set before,
        // possibly null.
        if(mEmojiMsg.type == 2) {
            mEmojiInfo = SubCoreEmoji.getEmojiManager().getEmojiInfoByEmotionMsg(emojimsg);
        }

        if (mEmojiInfo != null) {
            mEmojiInfo.mWidth = emojimsg.width;
            mEmojiInfo.mHeight = emojimsg.height;
            if(getMessage() != null && getMessage().isSaasMessage()){
                mEmojiInfo.isFromSaas = true;
            } else {
                mEmojiInfo.isFromSaas = false;
            }
        }

        if(mEmojiInfo == null) {
            WwLog.log(Log.WARN, "MessageItem", "setEmojiContent, " + mEmojiMsg.type + ", " + StringUtil.getStringFromUTF8ByteString(mEmojiMsg.groupId) + ", "
                    + StringUtil.getStringFromUTF8ByteString(mEmojiMsg.md5) + ", " + mEmojiInfo + ", " + StringUtil.getStringFromUTF8ByteString(mEmojiMsg.url) + ", " + isFileCollect);
        }

        // The collect flag is stored before refreshing, so refreshContent sees the new value.
        mIsFromCollect = isFileCollect;
        if (refresh) {
            refreshContent();
        }
    }

    @Override
    public WwRichmessage.EmotionMessage getEmotionMsg() {
        return mEmojiMsg;
    }

    @Override
    public EmojiInfo getEmojiInfo() {
        return mEmojiInfo;
    }

    // 获取附件去掉.ext的名称
    public String getNameWithoutExt() {
        String fileName = getName();
        String ext = "." + getExtName();
        // Strip only a matching trailing extension. "report.pdf" becomes "report". "README" is
        // returned unchanged, since its ext is ".README".
        if (fileName != null && fileName.endsWith(ext)) {
            fileName = fileName.substring(0, fileName.length() - ext.length());
        }
        return fileName;
    }

    @Override
    public String getName() {
        String fileName = "";
        if (mContentType == 7
                || mContentType == 14
                || mContentType == 19
                || mContentType == 48) {
            fileName = WwUtil.getString(R.string.collection_type_image);
        } else if (mContentType == 8
                || mContentType == 15
                || mContentType == 20
                || mContentType == 49) {
            if (!TextUtils.isEmpty(mContent)) {
                fileName = mContent.toString();
            }
        }
        WwLog.d("MessageItem", "NetSceneShareDoc getFileName name: ", fileName, " mContentType: ", mContentType);
        return fileName;
    }

    // 附件类型
    @Override
    public String getExtName() {
        String ext = "";
        if (mContentType == 7
                || mContentType == 14
                || mContentType == 19
                || mContentType == 48) {
            ext = "png";
        } else if (mContentType == 8
                || mContentType == 15
                || mContentType == 20
                || mContentType == 49) {
            if (!TextUtils.isEmpty(mContent)) {
                // With no dot, lastIndexOf gives -1, so the whole name is returned. For example,
                // "report.pdf" gives "pdf" and "README" gives "README".
                ext = mContent.toString().substring(
                        mContent.toString().lastIndexOf(".") + 1,
                        mContent.length());
            }
        }
        WwLog.d("MessageItem", "NetSceneShareDoc getExtName ext: ", ext, " mContentType: ",
                mContentType);
        return ext;
    }

    // 附件类型，带"."
    public String getDotExtName() {
        String ext = "";
        if (mContentType == 7
                || mContentType == 14
                || mContentType == 19
                || mContentType == 48) {
            ext = ".png";
        } else if (mContentType == 8
                || mContentType == 15
                || mContentType == 20
                || mContentType == 49) {
            if (!TextUtils.isEmpty(mContent)) {
                int dotIndex = mContent.toString().lastIndexOf(".");
                // Unlike getExtName, a name with no dot yields "". For example, "report.pdf" gives
                // ".pdf".
                if (dotIndex >= 0) {
                    ext = mContent.toString().substring(dotIndex, mContent.length());
                }
            }
        }
        WwLog.d("MessageItem", "NetSceneShareDoc getDotExtName ext: ", ext, " mContentType: ",
                mContentType);
        return ext;
    }

    // 获取附件Stirng类型的md5
    @Override
    public byte[] getMd5() {
        return mMd5;
    }

    public int getFileIdType() {
        int type = -1;
        // Image types and the 15/20/49 file types map to 3, type 8 maps to 1, and all others map
        // to -1.
        if (mContentType == 7
                || mContentType == 14
                || mContentType == 15
                || mContentType == 19
                || mContentType == 20
                || mContentType == 48
                || mContentType == 49) {
            type = 3;
        } else if (mContentType == 8) {
            type = 1;
        }
        WwLog.d("MessageItem", "NetSceneShareDoc getFileIdType: ", type, " mContentType: ", mContentType);
        return type;
    }

    public String getUrlOrFileId() {
        String urlOrfileId = "";
        // Prefer a non-empty file id, then the url. The result is never null.
        if (mFileId != null && mFileId.length() > 0) {
            urlOrfileId = mFileId;
        } else {
            urlOrfileId = mUrl;
        }
        if (urlOrfileId == null) {
            urlOrfileId = "";
        }
        WwLog.d("MessageItem", "NetSceneShareDoc getUrlOrFileId: ", urlOrfileId, " mContentType: ", mContentType);
        return urlOrfileId;
    }

    // HTML编码字符串中的空格子符
    protected static CharSequence replaceSpecailHtmlLabel(CharSequence summary) {
        // Null or empty input yields "", never null.
        if (TextUtils.isEmpty(summary)) {
            return "";
        }

        CharSequence result = summary;
        try {
            String[] sources = new String[]{"<br>", "<br/>", "</br>", "<br />"};
            String[] sources2 = new String[]{"&nbsp;"};
            String ls = StringUtil.getLineSeparator();
            String[] target = new String[sources.length];
            String[] target2 = new String[sources2.length];

            for (int i = 0; i < target.length; i++) {
                target[i] = ls;
            }

            for (int i = 0; i < target2.length; i++) {
                target2[i] = WwUtil.getString(R.string.blank_space);
            }

            // Every br variant becomes the platform line separator before nbsp is handled. The
            // loop repeats until no copy of the source remains.
            for (String source : sources) {
                while (TextUtils.indexOf(result, source) > -1) {
                    result = TextUtils.replace(result, sources, target);
                }
            }

            for (String source : sources2) {
                while (TextUtils.indexOf(result, source) > -1) {
                    result = TextUtils.replace(result, sources2, target2);
                }
            }

        } catch (Throwable t) {
            com.tencent.wework.common.utils.Log.w("MessageItem", "replaceSpecailHtmlLabel", t);
        }
        return replaceDivHtmlBySpan(result);
    }

    // 将HTML链接替换为链接文本，按需转换为跳转Intent
    protected static CharSequence replaceLinkHtmlByIntentSpan(CharSequence rich,
                                                              boolean bReplaceIntent) {
        Pattern[] patterns = new Pattern[]{
                Patterns.SIMPLE_HTML_LINK_STRING,
                Patterns.SIMPLE_HTML_LINK_STRING2
        };
        boolean bFinshPaser = false;

        // Only the first pattern that yields any match is used. bFinshPaser is set on every match,
        // even when the replacement below is skipped for empty parts, so the second pattern runs
        // only if the first finds nothing.
        for (Pattern p : patterns) {
            // The matcher keeps scanning the text as it was when created. Replacements go into
            // rich and do not shift later matches.
            Matcher matcher = p.matcher(rich);

            while (matcher.find()) {
                matcher.groupCount();

                String matchUrl = null;
                String url = null;
                String hyperlinkText = null;

                try {
                    matchUrl = matcher.group();
                    url = matcher.group(1);
                    hyperlinkText = matcher.group(2);
                    hyperlinkText = StringUtil.decodeHtml(hyperlinkText);
                } catch (Exception e) {
                    WwLog.w("MessageItem", "replaceLinkHtmlByIntentSpan", e);
                } finally {
                    // Replace only when the whole match, the url and the link text are all
                    // non-empty. A failed group read above leaves the match untouched.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(hyperlinkText) && !TextUtils.isEmpty(matchUrl)) {
                        if (bReplaceIntent) {
                            hyperlinkText = JumpUtils.formatCommonUrlJumpIntent("", url, 0, hyperlinkText);
                        }
                        rich = TextUtils.replace(rich, new String[]{matchUrl}, new CharSequence[]{hyperlinkText});
                    }
                }

                bFinshPaser = true;
            }
            if (bFinshPaser) {
                break;
            }

        }

        // Links are resolved first, then the br, nbsp and div handling runs on the result.
        return replaceSpecailHtmlLabel(rich);
    }

    private static CharSequence replaceDivHtmlBySpan(CharSequence summary) {
        if (TextUtils.isEmpty(summary)) {
            return "";
        }

        CharSequence result = summary;
        Pattern p = Patterns.SIMPLE_HTML_DIV_STRING;
        Matcher matcher = p.matcher(summary);
        while (matcher.find()) {
            try {
                String matchedHtml = matcher.group();
                String className = matcher.group(1);
                CharSequence content = matcher.group(2);
                // This pattern has several alternative groups. Use class 1 with content 2, or
                // content 3 alone, or class 4 with content 5 (falling back to content 6). A match
                // with no class gets no text appearance and is unwrapped as plain content.
                if (className == null && content == null) {
                    content = matcher.group(3);
                }
                if (className == null && content == null) {
                    className = matcher.group(4);
                    content = matcher.group(5);
                    if (content == null) {
                        content = matcher.group(6);
                    }
                }

                if (TextUtils.equals(className, WwUtil.getString(R.string.text_color_class_normal))) {
                    content = StringUtil.getTextAppearanceSpanString(content, R.style.message_list_rich_text_normal_style);
                } else if (TextUtils.equals(className, WwUtil.getString(R.string.text_color_class_gray))) {
                    content = StringUtil.getTextAppearanceSpanString(content, R.style.message_list_rich_text_gray_style);
                } else if (TextUtils.equals(className, WwUtil.getString(R.string.text_color_class_highlight))) {
                    content = StringUtil.getTextAppearanceSpanString(content, R.style.message_list_rich_text_highlight_style);
                } else if (TextUtils.equals(className, WwUtil.getString(R.string.text_color_class_red))) {
                    content = StringUtil.getTextAppearanceSpanString(content, R.style.message_list_rich_text_red_style);
                } else if (TextUtils.equals(className, WwUtil.getString(R.string.text_color_class_blue))) {
                    content = StringUtil.getTextAppearanceSpanString(content, R.style.message_list_rich_text_blue_style);
                }
                // Wrap in a builder so that the separators can be added without losing the span
                // that was just applied.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

                String[] sources = new String[]{matchedHtml};

                // 在span所在的前后字符位置插入LineSeparator
                int index = TextUtils.indexOf(result, matchedHtml);
                // Insert a line separator before the span only when the character just before the
                // match in the current result is not already one. The check after the match reads
                // the original summary at matcher.end(), because the matcher runs over summary and
                // not over result.
                if (index > 0 && StringUtil.getLineSeparator().indexOf(result.charAt(index - 1)) < 0) {
                    spannableStringBuilder.insert(0, StringUtil.getLineSeparator());
                }
                if (matcher.end() < summary.length() && StringUtil.getLineSeparator().indexOf(summary.charAt(matcher.end())) < 0) {
                    spannableStringBuilder.append(com.tencent.android.support.util.StringUtil.getLineSeparator());
                }

                result = TextUtils.replace(result, sources, new CharSequence[]{spannableStringBuilder});
            } catch (Exception e) {
                com.tencent.wework.common.utils.Log.w("MessageItem", "replaceDivHtmlBySpan", e);
            }
        }

        return result;
    }

    @Override
    protected void finalize() throws Throwable {
        // Detach this item from the message's observer list before the object is reclaimed.
        if (mMessage != null) {
            mMessage.RemoveObserver(this);
        }

        super.finalize();
    }

    /**
     * 是否是加密消息并且发送失败
     */
    public boolean isEncryptMessageSendFail() {
        // Each link of the chain is null-checked, so a message without info or extras reports
        // false.
        return mMessage != null && mMessage.getInfo() != null && mMessage.getInfo().extras != null &&
                mMessage.getInfo().extras.sendErrorCode == 30L;
    }

    @Override
    public boolean isEncryptMessage() {
        // With no attached message, the answer falls back to the stored flag bits.
        if (mMessage != null) {
            return MessageEncryptUtil.IsEncryptMessage(mMessage);
        } else {
            return MessageEncryptUtil.IsEncryptMessage(mFlag);
        }
    }

    /**
     * 是否是加密的文件消息，包括图片
     */
    public boolean isEncryptFileMessage() {
        if (isEncryptMessage()) {
            return true;
        }
        return false;
    }

    /**
     * 加密消息是否解密成功
     */
    public boolean isMessageDecryptSucc() {
        // With no attached message, the stored decrypt result code decides.
        if (mMessage != null) {
            return MessageEncryptUtil.IsMessageDecryptSucc(mMessage);
        } else {
            return MessageEncryptUtil.IsMessageDecryptSucc(mDecryptRet);
        }
    }

    @Override
    public long getFileEncryptSize() {
        // 0 means the encrypted size is unset. For example, mFileEncryptSize 0 with mFileSize 1024
        // gives 1024.
        return mFileEncryptSize == 0 ? mFileSize : mFileEncryptSize;
    }

    @Override
    public byte[] getFileSessionId() {
        return mFileSessionId;
    }

    @Override
    public byte[] getFileEncryptKey() {
        return mFileEncrypt_key;
    }

    @Override
    public byte[] getFileRandomKey() {
        return mFileRandomKey;
    }

    // 取加密后的文件大小，未设置时取原大小
    public static long getFileEncryptSize(WwRichmessage.VideoMessage videoMsg) {
        // A null message gives 0. Otherwise an encryptSize of 0 falls back to the plain size.
        if (videoMsg == null) {
            return 0;
        }
        return videoMsg.encryptSize != 0 ? videoMsg.encryptSize : videoMsg.size;
    }

    public static long getFileEncryptSize(com.tencent.wework.foundation.model.pb.WwRichmessage.VideoMessage videoMsg) {
        // Convert to the local protobuf type so the same rule applies.
        return getFileEncryptSize(ModelConverterUtil.convertToLocalPbVideoMessage(videoMsg));
    }

    public static long getFileEncryptSize(WwRichmessage.FileMessage fileMsg) {
        if (fileMsg == null) {
            return 0;
        }
        return fileMsg.encryptSize != 0 ? fileMsg.encryptSize : fileMsg.size;
    }

    public String getmThumbnailFileId() {
        WwLog.i("MessageItem", "getmThumbnailFileId", mThumbnailFileId);
        return mThumbnailFileId;
    }

    public String getmMidThumbnailFileId() {
        return mMidThumbnailFileId;
    }

    public boolean isSaas() {
        // getMessage() must be non-null here, as it is dereferenced before mIsSaas is consulted.
        return getMessage().isSaasMessage() || mIsSaas;
    }

    public void markIsSaas(boolean isSaas) {
        mIsSaas = isSaas;
    }

    public static boolean isFileIdModePic(int msgType) {
        return msgType == 14 || isFtnPic(msgType);
    }

    public static boolean isWechatAppMessage(int msgType) {
        return isWechatFile(msgType) || isWechatImage(msgType) || isWechatVideo(msgType);
    }

    public static boolean isFileIdModeVideoThumbnailPic(int msgType) {
        return msgType == 23 || isFtnVideoThumbnailPic(msgType);
    }

    public boolean isHadReadBurn() {
        return mIsHadReadBurn;
    }

    public void setIsHadReadBurn(boolean hadReadBurn) {
        this.mIsHadReadBurn = hadReadBurn;
    }
    
    // 消息Summary
    public String getBaseForwordSumary() {
        final CharSequence sumaryText = getSummary();
        // A summary is generated only when the stored one is empty, and that path needs mMessage
        // to be non-null.
        return StringUtil.toString(TextUtils.isEmpty(sumaryText) ? generateMessageSummary(
                getConversationId(), mMessage.getInfo(), hasReceiption(), "") : getSummary());
    }

    @Override
    public ResourceKey getForwardSummary() {
        ResourceKey key = new ResourceKey();
        key.mValue = getBaseForwordSumary();
        return key;
    }

    public boolean isApproved() {
        long extro = getFlag();
        // Bit 24 of the flag, 1 << 24 = 16777216, marks the message as approved.
        if (WwUtil.hasBit(extro, 1 << 24)) {
            return true;
        }
        return false;
    }

    public static boolean isAppBrandMessage(WwRichmessage.LinkMessage message) {
        return message != null && message.hasExtension(WwRichmessage.wEAPPMESSAGE);
    }

    public boolean isFileSecret() {
        if (isFileMessage()) {
            // Both guards are needed. A file message with no parsed mFileMessage is reported as
            // not secret, and only a safeflag of exactly 1 counts.
            return mFileMessage != null && mFileMessage.safeflag == 1;
        }
        return false;
    }

    /**
     * Any exception thrown while reading the message info yields false rather than propagating.
     */
    public static boolean isMeetingMissCall(Message message){
        try {
            WwMessage.Message mes = message.getInfo();
            return mes.contentType == 96;
        }catch (Exception e){
            return false;
        }
    }

    public boolean isFromQyDiskFileMessage() {
        return getContentType() == 221 || getContentType() == 530 || getContentType() == 531;
    }

    public QyDiskProto.QyFileForwardInfo getQyFileForwardInfo(){
        if (!isFileMessage()) {
            return null;
        }
        try {
            // The content is parsed as a FileMessage before the QyDisk content-type check. A parse
            // failure is logged as a warning and the method returns null, the same result as a
            // non-file or non-QyDisk message.
            WwRichmessage.FileMessage fileMessage = WwRichmessage.FileMessage.parseFrom(mMessage.getInfo().content);
            if (isFromQyDiskFileMessage()) {
                return QyDiskProto.QyFileForwardInfo.parseFrom(fileMessage.qyFileForwardInfo);
            }
        } catch (Exception e) {
            com.tencent.wework.common.utils.Log.w("MessageItem", "getQyFileForwardInfo() Exception. ", e);
        }
        return null;
    }

    /**
     * Each instance accessor here delegates to the static overload that takes this item.
     */
    public boolean isCrossNetworkLimited(){
        return isCrossNetworkLimited(this);
    }

    public int getMessageSourceNetStatus(){
        return getMessageSourceNetStatus(this);
    }

    public WwMessage.ExtraSourceNet getMessageSourceNet(){
        return getMessageSourceNet(this);
    }

    public static boolean isCrossNetworkLimited(MessageItem msgItem){
        return CrossNetworkLimitManager.getInstance().needLimit(msgItem);
    }

    public static WwMessage.ExtraSourceNet getMessageSourceNet(MessageItem messageItem){
        if(messageItem == null) return null;

        Message msg =messageItem.getOriginalMessage();
        WwMessage.Message info = msg != null ? msg.getInfo() : null;
        // Testing hasExtension first makes a missing source-net extension return null rather than
        // reach getExtension.
        if(info != null && info.extraContent != null && info.extraContent.hasExtension(WwMessage.sOURCENET)){
            return info.extraContent.getExtension(WwMessage.sOURCENET);
        }
        return null;
    }

    public static WwMessage.ExtraSourceNet getMessageSourceNet(Message msg){
        if(msg == null) return null;

        WwMessage.Message info = msg != null ? msg.getInfo() : null;
        if(info != null && info.extraContent != null && info.extraContent.hasExtension(WwMessage.sOURCENET)){
            return info.extraContent.getExtension(WwMessage.sOURCENET);
        }
        return null;
    }

    /**
     * Returns 0 for a null item, for a message with no source-net extension, and for any
     * exception, so 0 also means "unknown".
     */
    public static int getMessageSourceNetStatus(MessageItem messageItem){
        try {
            WwMessage.ExtraSourceNet  extraSourceNet = getMessageSourceNet(messageItem);
            return extraSourceNet != null ? extraSourceNet.netStatus: 0;
        } catch (Exception e) {
        }
        return 0;
    }

    public static int getMessageSourceNetStatus(WwMessage.Message message){
        try {
            // This overload does not test hasExtension before the cast. Any exception thrown while
            // evaluating the expression is caught, and the method returns 0.
            return message != null && message.extraContent != null? message.extraContent.getExtension(WwMessage.sOURCENET).netStatus : 0;
        } catch (Exception e) {
        }
        return 0;
    }

    public static int getMessageSourceNetStatus(WwRichmessage.ForwardMessage forwardMessage){
        try {
            // Returns netStatus only when the forward message carries the forward source-net
            // extension, and 0 otherwise, including on any exception.
            return forwardMessage != null && forwardMessage.hasExtension(WwRichmessage.fORWARDSOURCENET)? forwardMessage.getExtension(WwRichmessage.fORWARDSOURCENET).netStatus : 0;
        } catch (Exception e) {
        }
        return 0;
    }

    public static boolean isInstanceOfWechatFileMessageItem(MessageItem messageItem){
        return messageItem instanceof WechatFileMessageItem;
    }

    public static FileMessageItem newFileMessageItem(){
        return new FileMessageItem();
    }

    public static VideoMessageItem newVideoMessageItem(){
        return new VideoMessageItem();
    }

    public static ImageMessageItem newImageMessageItem(){
        return new ImageMessageItem();
    }

    public static VoiceMessageItem newVoiceMessageItem(){
        return new VoiceMessageItem();
    }

    /**
     * The file message and content type go straight to buildTemp. No other fields are set here.
     */
    public static MessageItem createCloudDiskMessageItemNew(WwRichmessage.FileMessage fileMessage, int contentType){
        MessageItem messageItem = buildTemp(contentType, fileMessage);

        return messageItem;
    }

    public static MessageItem safeCast(IMsgItem msgItem) {
        return TypeCastKt.safeCast(msgItem, MessageItem.class);
    }

    public interface ReceiptionEntryType {
        int TYPE_NONE = 0;
        int TYPE_NORMAL_LEFT = 1;
        int TYPE_MEETING_LEFT = 2;
        int TYPE_MEETING_BOTTOM = 3;
    }

    public static boolean enableDownload(@FileState int fileState) {
        return fileState == FileState.ENABLE_DOWNLOAD;
    }

    public static boolean isExceedIDCFileSizeLimit(@FileState int fileState) {
        return fileState == FileState.EXCEED_IDC_FILE_SIZE_LIMIT;
    }
    public static boolean isInTransmitting(@FileState int fileState) {
        return fileState == FileState.IN_TRANSMITTING;
    }

    public static boolean isTransmittingError(@FileState int fileState) {
        return fileState == FileState.ERROR;
    }

    public static boolean enableMoreOperation(@FileState int fileState) {
        // More operations are allowed for a downloadable file or one over the IDC size limit, but
        // not while it is transmitting or after an error.
        return fileState == FileState.ENABLE_DOWNLOAD || fileState == FileState.EXCEED_IDC_FILE_SIZE_LIMIT;
    }

    public static class SystemExtraInfo {
        public interface ActionType {
            int ACTION_TYPE_INVITATION       =100;
            int ACTION_TYPE_RTX_SYNC=101;
            int ACTION_TYPE_NOT_EXTERNAL_CONTACT=102;
            int ACTION_TYPE_INVITE_WX= 103;
            int ACTION_TYPE_INVITE_QR=  104;
            int ACTION_TYPE_QUIT_RECEIPT_MODE=  105;
            int ACTION_TYPE_FORWARD_MESSAGE=106;
            int ACTION_TYPE_DESCRIPTION=107;
            int ACTION_TYPE_DOREPORT=108;
            int ACTION_TYPE_TOKEN_EXPRIED=109;
        }

        private CharSequence mString;
        private int mActionType;

        private long mValue;

        public WwMessage.ExtraInviteRoomMessage mInviteRoomMsg;

        public void setString(CharSequence str){
            mString = str;
        }

        public CharSequence getString(){
            return mString;
        }

        public void setActionType(int actionType){
            mActionType=actionType;
        }

        public int getActionType(){
            return mActionType;
        }

        public long getValue() {
            return mValue;
        }

        public void setValue(long value) {
            this.mValue = value;
        }
    }

    public static class ClockMessageState{
        public static final int CLOCK_NONE = 0;
        public static final int CLOCK_PRIVATE = 1;
        public static final int CLOCK_PUBLIC = 2;
    }

    public static boolean isTextControl(int cmdType) {
        return  1011 == cmdType;
    }

    public static boolean isLink(int cmdType) {
        return  13 == cmdType;
    }

    public static boolean isLocation(int cmdType) {
        return 6 == cmdType;
    }

    public static boolean isImageMessage(int cmdType) {
        return 1 == cmdType
                || 7 == cmdType
                || 14 == cmdType
                || 19 == cmdType
                || 48 == cmdType
                || 101 == cmdType;
    }

    public boolean isInvisible() {

        return false;
    }

    public static boolean isFtnPic(int contentType) {
        // Both values also appear in isImageMessage, so every FTN picture is also an image
        // message.
        return contentType == 19
        || contentType == 48;
    }

    public static boolean isFtnVideoThumbnailPic(int contentType) {
        // 51 also appears in isVideoMessage.
        return contentType == 51;
    }

    public static boolean isTextMessage(int cmdType) {
        return 0 == cmdType ||
                2 == cmdType;
    }
    public static boolean isFileMessage(int cmdtype) {
        return 8 == cmdtype
                || 15 == cmdtype
                || 20 == cmdtype
                || 49 == cmdtype
                || 221 == cmdtype
                || 49 == cmdtype
                || 102 == cmdtype;
    }

    public static boolean isVideoMessage(int cmdType) {
        return 5 == cmdType
                || 17 == cmdType
                || 23 == cmdType
                || 22 == cmdType
                || 51 == cmdType
                || 103 == cmdType;
    }

    public static boolean isVoiceMessage(int cmdType) {
        return 9 == cmdType ||
                16 == cmdType ||
                21 == cmdType ||
                50 == cmdType;
    }

    public static boolean isForwardMessage(int cmdType) {
        return 4 == cmdType ||
                36 == cmdType;
    }

    public static boolean isPVMergeReminder(int contentType){
        // Includes 40 and 30, the two values isSupportPvMergeMsg accepts, plus the two 10xx types.
        return 1018 == contentType ||
                1015 == contentType ||
                40 == contentType ||
                30 == contentType;
    }

    public boolean isAppNoRecvNewsControl(int contentType){
        return contentType == 1039;
    }

    private static boolean isSupportPvMergeMsg(int cmdType) {
        return cmdType == 40 ||
                cmdType == 30;
    }

    private static boolean isSupportAppCardMsg(int cmdType) {
        return false;
    }

    public static boolean hasReceiption(int flags){
        // Only bit 0x2 is tested. Other bits in flags do not affect the result.
        return (flags & 2) != 0;
    }

    private static boolean isVoiceUnread(int flags){
        // The sense is inverted: a voice message counts as unread while bit 0x4 is clear, and as
        // read once it is set.
        return (flags & 4) == 0;
    }

    private void generatePersonalCardContent() {
        mContent = generateSummary(mPersonalCard);
    }

    private static boolean isChatApplyMessageItem(int contentType){
        return contentType == 64;
    }

    public static boolean isChatApplyMessage(int contentType){
        // The range is inclusive, so it accepts the five values from 1090 to 1094.
        return contentType >= 1090 &&
                contentType <= 1094;
    }

    public static boolean isP2PImage(int contentType){
        return false;
    }

    public static boolean isAnnounce(int contentType, long logicMessageId) {
        // Both the content type and the logic message id must match. Content type 3 with another
        // id is not an announcement.
        return contentType == 3 && logicMessageId == 10001L;
    }

    public static boolean isReceiption(int cmdType) {
        return 1007 == cmdType;
    }

    public static boolean isReceiptionAcked(int flags) {
        // Only bit 0x10 is tested, independent of the receipt bit checked by hasReceiption.
        return (flags & 0x10) != 0;
    }

    public static boolean isReceiptModeStartMessage(int contentType) {
        return 1019 == contentType;
    }

    public static boolean isSystemItem(int cmdtype) {
        // Both bounds are exclusive, so 1000 and 1999 themselves are not system items.
        return cmdtype > 1000 && cmdtype < 1999;
    }

    public static boolean isUserItem(int contentType) {
        // Covers 0 through 999. A negative value or 1000 is neither a user item nor a system item.
        return contentType >= 0 && contentType < 1000;
    }

    public static boolean isNewUserItem(int contentType) {
        // Like isUserItem but starting at 4, so 0 to 3 are excluded.
        return contentType >= 4 && contentType < 1000;
    }

    public static boolean isOutFileSendFail(int cmdType) {
        return 1500 == cmdType;
    }

    public static boolean isExpired(long logicMessageId) {
        return 15L == logicMessageId;
    }

    public static boolean isSystemAddMemberMessage(int contentType) {
        return 1002 == contentType;
    }

    public static boolean isClockReminder(int contentType) {
        return 1010 == contentType;
    }

    public static boolean isCloseCloudServiceOpenTips(int contentType) {
        return 600 == contentType;
    }

    public static boolean isServiceNotification(int contentType, long logicMessageId) {
        // Shares content type 3 with isAnnounce. Only the logic message id, 10025 versus 10001,
        // tells the two apart.
        return 3 == contentType && 10025L == logicMessageId;
    }

    public static boolean isAppConversation(int contentType) {
        // Uses the same value, 6, as isLocation, so both predicates return true for the same
        // input.
        return 6 == contentType;
    }

    public static boolean isDynamicExpression(int contentType) {
        return 29 == contentType || 104 == contentType;
    }

    public static boolean isRoomChangeTips(int cmdType) {
        return 1022 == cmdType;
    }

    public static boolean isRoomNoticeTips(int cmdType) {
        return 1026 == cmdType;
    }

    public static boolean isWechatVideo(int cmdtype) {
        return cmdtype == 103;
    }

    public static boolean isWechatFile(int cmdtype) {
        return cmdtype == 102;
    }

    public static boolean isWechatImage(int cmdtype) {
        return cmdtype == 101;
    }

    @Override
    public void onMessageStateChange(Message message, final int status) {

    }

    @Override
    public void onSendProgress(Message message, long current, long total) {

    }

    protected void onSetMessageEntity() {

    }

    protected MessageNano parseMessage(byte[] data) throws InvalidProtocolBufferNanoException {
        return null;
    }

    public interface FilterHelper{
        boolean filter(MessageItem msgItem);
    }

    public static class ContentTypeFilterHelper implements FilterHelper{
        private final int[] mSupportFileTypeMap;
        public ContentTypeFilterHelper(int[] contentTypes){
            mSupportFileTypeMap = contentTypes;
        }

        @Override
        public boolean filter(MessageItem msgItem) {
            // A null type array rejects every item. An empty array does the same, because indexOf
            // then returns -1.
            if(mSupportFileTypeMap == null){
                return false;
            }

            if(msgItem == null){
                return false;
            }

            // Compares the raw mContentType field. The array is scanned linearly on each call.
            int itemCmdType = msgItem.mContentType;
            return Ints.indexOf(mSupportFileTypeMap, itemCmdType) >= 0;
        }
    }

    public static class ExtersionFilterHelper implements FilterHelper{
        private final Set<String> mSupportFileTypeMap = new HashSet<String>();
        public ExtersionFilterHelper(String extersions){
            // Extensions are separated by "/". Blank input leaves the set empty, so filter then
            // returns false for every item.
            if(!TextUtil.isNullOrEmptyWithTrim(extersions)){
                final String[] sArray = extersions.split("/");
                for(String item:sArray){
                    // Entries are stored exactly as given. filter lowercases the item's extension
                    // before the lookup, so only lowercase entries can match.
                    mSupportFileTypeMap.add(item);
                }
            }
        }

        @Override
        public boolean filter(MessageItem msgItem) {
            if(msgItem == null){
                return false;
            }

            String itemText = msgItem.getExtName();
            // Items with a null or blank extension never pass the filter.
            if(TextUtil.isNullOrEmptyWithTrim(itemText)){
                return false;
            }
            return mSupportFileTypeMap.contains(itemText.toLowerCase());
        }
    }

    /**
     * Throws the throwable as it is, unchecked, from a method that does not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow$(Throwable t) throws E {
        throw (E) t;
    }
}
