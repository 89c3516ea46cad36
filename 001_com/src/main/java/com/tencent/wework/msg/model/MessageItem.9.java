package com.tencent.wework.msg.model;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.enterprise.attendance.controller.Attendances;
import com.tencent.wework.enterprise.worklog.controller.WorkLogStatic;
import com.tencent.wework.launch.core.AppBrandLaunchConfig;
import com.tencent.wework.msg.model.autogen.MessageItemPool;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.wework.namecard.util.NameCards;
import com.tencent.weworklocal.foundation.model.pb.WwAnnouncement;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;

/**
 * Holds the parsed rich-message parts of one message and maps content type plus direction onto a
 * view type and display content.
 */
public class MessageItem<T extends MessageNano> extends QuotableMessageItem implements UnitFactory.MainUnitInfoInterface, IMessageObserver {
    protected byte[] mAuthInfo;
    private WwRichmessage.CalendarCardMsg mCalendarCardMsg;
    private WwRichmessage.CalendarNotifyMsg mCalendarNotifyMsg;
    private WwRichmessage.ChatApplicationMsg mChatApplicationMsg;
    private WwRichmessage.CloudDiskHelperAppMsg mCloudDiskHelperMsg;
    private WwRichmessage.CloudServiceOpenTips mCloudServiceOpenTips;
    private WwRichmessage.EmotionMessage mEmojiMsg;
    protected long mFileEncryptSize;
    protected byte[] mFileEncrypt_key;
    protected String mFileId;
    protected byte[] mFileRandomKey;
    protected byte[] mFileSessionId;
    protected long mFileSize;

    @FileState
    protected int mFileState;
    private WwRichmessage.OutFileSendFailMsg mOutFileSendFailMsg;
    private WwRichmessage.PersonalCard mPersonalCard;
    private WwRichmessage.BurnMessage mReadBurnMsg;
    protected String mThumbnailFileId;
    protected Point mPicSize = null;
    protected String mDescription = null;
    protected int mVideoDuration = 0;
    protected String mVideoDurationDesc = null;
    private WwRichmessage.FileMessage mFileMessage = null;
    private WwRichmessage.ForwardMessages mForwardMessages = null;
    private WwRichmessage.LocationMessage mLocationMessages = null;
    private WwRichmessage.LinkMessage mLinkMessage = null;
    private WwRichmessage.VideoMessage mVideoMessage = null;
    private WwRichmessage.AdminMessage mAdminMessage = null;
    private WwRichmessage.ModifyEmailMessage mModMail = null;
    private WwRichmessage.ApplyMessage mApplyMsg = null;
    private MessageNano mMessageEntity = null;
    protected WwMessage.ExtraInviteRoomMessage mInviteRoomMsg = null;
    protected String mExtraUrl = null;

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
                    IMessageItemDefine.RefreshContentResult actResult2 = null;
                    try {
                        actResult2 = doRefreshContent();
                    } catch (Throwable e) {
                        Log.w("MessageItem", "refreshContent user item doRefreshContent", e);
                    }
                    if (actResult2 != null && !TextUtils.isEmpty(actResult2.getSummary())) {
                        setSummary(actResult2.getSummary());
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
}
