package com.tencent.wework.msg.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Handler.Callback;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.model.MutablePair;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.ChatApplyActivity;
import com.tencent.wework.contact.controller.FavoriteContactListActivity;
import com.tencent.wework.enterprise.todo.calendar.utils.CalendarUtil;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.ConversationItem.ConversationID;
import com.tencent.wework.msg.model.IMessageItemDefine.MessageID;
import com.tencent.wework.msg.model.IMessageManagerDefine.CheckSendMessageResult;
import com.tencent.wework.msg.model.IMessageManagerDefine.ICheckSendMessageCallback;
import com.tencent.wework.msg.utils.MessageConvertUtil;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.callback.ICommonBooleanCallback;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ILocalSendMessageCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CommonNativeCallback;
import com.tencent.weworklocal.foundation.logic.ProfileSettings;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.RTXReplaceProtocol;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage.RichMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Action;

/**
 * 负责处理消息的协议，如发送中的消息列表之类的需要后台处理的逻辑
 */
@SuppressLint("NewApi")
public class MessageManager implements Callback, ITPFEventListener {
    private static String TAG = "MessageManager";


    public static interface ISendMessageDelegate {
        /**
         * 检查是否终止发送
         */
        boolean abort(Message message, Conversation conversation, Collection<User> purpuseUsers,
                      boolean checkAuthority);

        /**
         * 对消息做过滤处理
         */
        boolean filter(Message message);
    }

    private Handler mHandler;
    /**
     * 正在发送的消息 <br>
     * 以ConversationID为key <br>
     * 一个key对应多条消息 <br>
     */
    private Map<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>> mSendingCache;

    /**
     * 消息的回调 <br>
     * 以 MessageID 为key; <br>
     * 以弱引用持有发送消息结果的回调
     */
    private HashMap<MessageID, WeakReference<ISendMessageCallback>> mSendingCallbacks;

    /**
     * 不支持的消息
     */
    private HashMap<MessageID, Object> mUnsupportMessgPool;

    /**
     * 按类型存放的ISendMessageDelegate列表
     */
    private static SparseArray<List<ISendMessageDelegate>> sendMessageDelegate = new SparseArray<List<ISendMessageDelegate>>();

    /**
     * 与chat apply相关的系统消息的文本
     *
     * @param type 类型，1090~1094
     * @return 系统消息的超链接文本
     */

