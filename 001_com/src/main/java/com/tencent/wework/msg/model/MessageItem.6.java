package com.tencent.wework.msg.model;
import android.util.Log;

import androidx.annotation.Nullable;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.msg.model.autogen.MessageItemPool;
import com.tencent.wework.namecard.util.NameCards;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwJournal;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * Holds one conversation message, identified by local id, sub id and remote id. Static helpers
 * parse the protobuf content into summary text and decide which actions such as forward and mail
 * the item allows.
 */
public class MessageItem<T extends MessageNano> extends QuotableMessageItem implements UnitFactory.MainUnitInfoInterface, IMessageObserver {
    private String mTimeDesc = null;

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
}
