package com.tencent.wework.msg.model;
import android.text.TextUtils;
import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.enterprise.attendance.controller.Attendances;
import com.tencent.wework.launch.core.AppBrandLaunchConfig;
import com.tencent.wework.msg.model.autogen.MessageItemPool;
import com.tencent.wework.msg.model.databinding.Factory;
import com.tencent.wework.msg.model.databinding.MessageBuilder;
import com.tencent.wework.msg.model.databinding.MessageContext;
import com.tencent.wework.msg.views.SystemTextMessageItem;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.WwAnnouncement;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A displayable chat message item. build turns one stored Message into zero or more items, reusing
 * outputMessageItem when it is supplied instead of creating a new one.
 */
public class MessageItem<T extends MessageNano> extends QuotableMessageItem
        implements UnitFactory.MainUnitInfoInterface, IMessageObserver {
    /**
     * One factory is shared by all build calls; its builders are looked up by contentType.
     */
    private static final Factory factory = new Factory();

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

}