    public SpannableStringBuilder getChatApplySystemInfoMessage(final Context context, final int type,
                                                                final long beAppliedVid) {
        String startTag = "";
        String endTag = "";
        String content = "";
        switch (type) {
            case 1090:
                startTag = WwUtil.getString(R.string.apply_chat_system_info_Approved_start);
                endTag = WwUtil.getString(R.string.apply_chat_system_info_Approved_end);
                content = WwUtil.getString(R.string.contact_list_favorite_contact_entry);
                break;
            case 1091:
                startTag = WwUtil.getString(R.string.apply_chat_system_info_Notify);
                content = WwUtil.getString(R.string.contact_list_favorite_contact_entry);
                break;
            case 1092:
                startTag = WwUtil.getString(R.string.apply_chat_system_info_no_right);
                content = WwUtil.getString(R.string.chat_apply_title);
                break;
            case 1093:
                startTag = WwUtil.getString(R.string.apply_chat_system_info_room_expired);
                content = WwUtil.getString(R.string.chat_apply_title);
                break;
            case 1094:
                startTag = WwUtil.getString(R.string.apply_chat_system_info_wait_for_approve);
                break;
            default:
                break;
        }
        // The link covers only the content part, from startTag.length() up to startTag.length() +
        // content.length(). For 1094 and unknown types content is empty, so no characters are
        // clickable.
        SpannableStringBuilder spanableStr = new SpannableStringBuilder(startTag).append(content).append(endTag);
        spanableStr.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Clicks do nothing unless the context captured at build time is an Activity.
                if (context != null && context instanceof Activity) {
                    switch (type) {
                        case 1090:
                        case 1091:
                            ProfileSettings currentSetting = Application.getInstance().GetProfileManager().GetCurrentProfile()
                                    .getSettings();
                            // If the applied contact is not yet a favorite, a server refresh is
                            // requested before the favorites list opens. A vid of 0 skips the
                            // refresh.
                            if (beAppliedVid != 0L && !currentSetting.isContactFavorite(beAppliedVid)) {
                                currentSetting.UpdateFromServer();
                            }
                            WwUtil.startActivitySafely(FavoriteContactListActivity.createIntent(context));
                            break;
                        case 1092:
                        case 1093:
                            WwLog.i(TAG, "apply chat, vid:" + beAppliedVid);
                            if (beAppliedVid != 0L) {
                                WwUtil.startActivitySafely(
                                        ChatApplyActivity.createIntent(context, beAppliedVid, false));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(WwUtil.getColor(R.color.config_color_link));
                ds.setUnderlineText(false);
            }

        }, startTag.length(), startTag.length() + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableStr;
    }

    /**
     * 发送阅后即焚消息
     */
    public boolean sendReadBurnMessage(long conversationID, CharSequence plainText, String[] imageFilePaths,
                                       ISendMessageCallback callback) {
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationID);
        if (conversationItem == null) {
            return false;
        }
        ArrayList<WwRichmessage.Message> milist = new ArrayList<WwRichmessage.Message>();

        //图片
        if (imageFilePaths != null && imageFilePaths.length > 0) {
            WwRichmessage.FileMessage rfilemsg;
            WwRichmessage.Message rmsg;
            Point imgSize;
            for (String f : imageFilePaths) {
                imgSize = ImageUtils.getBitmapSize(f);
                rfilemsg = buildFileMessage(f, imgSize.x, imgSize.y, 0, false);
                // Paths whose file message cannot be built are skipped. If every path fails, the
                // burn message is still sent with no parts.
                if (rfilemsg != null) {
                    rmsg = new WwRichmessage.Message();
                    rmsg.contentType = 1;
                    rmsg.data = MessageNano.toByteArray(rfilemsg);
                    milist.add(rmsg);
                }
            }

        } else {
            //文字
            WwRichmessage.TextMessage rtextmsg = new WwRichmessage.TextMessage();
            rtextmsg.content = plainText.toString().getBytes();
            WwRichmessage.Message rmsg = new WwRichmessage.Message();
            rmsg.contentType = 0;
            rmsg.data = MessageNano.toByteArray(rtextmsg);
            milist.add(rmsg);
        }

        WwRichmessage.BurnMessage burnmsg = new WwRichmessage.BurnMessage();
        burnmsg.messages = new WwRichmessage.Message[milist.size()];
        burnmsg.messages = milist.toArray(burnmsg.messages);

        Message message = Message.NewMessage();
        WwMessage.Message msg = new WwMessage.Message();
        // Each part is typed inside the burn message (1 for an image file, 0 for text), and the
        // whole bundle is wrapped as type 202.
        msg.contentType = 202;
        msg.content = MessageNano.toByteArray(burnmsg);
        message.setInfo(msg);

        SendExtraInfo sei = new SendExtraInfo();
        sendMessage(conversationItem.getConversation(), message, sei, callback);
        // True only means the message was handed to sendMessage. The delivery result arrives
        // through the callback.
        return true;
    }

    public static void addSendMessageDelegate(int messageType, ISendMessageDelegate delegate) {
        try {
            List<MessageManager.ISendMessageDelegate> mm = sendMessageDelegate.get(messageType);
            if (mm == null) {
                mm = new ArrayList<MessageManager.ISendMessageDelegate>();
                sendMessageDelegate.put(messageType, mm);
            }
            // A delegate registered twice for the same type is kept once. The comparison uses
            // equals.
            if (!mm.contains(delegate)) {
                mm.add(delegate);
            }
        } catch (Exception e) {
            android.util.Log.w(MessageManager.TAG, "addSendMessageDelegate err:", e);
        }
    }

    public static void removeSendMessageDelegate(int messageType, ISendMessageDelegate delegate) {
        try {
            List<MessageManager.ISendMessageDelegate> mm = sendMessageDelegate.get(messageType);
            if (mm != null) {
                mm.remove(delegate);
            }
        } catch (Exception e) {
            android.util.Log.w(MessageManager.TAG, "removeSendMessageDelegate err:", e);
        }
    }

    /**
     * This removes the delegate from every type's list. Lists that become empty stay in the array.
     */
    public static void removeSendMessageDelegate(ISendMessageDelegate delegate) {
        int len = sendMessageDelegate.size();
        for (int i = 0; i < len; i++) {
            List<MessageManager.ISendMessageDelegate> mm = sendMessageDelegate.valueAt(i);
            if (mm != null) {
                mm.remove(delegate);
            }
        }
    }

