package com.tencent.wework.msg.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.pb.VoipConference;
import com.tencent.wework.msg.controller.MessageListFragment;
import com.tencent.wework.msg.utils.LinkMessageTransformUtils;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

/**
 * Shown here: resending a stored message and forwarding a message item into another conversation.
 */
@SuppressLint("NewApi")
public class MessageManager implements Handler.Callback, ITPFEventListener {

    private static String TAG = "MessageManager";

    /**
     * Returns false only when the message item or its conversation cannot be found. True means the
     * resend was handed to the conversation service; the outcome arrives later in onResult.
     */
    public boolean resendMessage(final Context context, final long conversationId, final long localId, final int subId) {
        final MessageItem messageItem = getMessageItem(conversationId, localId, subId);
        if (messageItem == null) {
            WwLog.w(TAG, "resendMessage", "null");
            return false;
        }

        WwLog.i(TAG, "resendMessage", messageItem.getContent(), messageItem.getContentType());

        final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (conversationItem == null) {
            WwLog.w(TAG, "resendMessage", "conversation is nul");
            return false;
        }

        // file (9) and voice (16) messages are stored encrypted; decrypt them before resending
        final String filePath;
        // Content types 9 and 16 have their file at the stored url replaced in place by a
        // decrypted copy before the resend. onResult encrypts it again.
        if (messageItem.getContentType() == 9 || messageItem.getContentType() == 16) {
            WwRichmessage.FileMessage fileMessage = MessageItem.parseAsFileMessage(messageItem.getOriginalMessage().getInfo());

            // With an empty url, filePath stays "", and onResult then skips re-encryption.
            if (fileMessage != null && fileMessage.url.length > 0) {
                filePath = new String(fileMessage.url);
                // Any leftover temp file is deleted first so the copy starts fresh. The original
                // must be deleted before decryptFile writes back to the same path.
                String tempFilePath = WwCrypto.getFileDecryptPath(filePath, new String[]{"voicemsg"});
                if (FileUtil.isFileExist(tempFilePath)) {
                    FileUtil.deleteFile(tempFilePath);
                }
                FileUtil.copyFile(filePath, tempFilePath);

                FileUtil.deleteFile(filePath);

                WwCrypto.decryptFile(tempFilePath, filePath);

                FileUtil.deleteFile(tempFilePath);
            } else {
                filePath = "";
            }
        } else {
            filePath = "";
        }

        getConversationService().ReSendMessage(
                conversationItem.getConversation(),
                messageItem.getOriginalMessage(),
                new ISendMessageCallback() {

                    @Override
                    public void onResult(int errorCode, Conversation conv, Message message) {
                        // A failure inside requestInfo is swallowed so that the logging and result
                        // handling below still run.
                        if (message != null) {
                            try {
                                message.requestInfo();
                            } catch (Throwable t) {
                            }
                        }

                        WwLog.i(TAG, "ReSendMessage onResult errorCode: ",
                                errorCode, message.getInfo().contentType, message.getInfo().conversationId, message.getInfo().remoteId);

                        // A failed send only triggers checkMessageSendValidity; its return value
                        // is ignored.
                        if (errorCode != 0) {
                            checkMessageSendValidity(context, conversationId);
                        } else {
                            AuditManager.reportSendFileInConversation(conv, message);
                            // The item's own local and sub ids are passed so listeners can match
                            // the entry that was resent.
                            notifyResend(ConversationItem.getConvsationId(conv), messageItem.getLocalId(), messageItem.getSubId());
                            processFileUploadResult(message);

                            // The mock progress entry is removed only on success.
                            MessageMockProgressEngine.getInstance().remove(MessageItem.getMessageId(message));
                        }

                        // re-encrypt the local file after the resend
                        if (message.getInfo() != null && (message.getInfo().contentType == 9 || message.getInfo()
                                .contentType == 16) && !StringUtil.isEmpty(filePath) && FileUtil.isFileExist(filePath)) {
                            WwRichmessage.FileMessage fileMessage = MessageItem.parseAsFileMessage(message.getInfo());

                            String tempFilePath = WwCrypto.getFileDecryptPath(filePath, new String[]{"voicemsg"});
                            if (FileUtil.isFileExist(tempFilePath)) {
                                FileUtil.deleteFile(tempFilePath);
                            }
                            FileUtil.copyFile(filePath, tempFilePath);

                            FileUtil.deleteFile(filePath);

                            WwCrypto.encryptFile(tempFilePath, filePath);

                            WwCrypto.updateDecryptFileEntry(StringUtil.getStringFromUTF8ByteString(fileMessage.fileId), tempFilePath);

                            WwLog.i(TAG, "resend voice message onResult", errorCode, conversationId, fileMessage.voiceTime);
                        }
                    }

                    @Override
                    public void onProgress(Message message, long sendByte, long maxByte) {
                        // Each progress report feeds both the real upload progress and the mock
                        // progress engine, keyed by message id with maxByte as the total.
                        processFileUploadProgress(message, sendByte, maxByte);

                        MessageMockProgressEngine.getInstance().trigger(MessageItem.getMessageId(message), maxByte);
                    }
                });

        return true;
    }

