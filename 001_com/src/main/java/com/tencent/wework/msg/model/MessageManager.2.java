package com.tencent.wework.msg.model;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.IGetHistoryMessageCallback;
import com.tencent.weworklocal.foundation.callback.IPickMessageCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MessageManager implements Handler.Callback, ITPFEventListener {
    private static String TAG = "MessageManager";

    private HashMap<Long, List<MessageItem>> mMessageCache = null;
    private Map<Long, Boolean> mSendAckMsgs;

    public interface IOnLastMessageReturn {
        void onLastMessageReturn(Message firstMsg, boolean hasMore, Object callbackObj);
    }

    /**
     * The callback reads the conversation captured here, not a later lookup. It also marks this
     * conversation as current before the history request is sent.
     */
    public void preRequestFileMessageList(long conversationId, Message message, final int defaultMessageCount, boolean forward, final IOnLastMessageReturn onLastMessageReturn) {
        final ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(conversationId);

        WwLog.i(TAG, "preRequestFileMessageList", conversationId);
        if (convItem == null) {
            return;
        }
        ConversationEngine.getInstance().setCurrentConversationId(conversationId);

        IGetHistoryMessageCallback getHistoryMessageCallback = new IGetHistoryMessageCallback() {

            @Override
            public void onResult(final int error, final Message[] historymessages) {

                WwLog.i(TAG, "preRequestFileMessageList", "onResult", error, historymessages == null ? 0 : historymessages.length);
                ToastUtil.showDebugToast("File req errorCode: " + error + " lenth: " + (historymessages == null ? 0 : historymessages.length), 0);

                final long convId = convItem.getId();

                // This runs before the caller is notified, so the collection engine already holds
                // the new items when onLastMessageReturn fires.
                updateFileData(convId, convItem.getConversationType(), historymessages);
                // The last element of the returned array is reported as the first message in the
                // chat. An empty or null result reports null.
                Message firstMessageInChat = historymessages != null && (historymessages.length > 0) ? historymessages[historymessages.length - 1] : null;
                // A full page means more may exist. Asking for 20 and getting 20 gives true;
                // getting 19 gives false.
                boolean hasMore = (historymessages != null) && (historymessages.length >= defaultMessageCount);
                // Error 16 forces hasMore to false, whatever count came back.
                if (error == 16) {
                    hasMore = false;
                }

                if (onLastMessageReturn != null) {
                    onLastMessageReturn.onLastMessageReturn(firstMessageInChat, hasMore, null);
                }
            }
        };

        // The request asks for defaultMessageCount messages relative to the given message. All
        // results arrive through the callback above.
        getConversationService().GetHistoryMessage(convItem.getConversation(), message, defaultMessageCount, true, getHistoryMessageCallback);
    }

    public void updateFileData(long convId, int convType, Message[] messages) {
        if (messages == null || messages.length < 1) {
            WwLog.w(TAG, "updateFileData", "messages is null");
            return;
        }

        int updateCount = 0;
        for (Message message : messages) {
            if (message == null) {
                return;
            }
            if (!isSupportMessage(message) || message.getInfo() == null) {
                WwLog.i(TAG, "isSupportMessage: updateFileData", false);
                return;
            }
            int contentType = message.getInfo().contentType;
            boolean isImageMessage = (contentType == 7)
                    || (contentType == 8)
                    || (contentType == 15)
                    || (contentType == 14)
                    || (contentType == 19)
                    || (contentType == 20)
                    || (contentType == 49)
                    || (contentType == 48);

            if (isImageMessage) {
                for (MessageItem item : MessageItem.build(convId, convType, message)) {
                    // Only items that already have a server id and show as an image or a file are
                    // added to the collection. updateCount counts just these items.
                    if (item.getRemoteId() > 0 && (item.isImageViewType() || item.isFileViewType())) {
                        CollectionFileEngine.getSingleInstance().addFileItem(item);
                        ++updateCount;
                    }
                }
            }
        }
        WwLog.i(TAG, "updateFileData", convId, messages.length, updateCount);
    }

    /**
     * Nothing is sent when the conversation is unknown or already has no unread messages.
     */
    public void markRead(long id) {
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(id);
        WwLog.i(TAG, "markRead", id);
        if (conversationItem == null || conversationItem.getUnreadCount() <= 0) {
            return;
        }
        getConversationService().MarkReaded(conversationItem.getConversation());
        boolean isSupportFolder = ConversationEngine.isSupportFolder();
        // When this conversation has remote id 10047, the BBS read sequence is recorded at most
        // once. That happens only if a conversation with remote id 10034 is in a folder.
        if (conversationItem.getRemoteId() == 10047) {
            for (ConversationItem item : ConversationEngine.getInstance().getSortedConversationList()) {
                if (item.getRemoteId() == 10034 && item.isInFolder(isSupportFolder)) {
                    WwLog.i(TAG, "markRead needRecordBBSMaxSeq", id);
                    ColleagueBbsService.getService().recordOpenAppReadMaxSeq();
                    break;
                }
            }
        }
        WwLog.i(TAG, "markRead", id, conversationItem.getUnreadCount(), conversationItem.getUnreadAtMeCount(), conversationItem.getUnreadReceiptionCount(), conversationItem.getmUnreadAtMeRedEnvelopeCount(), conversationItem.getmUnreadImportantContactMsgCount());
    }

    /**
     * The conversation is looked up again when the delayed task runs, so the unread check uses the
     * state at that moment.
     */
    public void markRead(final long id, int time) {
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WwLog.i(TAG, "markReadDelay");
                markRead(id);
            }
        }, time);
    }

    public List<MessageItem> getMessageList(long id) {
        // A hit returns a read-only view of the live cache list. A miss returns a new empty list
        // that is not stored in the cache.
        List<MessageItem> list = mMessageCache.get(id);
        return list == null ? new ArrayList<MessageItem>() : Collections.unmodifiableList(list);
    }

    public boolean hasCache(long id) {
        return getCacheSize(id) > 0;
    }

    public int getCacheSize(long id) {
        return WwUtil.getSize(getMessageList(id));
    }

    public List<MessageItem> getImageMessageList(long id) {
        List<MessageItem> list = mMessageCache.get(id);
        if (list == null) {
            list = new ArrayList<MessageItem>();
        }
        // This sorts the cached list itself, not a copy, so later getMessageList calls also see it
        // in send-time order.
        Collections.sort(list, new Comparator<MessageItem>() {

            @Override
            public int compare(MessageItem lhs, MessageItem rhs) {
                return (int) (lhs.mSendTime - rhs.mSendTime);
            }
        });

        List<MessageItem> imageList = new ArrayList<MessageItem>();
        for (MessageItem item : list) {
            // Null items and items marked cross-network limited are dropped. Only image and video
            // view types are kept.
            if (item != null && !item.isCrossNetworkLimited() && (item.isImageViewType() || item.isVideoViewType())) {
                imageList.add(item);
            }
        }
        return Collections.unmodifiableList(imageList);
    }

    public MessageItem getMessageItem(IMessageItemDefine.MessageID id) {
        return id != null ? getMessageItem(id.getConversationLocalId(), id.getLocalId(), id.getSubId()) : null;
    }

    public MessageItem getMessageItem(long messageId, long subId) {
        return getMessageItem(messageId, subId, 0);
    }

    /**
     * The first argument picks the cache list, so it is a conversation id. A remote id of 0 makes
     * the match rely on local id and content index.
     */
    public MessageItem getMessageItem(long messageId, long subId, int contentId) {
        return getMessageItem(messageId, 0, subId, contentId);
    }

    public MessageItem getMessageItem(long messageId, long remoteId, long localId, int contentId) {
        List<MessageItem> list = getMessageList(messageId);
        if (list == null || list.size() < 1) {
            return null;
        }

        // The match uses MessageItem equality against a temporary key item, not a scan of fields
        // here.
        int pos = list.indexOf(getTempMessageItem(remoteId, localId, contentId));
        if (pos < 0) {
            return null;
        }
        return list.get(pos);
    }

    /**
     * Returns -1 when the conversation has no cached items or no item matches.
     */
    public int getMessageItemPosition(long conversationId, long remote_id, long local_id, int content_index) {
        List<MessageItem> list = getMessageList(conversationId);
        if (WwUtil.isEmpty(list)) {
            return -1;
        }
        return list.indexOf(getTempMessageItem(remote_id, local_id, content_index));
    }

    public static void pickMessage(long convId, long messageId, IPickMessageCallback callback) {
        // A null callback is replaced with one that only logs non-zero errors, so the service
        // always gets a callback.
        if (callback == null) {
            callback = new IPickMessageCallback() {
                @Override
                public void onResult(int error, Message message) {
                    if (error != 0) {
                        WwLog.w(TAG, "pickMessage", error);
                    }
                }
            };
        }
        getConversationService().PickMessage(messageId, callback);
    }

    private boolean sendMessage(long convId, WwRichmessage.EmotionMessage message, int emotionType, SendExtraInfo extraInfo, ISendMessageCallback callback) {
        if (message == null) {
            return false;
        }
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if (conversationItem == null) {
            WwLog.w(TAG, "sendMessage", "conversation is nul");
            return false;
        }

        WwMessage.Message msg = new WwMessage.Message();
        msg.contentType = 29;
        msg.content = MessageNano.toByteArray(message);

        // emotionType is OR-ed into the flags of a fresh message, so only those bits end up set.
        msg.flag |= emotionType;

        Message sendMsg = Message.NewMessage();
        sendMsg.setInfo(msg);

        sendMessage(conversationItem.getConversation(), sendMsg, extraInfo, callback);

        // True means the message was handed to the send path, not that it was delivered.
        return true;
    }

    private boolean sendMessage(long convId, WwRichmessage.FileMessage message, int contentType,
                                ISendMessageCallback callback) {
        return sendMessage(convId, message, contentType, 0, null, callback);
    }

    private boolean sendMessage(long convId, WwRichmessage.FileMessage message, int contentType,
                                SendExtraInfo extraInfo, ISendMessageCallback callback) {
        return sendMessage(convId, message, contentType, 0, extraInfo, callback);
    }

    /**
     * All FileMessage overloads end here. The shorter ones pass msgFlag 0, and the shortest also
     * passes no extra info.
     */
    private boolean sendMessage(long convId, WwRichmessage.FileMessage message,
                                int contentType, int msgFlag, SendExtraInfo extraInfo, ISendMessageCallback callback) {
        if (message == null) {
            WwLog.w(TAG, "sendMessage", "arg is nul");
            return false;
        }
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if (conversationItem == null) {
            WwLog.w(TAG, "sendMessage", "conversation is nul");
            return false;
        }

        WwMessage.Message msg = new WwMessage.Message();
        msg.contentType = contentType;
        msg.content = MessageNano.toByteArray(message);

        msg.flag |= msgFlag;

        Message sendMsg = Message.NewMessage();
        sendMsg.setInfo(msg);

        sendMessage(conversationItem.getConversation(), sendMsg, extraInfo, callback);

        return true;
    }

    private boolean sendMessage(long convId, WwRichmessage.VideoMessage message, ISendMessageCallback callback) {
        if (message == null) {
            WwLog.w(TAG, "sendMessage", "arg is nul");
            return false;
        }
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if (conversationItem == null) {
            WwLog.w(TAG, "sendMessage", "conversation is nul");
            return false;
        }

        WwMessage.Message msg = new WwMessage.Message();
        msg.contentType = 5;
        msg.content = MessageNano.toByteArray(message);

        Message sendMsg = Message.NewMessage();
        sendMsg.setInfo(msg);

        sendMessage(conversationItem.getConversation(), sendMsg, callback);

        return true;
    }

    public boolean sendMessageWithReceiption(Conversation conversation, Message msg, boolean needReceiption) {
        boolean success = false;
        if (conversation == null || msg == null || msg.getInfo() == null) {
            return false;
        }

        // The original fields are copied onto a new message whose seq and remoteId are 0, so it
        // goes out as a new message rather than as the original.
        Message newMsg = Message.NewMessage();

        WwMessage.Message messageInfo = new WwMessage.Message();
        messageInfo.seq = 0;
        messageInfo.remoteId = 0;
        messageInfo.contentType = msg.getInfo().contentType;
        messageInfo.content = msg.getInfo().content;
        messageInfo.extraContent = msg.getInfo().extraContent;
        messageInfo.flag = msg.getInfo().flag;

        if (needReceiption) {
            // 0x4000 is added only when a receipt is requested. Bit 2 below is always added.
            messageInfo.flag |= 0x4000;
        }

        messageInfo.flag |= 2;
        newMsg.setInfo(messageInfo);

        sendMessage(conversation, newMsg, new ISendMessageCallback() {

            @Override
            public void onResult(int error, Conversation conversation, Message newmessage) {
                WwLog.i(TAG, "sendMessageWithReceiption", "onResult", error, "conversationId", ConversationItem.getConvsationId(conversation), "lastMessageId", MessageItem.getMessageType(conversation.getInfo().lastMessage), MessageItem.getMessageRemoteId(conversation.getInfo().lastMessage), "newMessageId", MessageItem.getMessageType(newmessage), MessageItem.getMessageRemoteId(newmessage));
            }

            @Override
            public void onProgress(Message message, long total, long sent) {
            }
        });

        // This returns true as soon as the send is queued, whatever error the callback later
        // reports.
        success = true;
        return success;
    }


    public static WwRichmessage.AppCardMessage buildAppCardMessage(int cardtype, CharSequence title, CharSequence subject, CharSequence description, String cardinfo) {
        WwRichmessage.AppCardMessage appCardMessage = new WwRichmessage.AppCardMessage();
        appCardMessage.cardtype = cardtype;
        // Every text field is stored as UTF-8 bytes.
        appCardMessage.title = StringUtil.getUTF8CharsFromString(StringUtil.toString(title));
        appCardMessage.subject = StringUtil.getUTF8CharsFromString(StringUtil.toString(subject));
        appCardMessage.description = StringUtil.getUTF8CharsFromString(StringUtil.toString(description));
        appCardMessage.cardinfo = StringUtil.getUTF8CharsFromString(StringUtil.toString(cardinfo));
        return appCardMessage;
    }

    public static Message buildMessage(int contentType, MessageNano content) {
        WwMessage.Message messageInfo = new WwMessage.Message();
        messageInfo.contentType = contentType;
        messageInfo.content = MessageNano.toByteArray(content);
        Message sendMsg = Message.NewMessage();
        sendMsg.setInfo(messageInfo);
        return sendMsg;
    }

    /**
     * The message is changed in place and the same object is returned. A null message, or one
     * without info, is returned unchanged.
     */
    public static Message fillRealMessage(long senderId, Message sentMsg) {
        if (sentMsg != null && sentMsg.getInfo() != null) {
            WwMessage.Message messageInfo = sentMsg.getInfo();
            messageInfo.sender = senderId;
            sentMsg.setInfo(messageInfo);
        }

        return sentMsg;
    }

    public static boolean sendTextualMessage(long convId, WwRichmessage.RichMessage message, SendExtraInfo extraInfo, ISendMessageCallback callback) {
        if (message == null) return false;
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if (conversationItem == null) {
            WwLog.w(TAG, "sendTextualMessage", "conversation is nul");
            return false;
        }

        Message sendMsg = getTextualMessage(message, extraInfo);
        if (sendMsg == null) {
            return false;
        }

        // extraInfo only shapes the built message here. The serial variant also passes it to the
        // send call.
        sendMessage(conversationItem.getConversation(), sendMsg, callback);

        return true;
    }

    public static boolean sendTextualMessageSerial(long convId, WwRichmessage.RichMessage message, SendExtraInfo extraInfo, ISendMessageCallback callback) {
        if (message == null) return false;
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if (conversationItem == null) {
            WwLog.w(TAG, "sendTextualMessage", "conversation is nul");
            return false;
        }

        Message sendMsg = getTextualMessage(message, extraInfo);
        if (sendMsg == null) {
            return false;
        }

        doSendMessageSerial(conversationItem.getConversation(), sendMsg, extraInfo, callback);

        return true;
    }

    public static Message getTextualMessage(WwRichmessage.RichMessage message, SendExtraInfo extraInfo) {
        if (message == null) return null;

        WwMessage.Message messageInfo = new WwMessage.Message();

        // A receipt sets bit 2. With a timestamp as well, the flags become 0x82.
        if (extraInfo != null && extraInfo.hasReceiption()) {
            messageInfo.flag |= 2;
        }

        messageInfo.contentType = 0;
        messageInfo.content = MessageNano.toByteArray(message);

        Message sendMsg = Message.NewMessage();

        if (extraInfo != null) {
            if (extraInfo.getTimestamp() > 0) {
                // Setting 0x80 and clearing 0x40 together keeps the two bits from both being on
                // when the clock extra content is attached.
                messageInfo.flag |= 0x80;
                messageInfo.flag &= ~0x40;

                WwMessage.ExtraContent extraContent = buildExtraContent(buildExtraClockMessage(extraInfo.getTimestamp()));
                messageInfo.extraContent = extraContent;
            }

            if (extraInfo.isAnonymousMsg()) {
                messageInfo.flag |= 0x800;
            }
        }

        WwLog.i(TAG, "sendTextualMessage", extraInfo);
        sendMsg.setInfo(messageInfo);

        return sendMsg;
    }

    /**
     * True when any part of the rich message has content type 3. A null message gives false.
     */
    private static boolean isExpressionMessage(WwRichmessage.RichMessage richMessage) {
        if (richMessage == null) {
            return false;
        }
        for (WwRichmessage.Message message : richMessage.messages) {
            if (message != null && message.contentType == 3) {
                return true;
            }
        }
        return false;
    }

    public boolean sendTextualMessage(long convId, CharSequence textMessage, boolean needReceiption, boolean checkMp) {
        WwLog.i(TAG, "sendTextualMessage", convId);
        // Text that is empty after trimming fails quietly. Text that only becomes blank once built
        // into a rich message shows a toast.
        textMessage = StringUtil.trim(textMessage);
        if (TextUtils.isEmpty(textMessage)) return false;

        SendExtraInfo extraInfo = new SendExtraInfo();
        WwRichmessage.RichMessage msg = buildTextualMessage(textMessage, extraInfo);
        if (isEmptyTextualRichmessage(msg)) {
            ToastUtil.showLongToastAtMainThread(R.string.message_send_blank_wording);
            return false;
        }

        msg.needCheckMpLink = checkMp;
        // The receipt flag is only ever switched on here, never set to false explicitly.
        if (needReceiption) extraInfo.setReceiption(needReceiption);

        return sendTextualMessage(convId, msg, extraInfo, new ISendMessageCallback() {

            @Override
            public void onResult(int error, Conversation conversation, Message newmessage) {
                WwLog.i(TAG, "sendTextualMessage", "onResult", error, MessageItem.getMessageId(newmessage), MessageItem.getMessageRemoteId(newmessage));
            }

            @Override
            public void onProgress(Message message, long total, long sent) {
            }
        });
    }

    public boolean sendReceiptionAck(Message message) {
        if (message == null) {
            WwLog.i(TAG, "sendReceiptionAck", "Arguments", false);
            return false;
        }

        final boolean isRevoked = MessageItem.isRevoked(message);
        final boolean isExpired = MessageItem.isExpired(message);
        final long remoteId = MessageItem.getMessageRemoteId(message);

        WwLog.log(4, TAG, "sendReceiptionAck, remoteId: " + remoteId + ", isRevoked: " + isRevoked + ", isExpired: " + isExpired);

        // Revoked or expired messages are neither acked nor recorded, so a later call can still be
        // considered.
        if (isRevoked || isExpired) {
            return false;
        }

        // Each remote id is acked at most once. The id is recorded before sending, so it stays
        // recorded even if the send fails.
        if (!mSendAckMsgs.containsKey(remoteId)) {
            mSendAckMsgs.put(remoteId, true);
            return doSendReceiptionAck(message);
        }

        WwLog.log(5, TAG, "prevent sending too much request!");
        // A repeat call reports true even though no new ack is sent.
        return true;
    }

    public boolean doSendReceiptionAck(Message message) {
        if (message == null) {
            return false;
        }
        WwLog.log(4, TAG, "doSendReceiptionAck, remoteId: " + MessageItem.getMessageRemoteId(message));
        getConversationService().SendAck(message);
        return true;
    }

    private static void updateImageCacheByUrl(Message messsage, String downloadPath) {
        WwRichmessage.FileMessage fileMsg = MessageItem.parseAsFileMessage(messsage.requestInfo());
        if (fileMsg == null) {
            return;
        }

        // Only the lengths of the key fields are logged, never their bytes.
        WwLog.i(TAG, "sendImageMessage updateImageCacheByUrl aesKeySize: ",
                null == fileMsg.aesKey ? 0 : fileMsg.aesKey.length, MessageEncryptUtil.IsEncryptEnable(), MessageEncryptUtil.IsEncryptMessage(messsage), MessageEncryptUtil.IsMessageDecryptSucc(messsage),
                null == fileMsg.encryptKey ? 0 : fileMsg.encryptKey.length,
                null == fileMsg.randomKey ? 0 : fileMsg.randomKey.length,
                null != fileMsg.sessionId ? fileMsg.sessionId.length : 0);

        updateImageCacheByUrl(fileMsg, downloadPath);
    }

    public static void updateImageCacheByUrl(WwRichmessage.FileMessage fileMsg, String downloadPath) {
        // One downloaded file is registered in the image disk cache under the file id and both
        // thumbnail ids.
        GlideImgLoader.addImageToDiskCache(downloadPath, StringUtil.getStringFromUTF8ByteString(fileMsg.fileId), StringUtil.getStringFromUTF8ByteString(fileMsg.midThumbnailFileId), StringUtil.getStringFromUTF8ByteString(fileMsg.thumbnailFileId));
    }

    private static void updateFileCacheByUrl(Message messsage, String downloadPath) {
        WwRichmessage.FileMessage fileMsg = MessageItem.parseAsFileMessage(messsage.requestInfo());
        if (fileMsg == null) {
            return;
        }
        updateFileCacheByUrl(fileMsg, downloadPath);
    }

    public static void updateFileCacheByUrl(WwRichmessage.FileMessage fileMsg, String downloadPath) {
        String fileId = StringUtil.getStringFromUTF8ByteString(fileMsg.fileId);
        String fileName = StringUtil.getStringFromUTF8ByteString(fileMsg.fileName);

        FileDownloadEngine.addFileToDiskCache(fileId, fileName, downloadPath);
    }

    public boolean sendVoiceMessage(long convId, final String filePath, final int voiceTime) {
        WwLog.i(TAG, "sendVoiceMessage", convId, filePath, " voiceTime: ", voiceTime);
        WwRichmessage.FileMessage fileMsg = buildFileMessage(filePath, 0, 0, voiceTime);
        if (fileMsg == null) {
            WwLog.w(TAG, "sendFileMessage", "buildFileMessage return null");
            return false;
        }
        // Content type 9 is used for voice. All file handling happens in the result callback.
        return sendMessage(convId, fileMsg, 9, new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long total, long sent) {
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, Message message) {
                final WwRichmessage.FileMessage fileMsg = MessageItem.parseAsFileMessage(message.getInfo());
                // Keep a plain copy for playback and store the sent file encrypted in place
                final String targetPath = WwCrypto.getFileDecryptPath(filePath, new String[]{"voicemsg"});
                // The copy must finish before the original is deleted, because encryptFile then
                // writes to the freed original path.
                FileUtil.copyFile(filePath, targetPath);
                FileUtil.deleteFile(filePath);

                WwCrypto.encryptFile(targetPath, filePath);

                final String fileId = StringUtil.getStringFromUTF8ByteString(fileMsg.fileId);
                // The file id is mapped to the plain copy, so later lookups by file id find the
                // decrypted file without decrypting again.
                WwCrypto.updateDecryptFileEntry(fileId, targetPath);

                WwLog.i(TAG, "sendVoiceMessageonResult", errorCode, convId, voiceTime, filePath, message == null || message.getInfo() == null ? -1 : message.getInfo().contentType);
            }
        });
    }
}