    /**
     * 添加不支持的类型
     *
     */
    public void addUnsupportedMessage(MessageID messgID, Object obj) {
        if (mUnsupportMessgPool == null) {
            mUnsupportMessgPool = new HashMap<MessageID, Object>();
        }
        // Null ids or objects are ignored. A second object for the same id replaces the first.
        if (messgID != null && obj != null) {
            mUnsupportMessgPool.put(messgID, obj);
        }
    }

    /**
     * 构建会议消息
     */
    private RTXReplaceProtocol.WWMeetingMsg buildMeetingMessage(RTXReplaceProtocol.MeetingInfo meetingInfo) {
        RTXReplaceProtocol.WWMeetingMsg msg = new RTXReplaceProtocol.WWMeetingMsg();
        // The card is set inside try, so if setting the extension throws, a message with extType
        // 101 but no card is returned.
        msg.extType = 101;
        try {

            RTXReplaceProtocol.WWMeetingCardMsg cardMsg = new RTXReplaceProtocol.WWMeetingCardMsg();
            cardMsg.info = meetingInfo;
            msg.setExtension(RTXReplaceProtocol.card, cardMsg);
        } catch (Exception e) {
            WwLog.w("WwLog", "buildMeetingMessage:", e);
        }
        return msg;
    }

    public boolean sendMeetingMessage(Context context, long conversationID, RTXReplaceProtocol.MeetingInfo meetingInfo) {
        // Meeting messages default to message type 87.
        return sendMeetingMessage(context, 87, conversationID, meetingInfo);
    }

    /**
     * 发送会议消息
     *
     * @param msgType 消息类型
     */
    public boolean sendMeetingMessage(Context context, int msgType, long conversationID,
                                      final RTXReplaceProtocol.MeetingInfo meetingInfo) {
        RTXReplaceProtocol.WWMeetingMsg wwMeetingMsg = buildMeetingMessage(meetingInfo);
        if (wwMeetingMsg == null)
            return false;

        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationID);
        if (conversationItem == null) {
            return false;
        }

        WwMessage.Message message = new WwMessage.Message();
        message.contentType = msgType;
        message.content = MessageNano.toByteArray(wwMeetingMsg);

        Message msg = Message.NewMessage();
        msg.setInfo(message);