    /**
     * Same as the full overload, with no send callback.
     */
    public boolean forwardMessage(Context context, long targetConvId, MessageItem messageItem,
                                  long selectSubId, SendExtraInfo info) {
        return forwardMessage(context, targetConvId, messageItem, selectSubId, info, null);
    }

    /**
     * Returns true once the content is handed to doSendContent. Every rejection returns false;
     * some rejections show a toast or dialog. The self-exit check runs only with a non-null
     * context, while checkMessageSendValidity is called even when context is null.
     */
    public boolean forwardMessage(Context context, long targetConvId, MessageItem messageItem,
                                  long selectSubId, SendExtraInfo info, ISendMessageCallback callback) {
        if (messageItem == null) {
            WwLog.w(TAG, "forwardMessage", "null");
            return false;
        }

        if(context != null && checkSelfExit(context, targetConvId)) {
            WwLog.w(TAG, "forwardMessage", "null");
            return false;
        }

        if (!messageItem.isSupportForward()) {
            WwLog.w(TAG, "forwardMessage", "not support", messageItem.getContentType(), messageItem.getId());
            return false;
        }

        if (!checkMessageSendValidity(context, targetConvId)) {
            return false;
        }

        final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(targetConvId);
        if (conversationItem == null) {
            WwLog.w(TAG, "forwardMessage", "conversation is nul");
            return false;
        }

        if (messageItem.isExpired()) {
            ToastUtil.showLongToastAtMainThread(R.string.common_has_expired);
            return false;
        }

        WwLog.i(TAG, "forwardMessage", "selectSubId", selectSubId, messageItem.toString());

        byte[] content = null;
        byte[][] rawContents = null;
        long contentSize = 0;
        boolean isExceedMaxFileSizeForExt = false;
        boolean isExceedMaxImageSizeForExt = false;
        boolean isExceedMaxVideoSizeForExt = false;
        boolean isForwardMessages = false;

        // Only items that are new-user items and not chat-apply items are encoded per content
        // type. All others are sent as a normalized rich message.
        if (!messageItem.isChatApplyMessageItem() && messageItem.isNewUserItem()) {
            switch (messageItem.getContentType()) {
                case 4:
                case 36: {
                    WwRichmessage.ForwardMessages forwardMessages = messageItem.getForwardMessages();

                    if (forwardMessages != null) {
                        WwRichmessage.ForwardMessages messages = forwardMessages;
                        try {
                            // Serializing and parsing again yields a separate copy, so setting the
                            // title does not change the item's own forwardMessages. If parsing
                            // throws, messages still holds the original, and finally still
                            // serializes whatever messages holds.
                            messages = WwRichmessage.ForwardMessages.parseFrom(MessageNano.toByteArray(forwardMessages));
                            // Only the first entry's convType decides whether the generic
                            // group-chat title is used.
                            if (ConversationItem.isGroup(forwardMessages.messages[0].convType)) {
                                messages.messageTitle = MessageItem.getForwardMessageTitle(WwUtil.getString(R.string.common_group_chat), forwardMessages.isHistoryForward).getBytes();
                            }
                        } catch (Exception e) {
                            // fall back to what has been prepared so far
                        } finally {
                            if (messages != null) {
                                content = MessageNano.toByteArray(messages);
                            }
                        }
                        // Set only when forward messages exist.
                        isForwardMessages = true;
                    }
                    break;
                }
                case 5:
                case 17:
                case 22:
                case 23:
                case 51:
                case 103: {
                    WwRichmessage.VideoMessage videoMessage = messageItem.getVideoMessage();

                    if (videoMessage != null) {
                        updateVideoMsgPath(videoMessage, messageItem.getContentType());
                        content = MessageNano.toByteArray(videoMessage);
                        // 20971520 is 20 × 1024 × 1024 bytes. The flag is consulted only when the
                        // target is external.
                        isExceedMaxVideoSizeForExt = videoMessage.size > 20971520L;
                    }
                    break;
                }

                case 6: {
                    WwRichmessage.LocationMessage locationMessage = messageItem.getLocationMessage();

                    if (locationMessage != null) {
                        content = MessageNano.toByteArray(locationMessage);
                    }
                    break;
                }

                case 7:
                case 8:
                case 14:
                case 15:
                case 19:
                case 20:
                case 48:
                case 49:
                case 101:
                case 102:
                case 221: {
                    WwRichmessage.FileMessage fileMessage = messageItem.getFileContent();

                    if (fileMessage != null) {
                        if (forwardLocalMessageToSaas(messageItem, conversationItem)) {
                            // encryptSize is zeroed when a non-SaaS message goes into a SaaS
                            // conversation.
                            fileMessage.encryptSize = 0;
                        }
                        updateFileMsgPath(fileMessage, messageItem.getContentType());
                        content = MessageNano.toByteArray(fileMessage);
                        // contentSize is set only for these types. Every other type leaves it at 0
                        // for the size check below.
                        contentSize = fileMessage.size;
                        // 104857600 is 100 × 1024 × 1024 bytes.
                        isExceedMaxFileSizeForExt = fileMessage.size > 104857600L;
                        int contentType = messageItem.getContentType();
                        if (contentType == 7 || contentType == 14 || contentType == 19 || contentType == 48) {
                            // 6291456 is 6 × 1024 × 1024 bytes. This limit is checked only for
                            // content types 7, 14, 19 and 48.
                            isExceedMaxImageSizeForExt = fileMessage.size > 6291456L;
                        }
                    }
                    break;
                }

                case 13:
                case 78:
                    content = LinkMessageTransformUtils.transformUrlToBytes(messageItem.getLinkMessage(), conversationItem.isSaasConversation());
                    break;

                case 29:
                case 104: {
                    WwRichmessage.EmotionMessage emotionMessage = messageItem.getEmotionMsg();
                    if (emotionMessage != null) {
                        content = MessageNano.toByteArray(emotionMessage);
                    }
                    break;
                }

                case 31:
                case 33: {
                    if (messageItem.getCardMsg() != null) {
                        WwRichmessage.Card cardMsg = messageItem.getCardMsg();
                        if (cardMsg != null) {
                            // a negative sub id forwards every link of the card
                            if (selectSubId < 0) {
                                // Each link is encoded as its own entry in rawContents. With zero
                                // links, both content and rawContents stay null, so the item is
                                // rejected as unsupported.
                                WwRichmessage.LinkMessage[] links = MessageItem.transformMessage(cardMsg);
                                final int linkSize = WwUtil.getSize(links);
                                if (linkSize > 0) {
                                    rawContents = new byte[linkSize][];
                                    for (int i = 0; i < linkSize; i++) {
                                        rawContents[i] = LinkMessageTransformUtils.transformUrlToBytes(links[i], conversationItem.isSaasConversation());
                                    }
                                }
                            } else {
                                // A non-negative selectSubId forwards a single link from the card.
                                content = LinkMessageTransformUtils.transformUrlToBytes(MessageItem.transformMessage(cardMsg, selectSubId), conversationItem.isSaasConversation());
                            }
                        }
                    }
                    break;
                }

                case 32: {
                    WwRichmessage.Card cardMsg = messageItem.getCardMsg();
                    if (cardMsg != null) {
                        // The card is forwarded as a plain text message built from its text.
                        WwRichmessage.RichMessage newCard = buildTextualMessage(StringUtil.getStringFromUTF8ByteString(cardMsg.text));
                        if (newCard != null) {
                            content = WwRichmessage.RichMessage.toByteArray(newCard);
                        }
                    }
                    break;
                }

                case 35: {
                    MessageNano messageEntity = messageItem.getMessageEntity();
                    if (messageEntity instanceof WwRichmessage.NewsMsg) {
                        WwRichmessage.NewsMsg newsMsg = (WwRichmessage.NewsMsg) messageEntity;
                        // a negative sub id forwards every article of the news message
                        if (selectSubId < 0) {
                            // With zero articles, nothing is prepared and the item is rejected
                            // below.
                            WwRichmessage.LinkMessage[] links = MessageItem.transformMessage(newsMsg);
                            final int linkSize = WwUtil.getSize(links);
                            if (linkSize > 0) {
                                rawContents = new byte[linkSize][];
                                for (int i = 0; i < linkSize; i++) {
                                    rawContents[i] = LinkMessageTransformUtils.transformUrlToBytes(links[i], conversationItem.isSaasConversation());
                                }
                            }
                        } else {
                            content = LinkMessageTransformUtils.transformUrlToBytes(MessageItem.transformMessage(newsMsg, selectSubId), conversationItem.isSaasConversation());
                        }
                    }
                    break;
                }

                case 37: {
                    MessageNano messageEntity = messageItem.getMessageEntity();
                    if (messageEntity instanceof WwRichmessage.API_RichMsg) {
                        WwRichmessage.RichMessage richMessage = buildTextualMessage(StringUtil.getStringFromUTF8ByteString(((WwRichmessage.API_RichMsg) messageEntity).msg));
                        if (richMessage != null) {
                            content = WwRichmessage.RichMessage.toByteArray(richMessage);
                        }
                    }
                    break;
                }

                case 38: {
                    MessageNano messageEntity = messageItem.getMessageEntity();
                    if (messageEntity instanceof WwRichmessage.API_TextCard) {
                        content = LinkMessageTransformUtils.transformUrlToBytes(MessageItem.transformMessage((WwRichmessage.API_TextCard) messageEntity), conversationItem.isSaasConversation());
                    }
                    break;
                }

                case 41: {
                    WwRichmessage.PersonalCard personalCard = messageItem.getPersonalCard();
                    if (personalCard != null) {
                        content = MessageNano.toByteArray(personalCard);
                    }
                    break;
                }

                case 45: {
                    // The message is forwarded as plain text with its content reduced by
                    // getPureLishiContentText.
                    WwRichmessage.RichMessage newCard = buildTextualMessage(getPureLishiContentText(messageItem.getLishiMsg()));
                    if (newCard != null) {
                        content = WwRichmessage.RichMessage.toByteArray(newCard);
                    }

                    break;
                }
                case 62: {
                    WwRichmessage.CalendarCardMsg calendarCardMsg = messageItem.getCalendarCardMsg();
                    if (calendarCardMsg != null) {
                        content = MessageNano.toByteArray(calendarCardMsg);
                    }
                    break;
                }
                case 63: {
                    String userName = "";
                    WwRichmessage.ChatApplicationMsg applicationMsg = messageItem.getChatApplicationMsg();
                    CharSequence parseMessageContent = "";
                    if (applicationMsg != null) {
                        userName = ConversationEngine.getInstance().getUserName(applicationMsg.vid, 0);
                        parseMessageContent = String.format(WwUtil.getString(R.string.apply_chat_with_you), userName) + System.getProperty("line.separator") + parseChatApplicationContent(applicationMsg.content);
                    }
                    // Content is built even without an application message; the text is then
                    // empty.
                    content = MessageNano.toByteArray(buildTextualMessage(parseMessageContent, new SendExtraInfo()));
                    break;
                }
                case 533: {
                    MessageNano messageEntity = messageItem.getMessageEntity();
                    if (messageEntity instanceof VoipConference.PFShowMeetingAppointMessage) {
                        VoipConference.PFShowMeetingAppointMessage meetingMessage = (VoipConference.PFShowMeetingAppointMessage)messageEntity;
                        StringBuilder sb = new StringBuilder();
                        if (meetingMessage.meetingAppoint != null) {
                            // Only a video or audio label is forwarded. bOpenVideo == 1 selects
                            // the video label.
                            if (meetingMessage.meetingAppoint.bOpenVideo == 1) {
                                sb.append(WwUtil.getString(R.string.voip_meeting_video));
                            } else {
                                sb.append(WwUtil.getString(R.string.voip_meeting_audio));
                            }
                            WwRichmessage.RichMessage richMessage = buildTextualMessage(sb);
                            if (richMessage != null) {
                                content = WwRichmessage.RichMessage.toByteArray(richMessage);
                            }
                        }
                    }
                    break;
                }
                default: {
                    // Unlisted types forward their entity serialized unchanged.
                    MessageNano messageNano = messageItem.getMessageEntity();
                    if (messageNano != null) {
                        content = MessageNano.toByteArray(messageNano);
                    }
                    break;
                }
            }
        } else {
            if (messageItem.getRichMessage() != null) {
                if (messageItem instanceof RichTextMessageItem) {
                    RichTextMessageItem richTextMessageItem = (RichTextMessageItem) messageItem;
                    // Items that hit the open-API forward rule have their content replaced by the
                    // forward message before serialization.
                    if (richTextMessageItem.isHitForwardOpenapi()) {
                        richTextMessageItem.updateRichMessageContent(richTextMessageItem.getForwardMessage());
                    }
                }
                // The rich message is normalized before it is sent.
                content = WwRichmessage.RichMessage.toByteArray(
                        MessageItem.normalizeMessage(messageItem.getRichMessage()));
            } else {
                MessageNano messageEntity = messageItem.getMessageEntity();
                if (messageEntity instanceof WwRichmessage.RichMessage) {
                    content = WwRichmessage.RichMessage.toByteArray(
                            MessageItem.normalizeMessage((WwRichmessage.RichMessage) messageItem.getMessageEntity()));
                } else {
                    WwRichmessage.RichMessage richMessage = messageItem.getRichMessage();
                    if (richMessage != null) {
                        content = WwRichmessage.RichMessage.toByteArray(
                                MessageItem.normalizeMessage(richMessage));
                    }
                }
            }
        }
        // Reached when no branch produced bytes, for example a null entity or an empty link list.
        if (content == null && rawContents == null) {
            WwLog.w(TAG, "forwardMessage", "unsupported message", messageItem.getContentType());
            return false;
        }

        //校验外部会话的文件、视频、图片大小
        if (ConversationEngine.getInstance().isExternal(targetConvId) && showExceedFileSizeDialog(context,
                isExceedMaxFileSizeForExt, isExceedMaxVideoSizeForExt, isExceedMaxImageSizeForExt)) {
            return false;
        }

        //校验文件大小上限
        if (MessageListFragment.isExceedMaxFileSize(context, contentSize)) {
            return false;
        }

        // A single content wins over rawContents and is wrapped in a one-element array, so
        // doSendContent always receives an array of payloads.
        doSendContent(context, messageItem, info, callback, conversationItem, content != null ? new byte[][]{content} : rawContents, isForwardMessages);

        return true;
    }

