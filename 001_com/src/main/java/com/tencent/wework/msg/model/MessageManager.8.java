package com.tencent.wework.msg.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.foundation.model.pb.VoipConference;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.wework.msg.utils.LinkMessageTransformUtils;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MessageManager implements Handler.Callback, ITPFEventListener {
    private static String TAG = "MessageManager";

    public boolean forwardMessage(Activity activity, long conversationId, long srcConversationId, long msgId, int msgType, long msgSubId, SendExtraInfo sendExtraInfo) {
        return forwardMessage(activity, conversationId, getMessageItem(srcConversationId, msgId, msgType), msgSubId, sendExtraInfo);
    }

    public boolean forwardMessage(Activity activity, long conversationId, long srcConversationId, long msgId, int msgType, SendExtraInfo sendExtraInfo) {
        // -1 passes no sub-message id.
        return forwardMessage(activity, conversationId, srcConversationId, msgId, msgType, -1L, sendExtraInfo);
    }

    public boolean forwardMessage(Activity activity, long conversationId, MessageItem msgItem, SendExtraInfo sendExtraInfo) {
        return forwardMessage(activity, conversationId, msgItem, -1L, sendExtraInfo);
    }

    /**
     * No Activity is available on this path, so null is passed on.
     */
    public boolean forwardMessage(long conversationId, long srcConversationId, long msgId, int msgType, SendExtraInfo sendExtraInfo) {
        return forwardMessage(null, conversationId, srcConversationId, msgId, msgType, sendExtraInfo);
    }

    /**
     * imsgItem must be a MessageItem; the cast throws otherwise. The call goes to the shared
     * instance, not this one.
     */
    public boolean forwardMessage(Context context, User[] recipientList, IMsgItem imsgItem, SendExtraInfo sendExtraInfo, ISendMessageCallback sendMessageCallback) {
        return getInstance().forwardMessage(context, recipientList, (MessageItem) imsgItem, sendExtraInfo, sendMessageCallback);
    }

    public static List<WwRichmessage.ForwardMessage> generateForwardMessage(MessageItem msgItem) {
        // Destination 0 means unknown. The source-net status then depends only on the source
        // conversation.
        return generateForwardMessage(msgItem, 0L);
    }

    /**
     * Returns null when the item is missing, does not support merged forwarding, or its
     * conversation is not found.
     */
    public static List<WwRichmessage.ForwardMessage> generateForwardMessage(MessageItem msgItem, long dstConversationId) {
        if (msgItem == null || !msgItem.isSupportMergeForward()) {
            return null;
        }
        ConversationItem currentConversationItem = ConversationEngine.getInstance().getConversationItem(msgItem.getConversationId());
        if (currentConversationItem == null) {
            return null;
        }
        WwRichmessage.ForwardMessage forwardMsg = new WwRichmessage.ForwardMessage();
        List<WwRichmessage.ForwardMessage> itemList = new ArrayList<>();
        forwardMsg.contenttype = msgItem.getContentType();
        forwardMsg.uin = msgItem.getSenderId();
        // A narrowing cast, so only the low 32 bits of the send time are kept.
        forwardMsg.time = (int) msgItem.getSendTime();
        forwardMsg.isReceipt = msgItem.hasReceiption();
        forwardMsg.convType = currentConversationItem.getConversationType();
        forwardMsg.conversationId = currentConversationItem.getRemoteId();
        forwardMsg.corpId = msgItem.getFromCorp();
        forwardMsg.corpName = EnterpriseManagerEngine.getCorpName(msgItem.getFromCorp());
        WwLog.i(TAG, "generateForwardMessage", "forwardMsgBuilder.corpId", forwardMsg.corpId, "forwardMsgBuilder.corpName", forwardMsg.corpName);
        // An empty user name falls back to the name of the conversation with that remote id. If
        // both are empty, senderName is left unset.
        String senderName = ConversationEngine.getInstance().getUserNameWithoutUpdate(forwardMsg.uin, 8, 0L, true);
        if (TextUtils.isEmpty(senderName)) {
            ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(forwardMsg.conversationId);
            if (conversationItem != null) {
                senderName = conversationItem.getName();
            }
        }
        if (!TextUtils.isEmpty(senderName)) {
            forwardMsg.senderName = senderName;
        }
        // The avatar falls back the same way, to the conversation's self avatar.
        String senderAvatarUrl = ConversationEngine.getInstance().getUserPhotoUrlWithoutUpdate(forwardMsg.uin, new UserSceneType(8, 0L));
        if (TextUtils.isEmpty(senderAvatarUrl)) {
            senderAvatarUrl = ConversationEngine.getInstance().getConversationSelfAvatarUrl(forwardMsg.conversationId, true);
        }
        if (!TextUtils.isEmpty(senderAvatarUrl)) {
            forwardMsg.senderAvatarUrl = senderAvatarUrl;
        }
        long srcConversationId = msgItem.getConversationId();
        Integer netStatus = null;
        // Destination 0 counts as unknown. Forwarding from external to internal gives 1, and
        // internal to external gives 0. An internal source otherwise keeps the message's recorded
        // source net, or the current net type if none is recorded. An external source with an
        // external or unknown destination leaves netStatus null, and no source-net extension is
        // attached.
        if (ConversationEngine.getInstance().isExternal(srcConversationId) && dstConversationId != 0L && !ConversationEngine.getInstance().isExternal(dstConversationId)) {
            netStatus = 1;
        } else if (!ConversationEngine.getInstance().isExternal(srcConversationId) && dstConversationId != 0L && ConversationEngine.getInstance().isExternal(dstConversationId)) {
            netStatus = 0;
        } else if (!ConversationEngine.getInstance().isExternal(srcConversationId)) {
            WwMessage.ExtraSourceNet messageSourceNet = msgItem.getMessageSourceNet();
            if (messageSourceNet == null) {
                netStatus = CrossNetworkLimitManager.getInstance().getCurrentNetType();
            } else {
                netStatus = messageSourceNet.netStatus;
            }
        }
        if (netStatus != null) {
            WwRichmessage.MessageSourceNet forwardMessageSourceNet = new WwRichmessage.MessageSourceNet();
            forwardMessageSourceNet.netStatus = netStatus;
            forwardMsg.setExtension(WwRichmessage.fORWARDSOURCENET, forwardMessageSourceNet);
        }
        int contentType = msgItem.getContentType();
        switch (contentType) {
            case 0:
            case 2: {
                if (msgItem instanceof RichTextMessageItem) {
                    RichTextMessageItem richTextMessageItem = (RichTextMessageItem) msgItem;
                    // The item's own rich content is rewritten first, because getRichMessage below
                    // reads it. This changes msgItem itself, not only the forwarded record.
                    if (richTextMessageItem.isHitForwardOpenapi()) {
                        richTextMessageItem.updateRichMessageContent(richTextMessageItem.getForwardMessage());
                    }
                    forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, msgItem.getRichMessage());
                } else if (msgItem.getMessageEntity() instanceof WwRichmessage.RichMessage) {
                    forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, (WwRichmessage.RichMessage) msgItem.getMessageEntity());
                }
                break;
            }
            case 4:
            case 36: {
                WwRichmessage.ForwardMessages forwardMessages = msgItem.getForwardMessages();
                // Depth 2 keeps the content of merged messages nested directly inside this one.
                // Their own nested merged messages lose their content. Children at this level that
                // have no content become an "unsupported" text.
                trimForwardMessage(forwardMessages, 2);
                forwardMsg.setExtension(WwRichmessage.fORWARDMESSAGES, forwardMessages);
            }
            // falls through: merged messages also go through the meeting appointment check
            case 533: {
                MessageNano messageEntity = msgItem.getMessageEntity();
                if (messageEntity instanceof VoipConference.PFShowMeetingAppointMessage) {
                    VoipConference.PFShowMeetingAppointMessage info = (VoipConference.PFShowMeetingAppointMessage) messageEntity;
                    StringBuilder builder = new StringBuilder();
                    if (info.meetingAppoint != null) {
                        // Only the value 1 selects the video label. Any other value, including 0,
                        // gives the audio label.
                        if (info.meetingAppoint.bOpenVideo == 1) {
                            builder.append(WwUtil.getString(R.string.voip_meeting_video));
                        } else {
                            builder.append(WwUtil.getString(R.string.voip_meeting_audio));
                        }
                        WwRichmessage.RichMessage richMessage = buildTextualMessage(builder);
                        // The appointment is sent as plain text with content type 2 instead of its
                        // original type.
                        forwardMsg.contenttype = 2;
                        forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, richMessage);
                    }
                }
                break;
            }
            case 5:
            case 17:
            case 22:
            case 23:
            case 51:
            case 103: {
                WwRichmessage.VideoMessage videoMessage = msgItem.getVideoMessage();
                updateVideoMsgPath(videoMessage, msgItem.getContentType());
                forwardMsg.setExtension(WwRichmessage.vIDEOMESSAGE, videoMessage);
                break;
            }
            case 6: {
                WwRichmessage.LocationMessage mesgLocation = msgItem.getLocationMessage();
                forwardMsg.setExtension(WwRichmessage.lOCATIONMESSAGE, mesgLocation);
                break;
            }
            case 7:
            case 14:
            case 19:
            case 48:
            case 101: {
                WwRichmessage.FileMessage fileMessage = msgItem.getFileContent();
                updateFileMsgPath(fileMessage, msgItem.getContentType());
                forwardMsg.setExtension(WwRichmessage.fILEMESSAGE, fileMessage);
                break;
            }
            case 8:
            case 15:
            case 20:
            case 49:
            case 102:
            case 221: {
                WwRichmessage.FileMessage fileMessage = msgItem.getFileContent();
                // The encrypted size is written into the FileMessage returned by the item before
                // it is attached.
                fileMessage.encryptSize = msgItem.getFileEncryptSize();
                updateFileMsgPath(fileMessage, msgItem.getContentType());
                forwardMsg.setExtension(WwRichmessage.fILEMESSAGE, fileMessage);
                break;
            }
            case 13:
            case 78: {
                WwRichmessage.LinkMessage linkMessage = msgItem.getLinkMessage();
                // Links are rewritten according to the destination conversation. With destination
                // 0 this depends on how needTransformLink treats 0.
                LinkMessageTransformUtils.transformUrl(linkMessage, needTransformLink(dstConversationId));
                forwardMsg.setExtension(WwRichmessage.lINKMESSAGE, linkMessage);
                if (msgItem.getContentType() == 78) {
                    forwardMsg.contenttype = 78;
                }
                break;
            }
            case 26: {
                WwRichmessage.RichMessage richmsg2 = buildTextualMessage(new StringBuilder().append(WwUtil.getString(R.string.conversation_red_envelope_title_common)));
                forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, richmsg2);
                break;
            }
            case 29:
            case 104: {
                WwRichmessage.EmotionMessage emotionMsg = msgItem.getEmotionMsg();
                StringBuilder builder2 = new StringBuilder();
                // The description is used only for source type 1 with a non-empty description.
                // Everything else gets the generic expression label.
                if (emotionMsg.sourceType == 1 && !WwUtil.isEmpty(emotionMsg.description)) {
                    builder2.append(WwUtil.getString(R.string.conversation_summary_file, new Object[]{StringUtil.getStringFromUTF8ByteString(emotionMsg.description)}));
                } else {
                    builder2.append(WwUtil.getString(R.string.conversation_summary_file, new Object[]{WwUtil.getString(R.string.dynamic_expression)}));
                }
                WwRichmessage.RichMessage richmsg = buildTextualMessage(builder2);
                forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, richmsg);
                forwardMsg.contenttype = 2;
                break;
            }
            case 31:
            case 33: {
                WwRichmessage.Card cardMsg = msgItem.getCardMsg();
                if (cardMsg != null) {
                    // one link item per card entry, each copied from the base message
                    for (WwRichmessage.LinkMessage link : MessageItem.transformMessage(cardMsg)) {
                        try {
                            LinkMessageTransformUtils.transformUrl(link, needTransformLink(dstConversationId));
                            // Each link gets its own copy, made by serializing and reparsing
                            // forwardMsg. The sender, time, conversation and source-net fields are
                            // therefore shared, but a link extension set on one copy never reaches
                            // the others or the base record. This is why all header fields must be
                            // set before the switch.
                            WwRichmessage.ForwardMessage builderNew = WwRichmessage.ForwardMessage.parseFrom(MessageNano.toByteArray(forwardMsg));
                            builderNew.contenttype = 13;
                            builderNew.setExtension(WwRichmessage.lINKMESSAGE, link);
                            itemList.add(builderNew);
                        } catch (Exception e) {
                            WwLog.i(TAG, "kCardApp", e);
                        }
                    }
                }
                break;
            }
            case 32: {
                WwRichmessage.Card cardMsg = msgItem.getCardMsg();
                if (cardMsg != null) {
                    try {
                        // The card text is stored as UTF-8 bytes and forwarded as a plain text
                        // message with content type 0.
                        WwRichmessage.RichMessage rmsg2 = buildTextualMessage(StringUtil.getStringFromUTF8ByteString(cardMsg.text));
                        // forwardMsg is replaced by a fresh copy before the text is attached. If
                        // building the text or the copy throws, forwardMsg keeps its original
                        // content type 32 and carries no rich message.
                        forwardMsg = WwRichmessage.ForwardMessage.parseFrom(MessageNano.toByteArray(forwardMsg));
                        forwardMsg.contenttype = 0;
                        forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, rmsg2);
                    } catch (Exception e4) {
                        WwLog.i(TAG, "kCardPc", e4);
                    }
                }
                break;
            }
            case 34: {
                // The content is wrapped in brackets, so "abc" becomes "[abc]".
                WwRichmessage.RichMessage rmsg = buildTextualMessage(new StringBuilder().append("[").append(msgItem.getContent()).append("]"));
                forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, rmsg);
                forwardMsg.contenttype = 0;
                break;
            }
            case 35: {
                MessageNano messageEntity = msgItem.getMessageEntity();
                if (messageEntity instanceof WwRichmessage.NewsMsg) {
                    for (WwRichmessage.LinkMessage link : MessageItem.transformMessage((WwRichmessage.NewsMsg) messageEntity)) {
                        try {
                            LinkMessageTransformUtils.transformUrl(link, needTransformLink(dstConversationId));
                            WwRichmessage.ForwardMessage builderNew = WwRichmessage.ForwardMessage.parseFrom(MessageNano.toByteArray(forwardMsg));
                            builderNew.contenttype = 13;
                            builderNew.setExtension(WwRichmessage.lINKMESSAGE, link);
                            itemList.add(builderNew);
                        } catch (Exception e) {
                            WwLog.i(TAG, "kAppNews", e);
                        }
                    }
                }
                break;
            }
            case 37: {
                MessageNano messageEntity = msgItem.getMessageEntity();
                if (messageEntity instanceof WwRichmessage.API_RichMsg) {
                    try {
                        WwRichmessage.RichMessage richMessage = buildTextualMessage(StringUtil.getStringFromUTF8ByteString(((WwRichmessage.API_RichMsg) messageEntity).msg));
                        forwardMsg = WwRichmessage.ForwardMessage.parseFrom(MessageNano.toByteArray(forwardMsg));
                        forwardMsg.contenttype = 0;
                        forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, richMessage);
                    } catch (Exception e2) {
                        WwLog.i(TAG, "kAppRichMsg", e2);
                    }
                }
                break;
            }
            case 38: {
                MessageNano messageEntity = msgItem.getMessageEntity();
                if (messageEntity instanceof WwRichmessage.API_TextCard) {
                    WwRichmessage.LinkMessage link2 = MessageItem.transformMessage((WwRichmessage.API_TextCard) messageEntity);
                    try {
                        WwRichmessage.ForwardMessage forwardMsg3 = WwRichmessage.ForwardMessage.parseFrom(MessageNano.toByteArray(forwardMsg));
                        forwardMsg3.contenttype = 13;
                        forwardMsg3.setExtension(WwRichmessage.lINKMESSAGE, link2);
                        itemList.add(forwardMsg3);
                    } catch (Exception e3) {
                        WwLog.i(TAG, "kAppTextCard", e3);
                    }
                }
                break;
            }
            case 45: {
                // The message is flattened to its plain text and sent with content type 2.
                WwRichmessage.RichMessage richMessage2 = buildTextualMessage(getPureLishiContentText(msgItem.getLishiMsg()));
                forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, richMessage2);
                forwardMsg.contenttype = 2;
                break;
            }
            case 62: {
                WwRichmessage.CalendarCardMsg calendarCardMsg = msgItem.getCalendarCardMsg();
                forwardMsg.setExtension(WwRichmessage.cALENDARCARDMESSAGE, calendarCardMsg);
                break;
            }
            case 64: {
                forwardMsg.contenttype = 0;
                forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, msgItem.getRichMessage());
                break;
            }
            default:
                break;
        }
        // The card, news and text-card cases can fill itemList with several records. Every other
        // case returns forwardMsg alone, so a non-null result always holds at least one element.
        if (WwUtil.isEmpty(itemList)) {
            itemList.add(forwardMsg);
        }
        return itemList;
    }

    /**
     * The depth passed in is also the top level, so the "unsupported" replacement applies to the
     * outermost list. With depth 1, every nested merged message at the top loses its content and
     * becomes that text.
     */
    public static void trimForwardMessage(WwRichmessage.ForwardMessages forwardMessages, int forwardDepth) {
        trimForwardMessage(forwardMessages, forwardDepth, forwardDepth);
    }

    private static void trimForwardMessage(WwRichmessage.ForwardMessages forwardMessages, int forwardDepth, int maxDepth) {
        // A null or empty container is left unchanged.
        if (forwardMessages == null || WwUtil.isEmpty(forwardMessages.messages)) {
            android.util.Log.d(TAG, "trimForwardMessage forwardMessages is null");
            return;
        }
        // Only the references are copied. Edits to the elements below change the messages inside
        // forwardMessages.
        List<WwRichmessage.ForwardMessage> messageList = new ArrayList<>();
        for (WwRichmessage.ForwardMessage message : forwardMessages.messages) {
            messageList.add(message);
        }
        trimForwardMessage(messageList, forwardDepth, maxDepth);
    }

    /**
     * The replacement with text happens only at the level where forwardDepth equals maxDepth.
     * Deeper levels only lose content.
     */
    public static void trimForwardMessage(List<WwRichmessage.ForwardMessage> msgList, int forwardDepth, int maxDepth) {
        if (msgList == null || WwUtil.isEmpty(msgList)) {
            android.util.Log.d(TAG, "trimForwardMessage forwardMessages is null");
            return;
        }
        // recurse into nested merged messages until the last allowed level, where they are dropped
        if (forwardDepth > 1) {
            for (WwRichmessage.ForwardMessage message : msgList) {
                if (message != null && MessageItem.isForwardMessage(message.contenttype)) {
                    WwRichmessage.ForwardMessages innerMessages = message.getExtension(WwRichmessage.fORWARDMESSAGES);
                    if (innerMessages != null) {
                        trimForwardMessage(innerMessages, forwardDepth - 1, maxDepth);
                    }
                }
            }
        } else {
            for (WwRichmessage.ForwardMessage message2 : msgList) {
                if (message2 != null && MessageItem.isForwardMessage(message2.contenttype)) {
                    // Removing the nested list at the last level is what bounds the depth. For
                    // example, depth 2 strips the merged messages found two levels down.
                    message2.setExtension(WwRichmessage.fORWARDMESSAGES, null);
                }
            }
        }
        // at the top level, merged messages without content are replaced by an "unsupported" text
        if (forwardDepth == maxDepth) {
            for (WwRichmessage.ForwardMessage message3 : msgList) {
                // This covers both the messages stripped by the trimming and merged messages that
                // never had content.
                if (message3 != null && MessageItem.isForwardMessage(message3.contenttype) && message3.getExtension(WwRichmessage.fORWARDMESSAGES) == null) {
                    message3.contenttype = 0;
                    WwRichmessage.RichMessage rmsg = buildTextualMessage(WwUtil.getString(R.string.common_summary_label, new Object[]{WwUtil.getString(R.string.message_unsupport_display)}));
                    message3.setExtension(WwRichmessage.rICHMESSAGE, rmsg);
                }
            }
        }
    }
}