        sendMessage(context, conversationItem.getConversation(), msg, null, new ISendMessageCallback() {

            @Override
            public void onResult(int errorCode, Conversation conversation, Message message) {
                // Only successful sends are counted. The boolean returned below reflects the
                // hand-off, not this result.
                if (errorCode == 0) {
                    SS.addCommonRecordPbByVid(79505324, "invite_resend", 1);
                }
            }

            @Override
            public void onProgress(Message message, long completeCount, long totalCount) {
            }
        });
        return true;
    }

    private final void clearSendingCache() {
        if (mSendingCache != null) {
            mSendingCache.clear();
        }
    }

    /**
     * 添加消息到正在发送的列表
     */
    private final void addSendingCache(Context context, Conversation conversation, Message message,
                                       ISendMessageCallback messageCallback) {
        // Null input is only logged. The message is not queued and its callback is never
        // registered.
        if (conversation == null || message == null) {
            WwLog.w(TAG, "addSendingCache error");
            return;
        }
        // 将会话添加到正在发送的会话列表
        if (mSendingCache == null) {
            mSendingCache = new HashMap<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>>();
        }

        if (mSendingCallbacks == null) {
            mSendingCallbacks = new HashMap<MessageID, WeakReference<ISendMessageCallback>>();
        }

        // 添加待发送的消息数据
        ConversationID conversationID = new ConversationID(conversation);
        MutablePair<Conversation, List<Message>> mutablePair = mSendingCache.get(conversationID);
        if (mutablePair == null) {
            mutablePair = new MutablePair<Conversation, List<Message>>(conversation, new ArrayList<Message>());
            mSendingCache.put(conversationID, mutablePair);
        }
        // Messages are kept per conversation in the order they were queued.
        mutablePair.second.add(message);

        // This debounces the flush. Any pending what=100 is dropped and a new one is posted 100 ms
        // later, so a burst of queued messages produces one dispatch after the last add.
        mHandler.removeMessages(100);
        android.os.Message msg = mHandler.obtainMessage();
        msg.what = 100;
        // The context is held weakly so a queued send does not keep an Activity alive; it may be
        // gone when the delayed message runs.
        msg.obj = new WeakReference<Context>(context);
        mHandler.sendMessageDelayed(msg, 100);

        MessageID mid = new MessageID(message.getInfo().id, 0L);
        // Callbacks are held only weakly, so a caller that keeps no other reference to its
        // callback may never get the result. A later message with the same id replaces the earlier
        // entry, because the second part of the key is always 0.
        WeakReference<ISendMessageCallback> wreference = new WeakReference<ISendMessageCallback>(messageCallback);
        mSendingCallbacks.put(mid, wreference);
    }

    /**
     * 按照对话的顺序发送消息
     */
    private static void sendMessageSerial(Context context, Conversation conversation, Message message,
                                          ISendMessageCallback callback) {
        WwLog.v(TAG, "sendMessageSerial conversation",
                ConversationID.getTemp(conversation), "message",
                MessageID.getMessageID(message));
        // This only queues the message and schedules the flush. No send happens on this call.
        getInstance().addSendingCache(context, conversation, message, callback);
    }

    /**
     * 发送消息，必要时先对该消息进行检测
     *
     * @param conversation     会话信息
     * @param message          消息信息
     * @param callback         消息发送结果回调
     */
    public static void sendMessage(
            Context context,
            Conversation conversation,
            Message message,
            SendExtraInfo sendExtraInfo,
            final ISendMessageCallback callback) {
        final boolean isProfileExist = MK.service(IAccount.class).isProfileExist();
        // Without a profile every pending serial send in the shared cache is discarded, and the
        // callback is not called.
        if (!isProfileExist) {
            WwLog.i(TAG, "sendMessage", "isProfileExist false");
            getInstance().clearSendingCache();
            return;
        }

        if (sendExtraInfo != null && message != null) {
            WwLog.v(TAG, "sendMessage mMessageSourceType",
                    sendExtraInfo.mMessageSourceType, "MessageID",
                    MessageItem.getMessageID(message));
            message.SetSourceType(sendExtraInfo.mMessageSourceType);
        }

        if (message != null && MessageManagerDebug.sDebugForceReadState != null
                && MessageManagerDebug.sDebugForceReadState) {
            WwMessage.Message imMessage = message.getInfo();
            if (imMessage != null) {
                // 调试时强制设置已读标志
                imMessage.flag |= 0x20002;
                message.setInfo(imMessage);
            }
        }

        // 替换带预约信息的消息
        Message appointMessage = null;
        // Appointment replacement needs a non-null sendExtraInfo that is not already marked as an
        // appointment message. With null sendExtraInfo the message is sent as given.
        if (sendExtraInfo != null && !sendExtraInfo.isIsAppointMsg()) {
            Message message1 = replaceAppointMessage(message);
            if (message1 != null) {
                appointMessage = message1;
            }
        }

        // Exactly one path is taken from here: serial queueing, check then send, or a direct send.
        // Each path prefers the appointment copy when one was built.
        if (sendExtraInfo != null && sendExtraInfo.isSerialSend()) {
            Message sendMessage = appointMessage;
            if (sendMessage == null) {
                sendMessage = message;
            }
            sendMessageSerial(context, conversation, sendMessage, callback);
            return;
        }
        if (!MessageForwardHelper.getInstance().hasChecked() && (sendExtraInfo == null || sendExtraInfo.isNeedChedk())) {
            Message sendMessage = appointMessage;
            if (sendMessage == null) {
                sendMessage = message;
            }
            checkSendMessage(context, conversation, sendMessage, sendExtraInfo,
                    new ICheckSendMessageCallback() {

                        @Override
                        public void onCheckSendMessage(int errorCode, CheckSendMessageResult checkResult) {
                            if (errorCode != 0) {
                                if (callback != null) {
                                    // On a failed check the callback gets the caller's original
                                    // message, not the appointment copy.
                                    callback.onResult(errorCode, conversation, message);
                                }
                                return;
                            }

                            // After a passing check, only the first message of the result is sent,
                            // and it goes to the conversation chosen by the check.
                            MessageManager.doSendMessage(context, checkResult.getDestConvsation(),
                                    WwUtil.getFirstOne(checkResult.getMessageList()), callback);

                        }
                    });
        } else {

            Message sendMessage = appointMessage;
            if (sendMessage == null) {
                sendMessage = message;
            }
            doSendMessage(context, conversation, sendMessage, callback);
        }
    }


    //转发本地文件消息，如图片
    public static boolean forwardFileMessageByLocalPath(final Context context, User[] users, final List<String> localFileList, final SendExtraInfo sendExtraInfo, final ICommonConversationOperateCallback callback) {
        Log.d(TAG, "forwardFileMessageByLocalPath()", WwUtil.getSize(users), WwUtil.getSize(localFileList));
        // False only for empty users or files. True means conversation creation has started, not
        // that anything was sent.
        if (WwUtil.isEmpty(users) || WwUtil.isEmpty(localFileList)) {
            return false;
        }
        ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {

            @Override
            public void onResult(int errorCode, Conversation _conversation, String errMsg) {
                Log.w(MessageManager.TAG, "forwardFileMessageByLocalPath() users create conv erro:", errorCode);

                // Error 6 is treated like 0, so a usable returned conversation still gets the
                // files. sendExtraInfo must be non-null here.
                if ((0 == errorCode || 6 == errorCode) && _conversation != null && _conversation.getInfo() != null) {
                    final Conversation[] nowConversation = new Conversation[]{_conversation};
                    ConversationEngine.getInstance().updateConversationCache(nowConversation);
                    RichMessage richMessage = sendExtraInfo.getRichMessage();
                    // The rich text is detached first so that each file send does not carry it. It
                    // is then sent once, after all files, with the same sendExtraInfo.
                    sendExtraInfo.setRichMessage(null);

                    for (String imagePath : localFileList) {
                        MessageManager.getInstance().sendFileMessage(context, nowConversation[0].getInfo().id, imagePath, false, sendExtraInfo);
                    }
                    if (richMessage != null) {
                        sendTextualMessage(nowConversation[0].getInfo().id, richMessage, sendExtraInfo, null);
                    }

                } else {
                    ToastUtil.showLongToastAtMainThread(TextUtils.isEmpty(errMsg) ?
                            WwUtil.getString(R.string.common_create_failed) : errMsg);
                }

                // The caller's callback runs in both branches, with the creation errorCode rather
                // than any send result.
                if (callback != null) {
                    callback.onResult(errorCode, _conversation, errMsg);
                }
            }
        });
        return true;
    }

    /**
     * 检测发送消息
     *
     * @param callback 检测结果回调
     */
    public static void checkSendMessage(final Context context,
                                        Conversation conversation,
                                        Message message,
                                        final SendExtraInfo sendExtraInfo,
                                        final ICheckSendMessageCallback callback) {
        if (conversation == null || message == null) {
            // A null conversation or message gives error 1 with an empty result. The callback must
            // be non-null.
            callback.onCheckSendMessage(1, new CheckSendMessageResult());
            return;
        }

        // The single conversation and message are wrapped as a one-entry map, so the general check
        // runs with an empty purpose-user list.
        Map<ConversationID, MutablePair<Conversation, List<Message>>> conversationMap = WwUtil.toMap(new ConversationID(conversation), new MutablePair<Conversation, List<Message>>(conversation, WwUtil.toList(message)));

        ArrayList<User> purposeUserList = new ArrayList<User>();

        checkSendMessage(context, purposeUserList, conversationMap, sendExtraInfo, callback);
    }


    /**
     * 执行发送消息
     */
    public static void doSendMessage(final Context context,
                                     final Conversation conversation,
                                     final Message message,
                                     final ISendMessageCallback callback) {
        final boolean isProfileExist = MK.service(IAccount.class).isProfileExist();
        // Without a profile, or with a null conversation or message, this returns without ever
        // calling the callback.
        if (!isProfileExist || conversation == null || message == null) {
            WwLog.i(TAG, "doSendMessage isProfileExist false");
            return;
        }

        WwLog.i(TAG, "doSendMessage ConversationID", ConversationID.getTemp(conversation),
                "MessageID", MessageItem.getMessageID(message),
                "type", MessageItem.getMessageType(message), "flag", Integer.toHexString(MessageItem.getFlag(message)));
        // Conversion runs first and the actual SendMessage happens only in its continuation.
        // Nothing is sent until start() is called.
        MessageConvertUtil.convertMessage(message, conversation).then((Action<Message>) messageResult -> {
                getConversationService().SendMessage(
                        conversation, messageResult,
                        new ILocalSendMessageCallback() {

                            @Override
                            public void onProgress(
                                    Message message,
                                    long completeCount,
                                    long totalCount) {
                                if (callback != null) {
                                    callback.onProgress(message, completeCount, totalCount);
                                }
                            }

                            @Override
                            public void onBeforeNet(final int errorCode, final Conversation sendingConversation, Message sendingMessage, final CommonNativeCallback nativeCallback) {
                                WwLog.i(TAG, "onBeforeNet, errorCode: " + errorCode + ", message: " + message);

                                // 敏感词检测
                                getConversationService().CheckMessageMatchSensitiveWords(message.getInfo(), new ICommonBooleanCallback() {
                                    @Override
                                    public void onResult(boolean needToInterpt) {
                                        WwLog.i(TAG, "checkMessageMatchSensitiveWords : ", needToInterpt, " callback null ? ", nativeCallback == null);
                                        if (needToInterpt) {
                                            // 命中敏感词，回调错误码1，并在本地插入敏感词提示消息
                                            nativeCallback.callBack(1, null);
                                            Threads.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getConversationService().addLocalMessage(conversation, getSensitiveControlMessage());
                                                }
                                            }, 500);
                                        } else {
                                            // No hit, so the native layer's own errorCode is
                                            // passed through unchanged.
                                            nativeCallback.callBack(errorCode, null);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onResult(final int errorCode,
                                                 final Conversation conversation,
                                                 final Message message) {
                                WwLog.i(TAG, "doSendMessage()->onResult:", errorCode,
                                        "ConversationID", ConversationID.getTemp(conversation),
                                        "Message");
                                //强制拉取消息详细内容
                                if (message != null) {
                                    // Failures while fetching the full info are ignored so that
                                    // the result still reaches the callback.
                                    try {
                                        message.requestInfo();
                                    } catch (Throwable e) {
                                    }
                                }

                                // Only 27 and 28 raise a toast here. The callback is called
                                // afterwards for every code.
                                switch (errorCode) {
                                    case 27:
                                        ToastUtil.showLongToastAtMainThread(R.string.group_mgr_send_message_failed_for_forbidden_all);
                                        break;
                                    case 28:
                                        ToastUtil.showLongToastAtMainThread(R.string.group_mgr_send_message_failed_for_forbidden_person);
                                        break;
                                }

                                if (callback != null) {
                                    callback.onResult(errorCode, conversation, message);
                                }

                                if (conversation != null && conversation.getInfo() != null
                                        && conversation.getInfo().remoteId == 1688850522843493L) {
                                    SS.addCommonRecordCount(SS.EmCountReportItem.KEFUMSG_VID, 1);// 统计客服消息条数
                                }
                            }
                        });
        }).start();
    }

    public static Message replaceAppointMessage(Message message) {
        if (message == null)
            return null;
        Message message1 = null;
        WwMessage.Message msg = null;
        try {
            // The info is serialized and parsed back into a separate object, so removing the
            // extension and rewriting the content below leaves the caller's message unchanged.
            msg = WwMessage.Message.parseFrom((byte[]) WwMessage.Message
                    .toByteArray(message.getInfo()).clone());
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
        if (msg != null && msg.extraContent != null
                && msg.extraContent
                .hasExtension(WwMessage.makeAppointment)) {
            WwMessage.ExtraMakeAppointmentMsg extraMakeAppointmentMsg = msg.extraContent
                    .getExtension(WwMessage.makeAppointment);
            // The appointment extension is cleared on the copy so the rewritten message does not
            // carry it again.
            msg.extraContent.setExtension(
                    WwMessage.makeAppointment, null);
            if (extraMakeAppointmentMsg != null) {
                String contentTitle = CalendarUtil.Companion.getAppointmentTimeInfo((int)extraMakeAppointmentMsg.time);
                try {
                    if (msg.content != null) {
                        RichMessage richMessage = RichMessage.parseFrom(msg.content);
                        if (richMessage != null) {
                            WwRichmessage.Message textBodyMessage = new WwRichmessage.Message();
                            textBodyMessage.contentType = 0;
                            WwRichmessage.TextMessage textBody = new WwRichmessage.TextMessage();
                            textBody.content = com.tencent.android.support.util.StringUtil.utf8Bytes(contentTitle);
                            textBodyMessage.data = MessageNano.toByteArray(textBody);
                            List<WwRichmessage.Message> msgs = WwUtil.toList(richMessage.messages);
                            // The appointment time text is inserted as a text part (contentType 0)
                            // ahead of all existing rich parts.
                            msgs.add(0, textBodyMessage);
                            richMessage.messages = new WwRichmessage.Message[msgs.size()];
                            richMessage.messages = msgs.toArray(richMessage.messages);
                            msg.content = MessageNano.toByteArray(richMessage);
                            message1 = Message.NewMessage();
                            message1.setInfo(msg);
                            WwLog.i(TAG,"generateExtraQuoteMessage()-->clickSetTopMessage():",StringUtil.getStringFromUTF8ByteString(msg.content));

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // Returns null when parsing fails, when there is no appointment extension or content, or
        // when the rich content cannot be parsed. Callers then send the original message.
        return message1;
    }
}
