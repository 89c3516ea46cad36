package com.tencent.wework.msg.model;
import android.text.TextUtils;
import android.util.Log;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.colleague.util.ColleagueBbsH5ShareUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.enterprise.worklog.controller.WorkLogStatic;
import com.tencent.wework.namecard.util.NameCards;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;

public class MessageItem<T extends MessageNano> extends QuotableMessageItem implements UnitFactory.MainUnitInfoInterface, IMessageObserver {
    private LocationListManager.LocationDataItem mLocationDataItem = null;
    private WwRichmessage.LinkMessage mLinkMessage = null;
    protected int mVoiceTime;
    protected String mFileId;
    protected String mThumbnailFileId;
    private String mMidThumbnailFileId;
    protected long mFileSize;
    protected String mUrl = null;
    protected String mDescription = null;
    @FileState
    protected int mFileState;
    private WwRichmessage.LocationMessage mLocationMessages = null;
    private boolean mIsVoiceUnread = false;
    private WwMessage.ExtraSourceApp mSourceApp = null;
    protected String mExtraUrl = null;
    private int mDefaultIcon = 0;
    protected int mExtraContentType = -1;
    protected CharSequence mExtraContent = null;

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
            return FileDownloadEngine.isFileDownloadCompleted(this.mFileId, mContent.toString(), this.mFileSize);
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
                attachfile = FileDownloadEngine.getDownloadFilePath(this.mFileId, this.mContent.toString(), true);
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

}