    private boolean forwardLocalMessageToSaas(MessageItem messageItem, ConversationItem conversationItem) {
        // True only when the source message exists, is not a SaaS message, and the target
        // conversation is SaaS.
        return messageItem.getMessage() != null && !messageItem.getMessage().isSaasMessage() && conversationItem.getConversation().isSaasConversation();
    }

    /**
     * Shows one dialog for the first exceeded limit, in the order file, then video, then image.
     * Returns true when a dialog was shown, and the caller then aborts the forward.
     */
    private static boolean showExceedFileSizeDialog(Context context, boolean isExceedMaxFileSizeForExt, boolean isExceedMaxVideoSizeForExt, boolean isExceedMaxImageSizeForExt) {
        boolean isExceed = isExceedMaxFileSizeForExt || isExceedMaxVideoSizeForExt || isExceedMaxImageSizeForExt;
        if (isExceed) {
            DialogUtil.showCommonDialog(context,
                    isExceedMaxFileSizeForExt ? WwUtil.getString(R.string.select_file_external_max_file_size)
                            : isExceedMaxVideoSizeForExt ? WwUtil.getString(R.string.select_video_external_max_video_size) :
                            WwUtil.getString(R.string.select_pic_external_max_pic_size), null,
                    WwUtil.getString(R.string.common_ok), null);
            return true;
        }

        return false;
    }
}
