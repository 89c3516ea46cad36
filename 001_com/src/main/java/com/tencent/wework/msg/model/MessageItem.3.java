package com.tencent.wework.msg.model;

import android.graphics.Paint;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.FileDownloadEngine;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;
import java.util.List;

public class MessageItem<T extends MessageNano> extends QuotableMessageItem implements UnitFactory.MainUnitInfoInterface, IMessageObserver {
    protected byte[] mAuthInfo;
    protected byte[] mFileEncrypt_key;
    protected String mFileId;
    protected byte[] mFileRandomKey;
    protected byte[] mFileSessionId;
    protected long mFileSize;
    protected byte[] mMd5;
    private CharSequence mTitle = null;
    protected String mUrl = null;
    protected Point mPicSize = null;
    private WwRichmessage.RichMessage mRichMessage = null;
    private WwRichmessage.FileMessage mFileMessage = null;
    private WwRichmessage.ForwardMessages mForwardMessages = null;
    private LocationListManager.LocationDataItem mLocationDataItem = null;
    private WwMail.NewMailTips mMail = null;
    private WwRichmessage.ModifyEmailMessage mModMail = null;
    private WwRichmessage.Card mCard = null;
    private MessageNano mMessageEntity = null;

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

    private int mAtMeCount = 0;

    private int mAtAllCount = 0;

    private List<CharSequence> mReferenceContentList = null;

    protected int mAutoLinkMask = 0;

    protected CharSequence mExtraContent = null;

    private WwRichmessage.CheckinPushMessage mCheckinPushMessage = null;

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
        // The @me count starts from zero on every rebuild.
        mAtMeCount = 0;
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
}
