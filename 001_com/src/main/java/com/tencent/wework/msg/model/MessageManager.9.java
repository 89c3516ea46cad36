package com.tencent.wework.msg.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.model.EmojiconSpan;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.MessageListFragment;
import com.tencent.weworklocal.foundation.callback.IAddMessageAlertCallback;
import com.tencent.weworklocal.foundation.callback.ICancelMessageAlertCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IRevokeMessageCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class MessageManager implements Handler.Callback,
        ITPFEventListener {

    private static String TAG = "MessageManager";

    private static MessageItem sTempMessageItem = new MessageItem();

    private static IMessageItemDefine.MessageID sMessagePreviewing = new IMessageItemDefine.MessageID();

    private HashMap<Long, List<MessageItem>> mMessageCache = null;

    private static boolean needTransformLink(long conversationId) {
        // An external flag on the id answers without a conversation lookup; otherwise an unknown
        // conversation counts as false.
        if (ConversationItem.isExternalByFlag(conversationId)) {
            return true;
        }
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        return conversationItem != null && conversationItem.isSaasConversation();
    }

    public static String getMergeForwardMessageName(long currentConversationId) {
        ConversationItem conversationItem = ConversationEngine.getInstance().
                getConversationItem(currentConversationId);
        if (conversationItem == null) {
            return "";
        }
        String convName = conversationItem.getName();
        if (conversationItem.isGroup()) {
            convName = WwUtil.getString(R.string.common_group_chat);
        } else {
            // In a one-to-one chat, the title combines the peer's name with the login user's name
            // using the common_and format.
            convName = WwUtil.getString(R.string.common_and, convName, AccountHelper.getLoginUserName());
        }
        return convName;
    }

    /**
     * Returns null when none of the items yields a forward message.
     */
    public static Message buildForwardMessageItem(List<MessageItem> forwardItems, String name) {
        return buildForwardMessageItem(forwardItems, name, 0L);
    }

    public static Message buildForwardMessageItem(List<MessageItem> forwardItems, String name, long currentConversationId) {
        List<WwRichmessage.ForwardMessage> messageList = new ArrayList<WwRichmessage.ForwardMessage>();
        long conversationId = 0;
        for (MessageItem item : forwardItems) {
            List<WwRichmessage.ForwardMessage> forwardMessages = MessageManager.generateForwardMessage(item, currentConversationId);
            if (!WwUtil.isEmpty(forwardMessages)) {
                messageList.addAll(forwardMessages);
            }
            // After the loop this holds the conversation of the last item, which is used for the
            // default title.
            conversationId = item.getConversationId();
        }

        final int messagesCount = messageList.size();
        if (messagesCount < 1) {
            WwLog.w(TAG, "buildForwardMessageItem", "getMessagesCount", messagesCount);
            return null;
        }
        // An explicit title marks the bundle as a history forward; without one, the title is
        // derived from the conversation.
        boolean hasTitle = !TextUtils.isEmpty(name);
        if (!hasTitle) {
            name = getMergeForwardMessageName(conversationId);
        }
        Message newMessage = buildForwardMessage(messageList, name, hasTitle);
        return newMessage;

    }

    /**
     * Returns null for null or empty input; otherwise the list is packed into one content-type-4
     * message.
     */
    public static Message buildForwardMessage(List<WwRichmessage.ForwardMessage> forwards, String name, boolean hasTitle) {
        WwRichmessage.ForwardMessages forwardMessages = new WwRichmessage.ForwardMessages();
        final boolean hasMessagesToForward = forwards != null && forwards.size() >= 1;
        if (!hasMessagesToForward) {
            WwLog.w(TAG, "buildForwardMessage", "getMessagesCount", (forwards != null ? forwards.size() : 0));
            return null;
        }
        forwardMessages.messages = new WwRichmessage.ForwardMessage[forwards.size()];
        forwardMessages.messages = forwards.toArray(forwardMessages.messages);
        forwardMessages.isHistoryForward = hasTitle;
        if (name != null) {
            forwardMessages.messageTitle = name.getBytes();
        }
        final Message newMessage = Message.NewMessage();
        WwMessage.Message messageInfo = new WwMessage.Message();
        messageInfo.content = MessageNano.toByteArray(forwardMessages);
        // 合并转发消息
        messageInfo.contentType = 4;
        newMessage.setInfo(messageInfo);
        return newMessage;
    }

    public boolean mergeForwardMessage(final Activity activity, final long conversationId, final List<MessageItem> forwardItems, SendExtraInfo sendExtraInfo) {
        return mergeForwardMessage(activity, conversationId, forwardItems, true, null, sendExtraInfo);
    }

    /**
     * Unsupported items are removed from the caller's own list in place, so the caller sees the
     * filtered list afterwards; if nothing supported is left, this returns false and sends
     * nothing.
     */
    public boolean mergeForwardMessage(final Activity activity, final long conversationId, final List<MessageItem> forwardItems, final boolean showEbookTips, String name, SendExtraInfo sendExtraInfo) {
        if (WwUtil.isEmpty(forwardItems)) {
            return false;
        }
        Iterator<MessageItem> iterator = forwardItems.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isSupportForward()) {
                iterator.remove();
            }
        }
        if (WwUtil.isEmpty(forwardItems)) {
            return false;
        }
        // The SaaS origin flag is taken from the first remaining item only.
        if (forwardItems.size() > 0 && forwardItems.get(0) != null && sendExtraInfo != null) {
            MessageItem messageItem = forwardItems.get(0);
            sendExtraInfo.isForwardFromSaas = messageItem.getMessage().isSaasMessage();
        }

        // 如果是单条消息转发，直接转发过去
        if (1 == forwardItems.size() && !showEbookTips) {
            boolean sendRet = forwardMessage(activity, conversationId, forwardItems.get(0), sendExtraInfo);
            return sendRet;
        }

        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        long totalSize = 0;
        boolean ebookError = false;
        boolean videoError = false;
        boolean fileError = false;

        if (conversationItem == null) {
            WwLog.w(TAG, "mergeForwardMessage", "conversation is null");
            return false;
        }

        // Only file-like and video content types are checked; every other type adds nothing to the
        // size flags or totalSize.
        for (MessageItem item : forwardItems) {
            switch (item.getContentType()) {
                case 7:
                case 8:
                case 14:
                case 15:
                case 19:
                case 20:
                case 48:
                case 49: {
                    WwRichmessage.FileMessage fileContent = item.getFileContent();
                    if (fileContent != null) {
                        totalSize = fileContent.size;
                        // 100MB
                        fileError = fileContent.size > 104857600L;
                        int contentType = item.getContentType();
                        if (contentType == 7 || contentType == 14 ||
                                contentType == 19 || contentType == 48) {
                            // 6MB
                            ebookError = fileContent.size > 6291456L;
                        }
                    }
                    break;
                }
                case 5:
                case 17:
                case 22:
                case 23:
                case 51: {
                    WwRichmessage.VideoMessage videoMessage = item.getVideoMessage();
                    if (videoMessage != null) {
                        // 20MB
                        videoError = videoMessage.size > 20971520L;
                    }
                    break;
                }
            }
        }

        //外部群种一些资源判断是否超出大小
        if (ConversationEngine.getInstance().isExternal(conversationId)) {
            if (showExceedFileSizeDialog(activity, fileError, videoError, ebookError)) {
                return false;
            }
        }

        //限制了大小，就暂不转发，进行提示
        if (MessageListFragment.isExceedMaxFileSize(activity, totalSize)) {
            return false;
        }

        final Message newMessage = buildForwardMessageItem(forwardItems, name, conversationId);
        // The toast appears as soon as the send is queued, before onResult reports the outcome.
        ToastUtil.showLongToastAtMainThread(R.string.has_sent);

        if (sendExtraInfo == null) {
            sendExtraInfo = new SendExtraInfo();
        }
        sendExtraInfo.setNeedAddNativeTag(false);
        sendMessage(conversationItem.getConversation(), newMessage, sendExtraInfo, new ISendMessageCallback() {

            @Override
            public void onProgress(Message message, long progress, long total) {
                MessageMockProgressEngine.getInstance().trigger(MessageItem.getMessageId(message), total);
                processFileUploadProgress(message, progress, total);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, Message message) {
                WwLog.i(TAG, "mergeForwardMessage", "onResult", errorCode);
                processFileUploadResult(message);
                switch (errorCode) {
                    // Codes 35 and 36 bring up the encrypt or decrypt prompt on the main thread
                    // instead of the normal forward notification.
                    case 35: {
                        WwLog.i(TAG, "LEC_FILE_NOT_EXIST_TO_ENCRYPT_CONV");
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageEncryptUtil.showEncryptAndForward(activity);
                            }
                        });
                        break;
                    }
                    case 36: {
                        WwLog.i(TAG, "LEC_FILE_NOT_EXIST_TO_NONENCRYPT_CONV");
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageEncryptUtil.showDecryptAndForward(activity);
                            }
                        });
                        break;
                    }
                    default: {
                        notifyForwardToConversation(ConversationItem.getConvsationId(conversation), errorCode);
                        break;
                    }
                }
            }
        });

        // Any accompanying rich text is sent after the merged message, using the same
        // SendExtraInfo, now marked serial.
        if (sendExtraInfo != null && sendExtraInfo.getRichMessage() != null) {
            sendExtraInfo.setSerialSend(true);
            sendTextualMessage(conversationItem.getId(), sendExtraInfo.getRichMessage(), sendExtraInfo, null);
        }

        return true;
    }

    public void clearMessageList(long conversationId) {
        mMessageCache.remove(Long.valueOf(conversationId));
        WwLog.i(TAG, "clearMessageList conversationId: ", conversationId);
    }

    public static MessageItem getTempMessageItem(long localId, int subId) {
        return getTempMessageItem(0, localId, subId);
    }

    public static void setTempMessageItem(MessageItem messageItem) {
        sTempMessageItem = messageItem;
    }

    public static MessageItem getTempMessageItem() {
        return sTempMessageItem;
    }

    /**
     * Every call overwrites and returns the same shared static instance, so an item from an
     * earlier call changes too; do not keep it as a distinct object.
     */
    public static MessageItem getTempMessageItem(long remoteId, long localId, int subId) {
        sTempMessageItem.setRemoteId(remoteId);
        sTempMessageItem.setLocalId(localId);
        sTempMessageItem.setSubId(subId);

        return sTempMessageItem;
    }

    public static boolean hasClockMessage(WwRichmessage.RichMessage richMessage) {
        if (richMessage == null) {
            return false;
        }

        boolean hasClockMessage = false;

        // The loop stops at the first entry of content type 8.
        for (int i = 0, length = richMessage.messages.length; i < length && !hasClockMessage; i++) {
            if (richMessage.messages[i].contentType == 8) {
                hasClockMessage = true;
            }
        }

        return hasClockMessage;
    }

    // 如果所有具有文本性质的节点都为空，则返回true
    public static boolean isEmptyTextualRichmessage(WwRichmessage.RichMessage richMsg) {
        if (richMsg == null) {
            return true;
        }

        boolean emptyInText = true;

        for (int i = 0, length = richMsg.messages.length; i < length && emptyInText; i++) {
            WwRichmessage.Message msg = richMsg.messages[i];

            switch (msg.contentType) {
                case 0:
                case 3: {
                    try {
                        WwRichmessage.TextMessage text = WwRichmessage.TextMessage.parseFrom(msg.data);
                        if (TextUtils.getTrimmedLength(StringUtil.getStringFromUTF8ByteString(text.content)) > 0) {
                            emptyInText = false;
                        }
                    } catch (Exception e) {
                        WwLog.w(TAG, "isEmptyTextualRichmessage", msg.contentType, e);
                    }
                    break;
                }

                case 5: {
                    try {
                        WwRichmessage.AtMessage at = WwRichmessage.AtMessage.parseFrom(msg.data);
                        if (at.uin > -1) {
                            emptyInText = false;
                        }
                    } catch (Exception e) {
                        WwLog.w(TAG, "isEmptyTextualRichmessage", msg.contentType, e);
                    }
                    break;
                }

                default: {
                    break;
                }
            }
        }

        return emptyInText;
    }

    public static WwMessage.ExtraContent buildExtraContent(WwMessage.ExtraClockMessage extraClockMessage) {
        WwMessage.ExtraContent extraContent = new WwMessage.ExtraContent();
        extraContent.setExtension(WwMessage.eXTRACLOCK, extraClockMessage);
        return extraContent;
    }

    public static WwMessage.ExtraClockMessage buildExtraClockMessage(long time) {
        WwMessage.ExtraClockMessage extraClockMessage = new WwMessage.ExtraClockMessage();
        // The cast keeps only the low 32 bits, so time must fit in an int to be stored unchanged.
        extraClockMessage.clockTimeStamp = (int) time;
        return extraClockMessage;
    }

    /**
     * Returns null when the mark is absent, not the original text, so callers test with hasMark
     * first, as buildTextualMessage does.
     */
    public static CharSequence clearMark(CharSequence text, CharSequence target) {
        CharSequence result = null;

        if (hasMark(text, target)) {
            result = TextUtils.replace(text, new String[]{target.toString()}, new CharSequence[]{""});
        }

        return result;
    }

    public static CharSequence clearReceiptionMark(CharSequence text) {
        return clearMark(text, getReceiptionMark());
    }

    public static CharSequence clearAnonymousMark(CharSequence text) {
        return clearMark(text, getAnonymousMark());
    }

    public static String getClockMark(long ts) {
        return TextUtils.concat("\ufff4", String.valueOf(ts), "\ufff0").toString();
    }

    public static String getReceiptionMark() {
        return StringUtil.toString(TextUtils.concat("\ufff1", "\ufff0"));
    }

    public static String getAnonymousMark() {
        return StringUtil.toString(TextUtils.concat("\ufff2", "\ufff0"));
    }

    public static boolean hasReceiptionMark(CharSequence text) {
        return hasMark(text, getReceiptionMark());
    }

    public static boolean hasAnonymousMsg(CharSequence text) {
        return hasMark(text, getAnonymousMark());
    }

    public static boolean hasMark(CharSequence text, CharSequence target) {
        boolean result = false;

        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(target)) {
            int index = TextUtils.indexOf(text, target);
            if (index > -1) {
                result = true;
            }
        }

        return result;
    }

    // 这个接口只针对文本内容做处理
    public static WwRichmessage.RichMessage buildTextualMessage(CharSequence text) {
        return buildTextualMessage(text, null);
    }

    // 这个接口只针对文本内容做处理
    public static WwRichmessage.RichMessage buildTextualMessage(CharSequence text, SendExtraInfo sendExtra) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // The receipt and anonymous marks are stripped before the spans are read, and they are
        // recorded on sendExtra only when sendExtra is non-null.
        if (hasReceiptionMark(text)) {
            text = clearReceiptionMark(text);
            if (sendExtra != null) {
                sendExtra.setReceiption(true);
            }
        }
        if (hasAnonymousMsg(text)) {
            text = clearAnonymousMark(text);
            if (sendExtra != null) {
                sendExtra.setIsAnonymousMsg(true);
            }
        }

        WwRichmessage.RichMessage richMessage = new WwRichmessage.RichMessage();

        SpannableStringBuilder utext = SpannableStringBuilder.valueOf(text);
        DynamicDrawableSpan[] dda = utext.getSpans(0, utext.length(), DynamicDrawableSpan.class);
        DynamicDrawableSpan[] spans = StringUtil.getDrawableSpans(utext);

        int end = 0;
        CharSequence textual = null;
        String url = "";
        List<WwRichmessage.Message> messages = new ArrayList<WwRichmessage.Message>();
        for (int i = 0, len = (spans == null ? 0 : spans.length); i < len; i++) {
            if (spans[i] instanceof EmojiconSpan) {
            } else {
                final int start = utext.getSpanStart(spans[i]);
                final int spanEnd = utext.getSpanEnd(spans[i]);
                // Zero-length or inverted spans are skipped and leave end unchanged, so the text
                // they cover is emitted with the next chunk.
                if (spanEnd <= start) {
                    continue;
                }

                if (end < start && start <= utext.length()) {
                    textual = utext.subSequence(end, start);
                } else {
                    textual = null;
                }

                if (textual != null && textual.length() > 0) {
                    WwRichmessage.TextMessage textMessage = new WwRichmessage.TextMessage();
                    textMessage.content = textual.toString().getBytes();

                    WwRichmessage.Message message = new WwRichmessage.Message();
                    message.contentType = 0;
                    message.data = MessageNano.toByteArray(textMessage);

                    messages.add(message);
                }

                url = start < spanEnd && spanEnd <= utext.length() ? String.valueOf(utext.subSequence(start, spanEnd)) : "";

                WwRichmessage.Message object = new WwRichmessage.Message();
                if (url.startsWith("\ufff3") && url.length() > 2) {
                    String uinstr = url.substring(1, url.length() - 1);
                    WwLog.i(TAG, "buildTextualMessage", 5, url, uinstr);
                    if (StringUtil.isNumeric(uinstr)) {
                        final long userId = Long.valueOf(uinstr);
                        final String userName = ConversationEngine.getInstance().getUserName(userId, 0, true);

                        // @的名字后追加空格
                        WwRichmessage.AtMessage atMessage = new WwRichmessage.AtMessage();
                        atMessage.uin = userId;
                        // The trailing space after the name is part of the stored @ name.
                        atMessage.name = (userName + " ").getBytes();

                        object.contentType = 5;
                        object.data = MessageNano.toByteArray(atMessage);
                        messages.add(object);
                    }
                } else {
                    if (url.startsWith("[")) {
                        WwRichmessage.TextMessage textMessage = new WwRichmessage.TextMessage();
                        textMessage.content = url.getBytes();

                        object.contentType = 3;
                        object.data = MessageNano.toByteArray(textMessage);
                        WwLog.i(TAG, "buildTextualMessage", 3, url);
                    } else if (url.startsWith("\ufff4") && url.length() > 2) {
                        // 时钟标记，取出其中的时间戳
                        String uinstr = url.substring(1, url.length() - 1);
                        if (TextUtils.isDigitsOnly(uinstr)) {
                            int value = Integer.valueOf(uinstr);
                            if (sendExtra != null) {
                                sendExtra.setTimestamp(value);
                            }
                        }
                        WwLog.i(TAG, "buildTextualMessage", "timestamp", uinstr);
                    } else {
                        WwRichmessage.TextMessage textMessage = new WwRichmessage.TextMessage();
                        textMessage.content = url.getBytes();

                        object.contentType = 0;
                        object.data = MessageNano.toByteArray(textMessage);
                        WwLog.i(TAG, "buildTextualMessage", 0, url);
                    }
                    messages.add(object);
                }

                // end marks how much of the text has been consumed; anything after the last span
                // is emitted as a final type-0 chunk below.
                end = spanEnd;
            }
        }

        if (end < utext.length()) {
            textual = utext.subSequence(end, utext.length());
        } else {
            textual = null;
        }

        if (textual != null && textual.length() > 0) {
            WwRichmessage.TextMessage textMessage = new WwRichmessage.TextMessage();
            textMessage.content = textual.toString().getBytes();

            WwRichmessage.Message message = new WwRichmessage.Message();
            message.contentType = 0;
            message.data = MessageNano.toByteArray(textMessage);

            messages.add(message);

            WwLog.i(TAG, "buildTextualMessage3", 0, textual, end, utext.length());
        }

        richMessage.messages = new WwRichmessage.Message[messages.size()];
        richMessage.messages = messages.toArray(richMessage.messages);
        return richMessage;
    }

    public void newReadBurnMessageOpreate(Message message, int type, ICommonResultCallback callback) {
        getConversationService().NewReadBurnMessage(message, type, callback);
    }

    public void checkReadBurnMessageHasRead(Message message) {
        getConversationService().CheckReadBurnMessageHasRead(message);
    }

    public void doRevoke(Message message, final IRevokeMessageCallback callback) {
        // Wraps the callback only to log the result; a null callback is allowed.
        getConversationService().RevokeMessage(message, new IRevokeMessageCallback() {
            @Override
            public void onResult(int errorCode, Message message) {
                WwLog.i(TAG, "doRevoke", "onResult", errorCode, MessageItem.getMessageId(message));
                if (callback != null) {
                    callback.onResult(errorCode, message);
                }
            }
        });
    }

    public static void revokeByAck(Message message, final IRevokeMessageCallback callback) {
        getConversationService().RevokeMessageByAck(message, callback);
    }

    /**
     * Returns true when the conversation is no longer available; the dialog is shown only if
     * context is non-null, and its text depends on whether the user left on their own.
     */
    public static boolean checkSelfExit(Context context, long conversationId) {
        boolean exit = !ConversationEngine.getInstance().isAvailable(conversationId);
        if (exit && context != null) {
            if (ConversationEngine.getInstance().isExitBySelf(conversationId)) {
                DialogUtil.showCommonDialog(context, WwUtil.getString(R.string.message_send_in_exit_byself), null, WwUtil.getString(R.string.common_ok), null);
            } else {
                DialogUtil.showCommonDialog(context, WwUtil.getString(R.string.message_send_in_exit), null, WwUtil.getString(R.string.common_ok), null);
            }
        }

        return exit;
    }

    public static IMessageItemDefine.MessageID getPreviewingMessage() {
        return sMessagePreviewing;
    }

    /**
     * A single shared record holds the previewing message; setting it replaces the previous one.
     */
    public static void setPreviewingMessage(long localId, int subId) {
        sMessagePreviewing.setLocalId(localId);
        sMessagePreviewing.setSubId(subId);
    }

    public static void clearPreviewingMessage() {
        sMessagePreviewing.setDefault();
    }

    public void AddClock(Conversation conversation, Message message, long executetime, final WwRichmessage.RichMessage richMessage, final IAddMessageAlertCallback callback) {
        // executetime is in milliseconds since the epoch, as Date expects.
        Date date = new Date(executetime);
        String json = richMessage == null ? "" : new String(MessageNano.toByteArray(richMessage));

        WwLog.i(TAG, "AddClock", conversation, message, executetime);
        getConversationService().AddMessageAlert(conversation, message, date, json, new IAddMessageAlertCallback() {

            @Override
            public void onResult(int ret) {
                WwLog.i(TAG, "AddClock", "onResult", "errorCode", ret);

                // 消息已过期
                if (ret == 700) {
                    ToastUtil.showLongToastAtMainThread(R.string.message_list_message_expired);
                }

                if (callback != null) {
                    callback.onResult(ret);
                }
            }
        });
    }

    public void CancelMessageAlert(Message message, final ICancelMessageAlertCallback callback) {
        WwLog.i(TAG, "CancelMessageAlert", message);
        // message and its info must be non-null, because the conversation id is read from them
        // before the call.
        getConversationService().CancelMessageAlert(message, message.getInfo().conversationId, new ICancelMessageAlertCallback() {

            @Override
            public void onResult(int ret) {
                WwLog.i(TAG, "CancelMessageAlert", "onResult", "errorCode", ret);

                // 提醒已过期
                if (ret == 700) {
                    ToastUtil.showLongToastAtMainThread(R.string.message_list_clock_expired);
                }

                if (callback != null) {
                    callback.onResult(ret);
                }
            }
        });
    }

}
