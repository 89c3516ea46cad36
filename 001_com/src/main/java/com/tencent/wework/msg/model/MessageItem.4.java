package com.tencent.wework.msg.model;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.Base64;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.foundation.model.pb.WwAnnouncement;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.List;

public class MessageItem<T extends MessageNano> extends QuotableMessageItem implements UnitFactory.MainUnitInfoInterface, IMessageObserver {

    private WwRichmessage.FileMessage mFileMessage = null;

    private WwRichmessage.ForwardMessages mForwardMessages = null;

    private WwRichmessage.LocationMessage mLocationMessages = null;

    private WwRichmessage.LinkMessage mLinkMessage = null;

    private WwRichmessage.VideoMessage mVideoMessage = null;

    private WwRichmessage.AdminMessage mAdminMessage = null;

    private WwPvmerge.PVMergeSingleConvMsg mPVMergeSingleConvMessage = null;

    private WwMail.NewMailTips mMail = null;

    private WwRichmessage.ModifyEmailMessage mModMail = null;

    private MessageNano mMessageEntity = null;

    protected WwMessage.ExtraInviteRoomMessage mInviteRoomMsg = null;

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
                String content1 = WwUtil.getString(R.string.conversation_summary_file, WwUtil.getString(R.string.attendance_location));
                sp.append(content1 + StringUtil.getStringFromUTF8ByteString(messageItem.getLocationMessage().title));
            } else if (messageItem.isFileMessage()) { //文件消息
                String content = WwUtil.getString(R.string.conversation_summary_file, WwUtil.getString(R.string.common_file));
                sp.append(content + messageItem.getContent());
            } else if (messageItem.isForwardMessage()) {//嵌套聊天记录单条消息
                String content2 = WwUtil.getString(R.string.conversation_summary_reference);
                sp.append(content2 + messageItem.getExtraContent());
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
}
