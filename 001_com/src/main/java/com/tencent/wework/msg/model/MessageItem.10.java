package com.tencent.wework.msg.model;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.emoji.storage.EmojiInfoStorage;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.GlobalSearchFragment;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.msg.views.MessageListDynamicExpressionBaseItemView;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;
import java.util.concurrent.atomic.AtomicReference;

public class MessageItem<T extends MessageNano> extends QuotableMessageItem implements
        UnitFactory.MainUnitInfoInterface, IMessageObserver {
    private CharSequence mTitle = null;
    private long mLastTime = 0;
    private String mTimeDesc = null;
    protected String mUrl = null;
    protected Point mPicSize = null;
    protected String mDescription = null;
    private CharSequence mClockDesc = null;
    protected long mFileSize;
    private int mFileTypeImageId;
    protected int mVideoDuration = 0;
    protected String mVideoDurationDesc = null;
    protected String mFileId;
    @FileState
    protected int mFileState;
    protected byte[] mAuthInfo;
    private EmojiInfo mEmojiInfo;
    private WwRichmessage.RichMessage mRichMessage = null;
    private WwRichmessage.Card mCard = null;
    private MessageNano mMessageEntity = null;
    private byte[] mOriginalData = null;
    private int mAtMeCount = 0;
    private int mAtAllCount = 0;
    private User mUser = null;

    private boolean mHasReceiption = false;
    private boolean mIsReceivedReceiptionAcked = false;

    protected int mAutoLinkMask = 0;
    /**
     * 红包消息实体
     */
    protected WwRedenvelopes.HongBaoMsgContent mRedEnvelopeMsg = null;
    private WwRedenvelopes.LiShiMsgContent mLishiMsg = null;
    /**
     * 消息的附加内容
     */
    protected CharSequence mExtraContent = null;

    //收藏的消息
    private boolean mIsFromCollect = false;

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
}
