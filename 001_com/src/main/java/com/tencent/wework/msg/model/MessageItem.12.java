package com.tencent.wework.msg.model;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.Random;

public class MessageItem<T extends MessageNano> extends QuotableMessageItem
        implements UnitFactory.MainUnitInfoInterface, IMessageObserver
{

    private byte[] mOriginalData = null;

    protected int mAutoLinkMask = 0x0;

    private WwRedenvelopes.HongBaoAckedMsgContent mRedEnvAckMsg = null;

    protected WwMessage.ExtraInviteRoomMessage mInviteRoomMsg = null;


    protected int mExtraContentType = -1;

    protected long mExtraValue;

    protected CharSequence mExtraContent = null;

    private Random mRandom = null;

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

 }
