package com.tencent.wework.msg.model;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.enterprise.attendance.controller.Attendances;
import com.tencent.wework.enterprise.worklog.controller.WorkLogStatic;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.namecard.util.NameCards;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

public class MessageItem<T extends MessageNano> extends QuotableMessageItem implements UnitFactory.MainUnitInfoInterface, IMessageObserver {

    protected WwMessage.ExtraInviteRoomMessage mInviteRoomMsg = null;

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
}
