package com.tencent.wework.msg.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.model.MutablePair;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.utils.MessageConvertUtil;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.ICommonBooleanCallback;
import com.tencent.weworklocal.foundation.callback.ILocalSendMessageCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.logic.CommonNativeCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import moai.oss.OssDefine;

import unnamed.bdc;

/**
 * Static helpers that send messages through the conversation service. Every send path first
 * requires an existing profile, and the full send paths also run a sensitive-word check before the
 * core sends over the network.
 */
@SuppressLint("NewApi")
public class MessageManager implements Handler.Callback, ITPFEventListener {
    private static String TAG = "MessageManager";

    private Handler mHandler;

    /**
     * 将视频文件及其预览图加入本地缓存
     */
    public static void updateVideoUrl(WwRichmessage.VideoMessage videoMsg, int contentType, String oriFilePath, String url) {
        String videoFileId = StringUtil.getStringFromUTF8ByteString(videoMsg.videoId);
        // Only content type 23 with a non-empty video id is cached under the video id. All other
        // non-thumbnail types are keyed by the preview image URL.
        if (!TextUtils.isEmpty(videoFileId) && contentType == 23) {
            ImageCacheEngine.getSingleInstance().addImageToDiskCache(url, videoFileId, true);
        } else if (MessageItem.isFtnVideoThumbnailPic(contentType)) {
            ImageCacheEngine.getSingleInstance().addImageToDiskCache(url, "", "",
                    StringUtil.getStringFromUTF8ByteString(videoMsg.thumbnailFileId));
        } else {
            ImageCacheEngine.getSingleInstance().addImageToDiskCache(url,
                    StringUtil.getStringFromUTF8ByteString(videoMsg.previewImgUrl), false);
        }
        // oriFilePath must not be null. The startsWith check below dereferences it.
        FileDownloadEngine.addFileToDiskCache(videoFileId, MessageItem.getVideoName(videoFileId), oriFilePath);

        // 如果文件位于解密目录下，则要让加密文件对应上
        String cpsVideoDir = WwCrypto.getFileDecryptPath(FileUtil.getRootSubDirPath("cps_video"));
        // A file under the decrypted cps_video directory is registered against its video id, so
        // the encrypted entry points to this decrypted copy.
        if (oriFilePath.startsWith(cpsVideoDir)) {
            WwCrypto.updateDecryptFileEntry(videoFileId, oriFilePath);
        }
    }

    public static WwRichmessage.LinkMessage buildLinkMessage(String linkUrl, String title, String description,
                                                             String imageUrl, byte[] imagedata) {
        // An empty or null URL yields null, and callers must treat null as "nothing to send".
        if (TextUtils.isEmpty(linkUrl)) {
            return null;
        }
        final WwRichmessage.LinkMessage linkMsg = new WwRichmessage.LinkMessage();
        // Null fields are left at the proto defaults. Strings are encoded with the platform
        // default charset.
        if (title != null)
            linkMsg.title = title.getBytes();
        linkMsg.linkUrl = linkUrl.getBytes();
        if (description != null) {
            linkMsg.description = description.getBytes();
        }
        if (imageUrl != null)
            linkMsg.imageUrl = imageUrl.getBytes();

        if (imagedata != null) {
            // The array is stored by reference, so later changes by the caller show up in the
            // message.
            linkMsg.imageData = imagedata;
        }
        return linkMsg;
    }

    public void sendLinkMessage(Activity activity, long conversationId, String linkUrl, String title,
                                String description, String imageUrl, byte[] imagedata) {
        WwLog.i(TAG, "sendLinkMessage", conversationId, linkUrl);
        WwRichmessage.LinkMessage linkMessage = buildLinkMessage(linkUrl, title, description, imageUrl, imagedata);
        // An empty link URL makes this a silent no-op: nothing is logged beyond the entry line,
        // and no message is sent.
        if (linkMessage == null) {
            return;
        }
        final MessageItem messageItem = new MessageItem<>();
        // 链接消息
        messageItem.setContentType(13);
        messageItem.setLinkMessages(linkMessage);

        MessageManager.getInstance().forwardMessage(activity, conversationId, messageItem, null);
    }

    /**
     * 发送一条消息
     */
    public static void sendMessage(Conversation iConversation, Message iMsg, ISendMessageCallback callback) {
        sendMessage(iConversation, iMsg, null, callback);
    }

    /**
     * 发送一条消息
     */
    public static void sendMessage(final Conversation iConversation, final Message iMsg, final SendExtraInfo params, final ISendMessageCallback callback) {
        long conversationId = ConversationItem.getConvsationId(iConversation);
        // Without params the message is always tagged as a native send. With params, it is tagged
        // only when params asks for it and the message is self-sent.
        final boolean needAddTag = params == null || (params.isNeedAddNativeTag() && MessageItem.isSelfSend(iMsg.getInfo()));
        if (needAddTag) {
            // Extras may be absent on a fresh message, so it is created before the flag is set.
            if (iMsg.getInfo().extras == null) {
                iMsg.getInfo().extras = new WwMessage.MessageExtras();
            }

            iMsg.getInfo().extras.isNativeSendMessage = true;
        }

        // Serial sending is used only when params exist and request it. Every other case,
        // including null params, goes through doSendMessage.
        if (params != null && params.isSerialSend()) {
            WwLog.i(TAG, "sendMessage", "isSerialSend ", "conversationId:", conversationId);
            doSendMessageSerial(iConversation, iMsg, params, callback);
        } else {
            WwLog.i(TAG, "sendMessage", "is not isSerialSend.", "conversationId:", conversationId);
            doSendMessage(iConversation, iMsg, params, callback);
        }
    }

    private static void doSendMessageSerial(final Conversation iConversation, final Message iMsg, final SendExtraInfo params, final ISendMessageCallback callback) {
        // Returns without calling the callback, so a caller waiting on onResult gets nothing for a
        // null conversation or a missing profile.
        if (iConversation == null) {
            WwLog.i(TAG, "doSendMessageSerial", "conversation is null.");
            return;
        }

        if (!AccountHelper.isProfileExist()) {
            WwLog.i(TAG, "doSendMessageSerial", "isProfileExist false");
            return;
        }
        MessageConvertUtil.convertMessage(iMsg, iConversation, params).b((bdc<Message>) convertedMessage -> {
            getConversationService().SendMessagesSerial(iConversation, new Message[]{convertedMessage}, new ILocalSendMessageCallback() {
                @Override
                public void onProgress(Message message, long sentSize, long totalSize) {
                    if (callback != null) {
                        callback.onProgress(message, sentSize, totalSize);
                    }
                }

                @Override
                public void onBeforeNet(int errorCode, Conversation conversation, Message msg,
                                        final CommonNativeCallback callback1) {
                    WwLog.i(TAG, "onBeforeNet, errorCode: " + errorCode + ", message: " + iMsg);
                    getConversationService().CheckMessageMatchSensitiveWords(iMsg.getInfo(), new ICommonBooleanCallback() {
                        @Override
                        public void onResult(boolean isSensitive) {
                            WwLog.i(TAG, "checkMessageMatchSensitiveWords : ", isSensitive);
                            if (isSensitive) {
                                // Code 1 tells the core not to send. The local control message is
                                // added 500 ms later on the main thread.
                                callback1.callBack(1, null);
                                Threads.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Message controlMessage = getSensitiveControlMessage();
                                        getConversationService().addLocalMessage(iConversation, controlMessage);
                                    }
                                }, 500);
                            } else {
                                try {
                                    // 转换完成回调结果后，才交给Core层发送
                                    MessageConvertUtil.convertForwardMessage(iMsg, iConversation, params, new MessageConvertUtil.IConvertForwardMessageCallback() {
                                        @Override
                                        public void onResult(int resultCode, WwMessage.Message message) {
                                            // 需要转发到saas时，转换成saas的pb
                                            WwLog.i(TAG, "finish convertForwardMessage");
                                            byte[] result;
                                            com.tencent.wework.foundation.model.pb.WwMessage.Message saasMessage = null;
                                            if (MessageConvertUtil.forwardLocalMessageToSaas(params, iConversation)) {
                                                saasMessage = ModelConverterUtil.covertToSaasPbMessage(message);
                                            }
                                            if (saasMessage == null) {
                                                // Falls back to the local pb when no SaaS pb was
                                                // produced, and to an empty array when the converted
                                                // message is null.
                                                result = message == null ? new byte[0] : MessageNano.toByteArray(message);
                                            } else {
                                                result = MessageNano.toByteArray(saasMessage);
                                            }
                                            callback1.callBack(0, result);
                                        }
                                    });
                                } catch (InvalidProtocolBufferNanoException e) {
                                    WwLog.i(TAG, "convertForwardMessage", e);
                                }
                            }
                        }
                    });

                }


                @Override
                public void onResult(int errorCode, Conversation conversation, Message message) {
                    WwLog.i(TAG, "doSendMessageSerial()->onResult:", errorCode);
                    try {
                        // requestInfo syncs the message from the core to the local copy. Its
                        // failures are swallowed so they cannot block the toasts and the callback.
                        if (message != null) {
                            // 需要获取一下msg的属性才能从core中同步到本地
                            message.requestInfo();
                        }
                    } catch (Throwable t) {
                    }

                    switch (errorCode) {
                        // 全员禁言
                        case 27:
                            ToastUtil.showLongToastAtMainThread(GroupSettingEngine.getInstance()
                                    .isSupportMultiAdmin() ? R.string.group_mgr_send_message_failed_for_forbidden_all_multi_admin
                                    : R.string.group_mgr_send_message_failed_for_forbidden_all);
                            break;
                        // 个人被禁言
                        case 28:
                            ToastUtil.showLongToastAtMainThread(GroupSettingEngine.getInstance()
                                    .isSupportMultiAdmin() ? R.string.group_mgr_send_message_failed_for_forbidden_person_multi_admin
                                    : R.string.group_mgr_send_message_failed_for_forbidden_person);
                            break;
                    }
                    // The audit report is made only on success, and only when both the
                    // conversation and the message are present.
                    if (errorCode == 0 && message != null && conversation != null) {
                        AuditManager.reportSendFileInConversation(conversation, message);
                    }
                    // The caller's callback runs last, after the toasts and the audit report.
                    if (callback != null) {
                        callback.onResult(errorCode, conversation, message);
                    }
                }
            });
        }).ys();
    }

    public static void doSendMessageNet(long conversationId, Message iMsg, ISendMessageCallback callback) {
        // This path skips conversion and the sensitive-word check and sends straight to a single
        // conversation by id. Without a profile it returns and never calls the callback.
        if (!AccountHelper.isProfileExist()) {
            WwLog.i(TAG, "doSendMessageNet", "isProfileExist false");
            return;
        }

        getConversationService().SendMessageToSingle(conversationId, iMsg,
                new ISendMessageCallback() {
                    @Override
                    public void onProgress(Message msg, long sendedSize, long totalSize) {
                        if (callback != null) {
                            callback.onProgress(msg, sendedSize, totalSize);
                        }
                    }

                    @Override
                    public void onResult(int errorCode, Conversation conversation, Message message) {
                        WwLog.i(TAG, "doSendMessage()->onResult:", errorCode);
                        try {
                            if (message != null) {
                                // 需要获取一下msg的属性才能从core中同步到本地
                                message.requestInfo();
                            }
                        } catch (Throwable t) {

                        }

                        switch (errorCode) {
                            // 全员禁言
                            case 27:
                                ToastUtil.showLongToastAtMainThread(GroupSettingEngine.getInstance()
                                        .isSupportMultiAdmin() ? R.string.group_mgr_send_message_failed_for_forbidden_all_multi_admin
                                        : R.string.group_mgr_send_message_failed_for_forbidden_all);
                                break;
                            // 个人被禁言
                            case 28:
                                ToastUtil.showLongToastAtMainThread(GroupSettingEngine.getInstance()
                                        .isSupportMultiAdmin() ? R.string.group_mgr_send_message_failed_for_forbidden_person_multi_admin
                                        : R.string.group_mgr_send_message_failed_for_forbidden_person);
                                break;
                        }
                        if (errorCode == 0 && message != null && conversation != null) {
                            AuditManager.reportSendFileInConversation(conversation, message);
                        }
                        if (callback != null) {
                            callback.onResult(errorCode, conversation, message);
                        }
                    }
                });
    }

    public static void doSendMessage(final Conversation iConversation, final Message iMsg, final SendExtraInfo params, final ISendMessageCallback callback) {
        // Reported before the profile check, so a send aborted for a missing profile is still
        // counted.
        OssDefine.SEND_MSG.report();
        // Returns without invoking the callback when no profile exists.
        if (!AccountHelper.isProfileExist()) {
            WwLog.i(TAG, "doSendMessage", "isProfileExist false");
            return;
        }

        MessageConvertUtil.convertMessage(iMsg, iConversation, params).b((bdc<Message>) convertedMessage -> {
            getConversationService().SendMessage(iConversation, iMsg, new
                    ILocalSendMessageCallback() {
                        // True only when the conversation and params require conversion. It
                        // switches onProgress to the two-phase progress scale.
                        private boolean needConvertSaasMessage = false;
                        private boolean finishForwardBeforeNet = false;
                        private int mLoadingProgress = 0;
                        // Interval in milliseconds between simulated progress ticks.
                        private int UPDATE_LOADING_PROGRESS_TIME = 150;
                        // Bound to the main looper, so the simulated progress ticks and their
                        // callback.onProgress calls run on the main thread.
                        private Handler mHandler = new Handler(Looper.getMainLooper());

                        // 转换完成前，模拟进度逐步增长，最多到49
                        Runnable mUpdateLoadingTask = new Runnable() {
                            @Override
                            public void run() {
                                // Set once conversion has finished, so a tick that is already
                                // posted exits without reporting a stale simulated value over the
                                // real progress.
                                if (finishForwardBeforeNet) {
                                    return;
                                }
                                // Each tick adds a random 1 to 5. The task is rescheduled only
                                // while the value is below 50, so from 47 a step of 4 gives 51,
                                // which stops the ticks and is reported as 49.
                                mLoadingProgress += (int) (Math.random() * 5) + 1;
                                if (mLoadingProgress < 50) {
                                    updateLoadingProcess();
                                }
                                // Keeps the simulated phase at or below 49 so it never overlaps
                                // the real upload range that onProgress maps to 50–100.
                                mLoadingProgress = mLoadingProgress <= 49 ? mLoadingProgress : 49;
                                if (callback != null) {
                                    callback.onProgress(iMsg, mLoadingProgress, 100);
                                }
                            }
                        };
                        private HashMap messageWithPathMap = new HashMap<>();

                        @Override
                        public void onProgress(Message message, long sentSize, long totalSize) {
                            if (callback != null) {
                                if (needConvertSaasMessage) {
                                    // A zero total would give 0/0, so a fixed 50/100 is reported
                                    // instead.
                                    if (totalSize == 0) {
                                        callback.onProgress(message, 50, 100);
                                    } else {
                                        // Maps the real upload into the upper half of the bar,
                                        // after the simulated 0–49 phase: sent 30 of 100 reports
                                        // 130/200, i.e. 65%, and a finished upload reports 100%.
                                        callback.onProgress(message, sentSize + totalSize, totalSize + totalSize);
                                    }
                                } else {
                                    callback.onProgress(message, sentSize, totalSize);
                                }
                            }
                        }

                        private void updateLoadingProcess() {
                            mHandler.postDelayed(mUpdateLoadingTask, UPDATE_LOADING_PROGRESS_TIME);
                        }

                        @Override
                        public void onBeforeNet(int errorCode, Conversation conversation, Message msg,
                                                final CommonNativeCallback callback1) {
                            WwLog.i(TAG, "onBeforeNet, errorCode: " + errorCode + ", message: " + iMsg);
                            getConversationService().CheckMessageMatchSensitiveWords(iMsg.getInfo(), new ICommonBooleanCallback() {
                                @Override
                                public void onResult(boolean isSensitive) {
                                    WwLog.i(TAG, "checkMessageMatchSensitiveWords : ", isSensitive);
                                    if (isSensitive) {
                                        // Code 1 tells the core not to send. The local control
                                        // message is added 500 ms later on the main thread, after
                                        // the core has handled the rejection.
                                        callback1.callBack(1, null);
                                        Threads.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                final Message controlMessage = getSensitiveControlMessage();
                                                getConversationService().addLocalMessage(iConversation, controlMessage);
                                            }
                                        }, 500);
                                    } else {
                                        needConvertSaasMessage = !MessageConvertUtil.needNotConvert(iConversation, params);
                                        if (needConvertSaasMessage) {
                                            // Simulated progress starts only when a SaaS
                                            // conversion will run, because only then is the real
                                            // upload mapped into the upper half of the bar.
                                            updateLoadingProcess();
                                        }
                                        try {
                                            // 转换完成回调结果后，才交给Core层发送
                                            MessageConvertUtil.convertForwardMessage(iMsg, iConversation, params, new MessageConvertUtil.IConvertForwardMessageCallback() {
                                                @Override
                                                public void onResult(int resultCode, WwMessage.Message message) {
                                                    // 需要转发到saas时，转换成saas的pb
                                                    byte[] result;
                                                    com.tencent.wework.foundation.model.pb.WwMessage.Message saasMessage = null;
                                                    if (MessageConvertUtil.forwardLocalMessageToSaas(params, iConversation)) {
                                                        saasMessage = ModelConverterUtil.covertToSaasPbMessage(message);
                                                    }
                                                    // Set before handing the bytes to the core, so no
                                                    // simulated tick runs after real progress may have
                                                    // started.
                                                    finishForwardBeforeNet = true;
                                                    if (message != null)
                                                        messageWithPathMap.put(message.id, message);
                                                    WwLog.i(TAG, "finish convertForwardMessage");
                                                    if (saasMessage == null) {
                                                        // Sends the SaaS pb only when forwarding applies and
                                                        // conversion produced one. Otherwise it sends the
                                                        // local pb, or an empty array when the converted
                                                        // message is null.
                                                        result = message == null ? new byte[0] : MessageNano.toByteArray(message);
                                                    } else {
                                                        result = MessageNano.toByteArray(saasMessage);
                                                    }
                                                    callback1.callBack(0, result);
                                                }
                                            });
                                        } catch (InvalidProtocolBufferNanoException e) {
                                            WwLog.i(TAG, "convertForwardMessage", e);
                                        }
                                    }
                                }
                            });

                        }


                        @Override
                        public void onResult(int errorCode, Conversation conversation, Message message) {
                            WwLog.i(TAG, "doSendMessage()->onResult:", errorCode);
                            try {
                                if (message != null) {
                                    // 需要获取一下msg的属性才能从core中同步到本地
                                    message.requestInfo();
                                }
                            } catch (Throwable t) {

                            }

                            switch (errorCode) {
                                // 全员禁言
                                case 27:
                                    ToastUtil.showLongToastAtMainThread(GroupSettingEngine.getInstance()
                                            .isSupportMultiAdmin() ? R.string.group_mgr_send_message_failed_for_forbidden_all_multi_admin
                                            : R.string.group_mgr_send_message_failed_for_forbidden_all);
                                    break;
                                // 个人被禁言
                                case 28:
                                    ToastUtil.showLongToastAtMainThread(GroupSettingEngine.getInstance()
                                            .isSupportMultiAdmin() ? R.string.group_mgr_send_message_failed_for_forbidden_person_multi_admin
                                            : R.string.group_mgr_send_message_failed_for_forbidden_person);
                                    break;
                            }
                            if (errorCode == 0 && message != null && conversation != null) {
                                AuditManager.reportSendFileInConversation(conversation, message);
                            }

                            if (needConvertSaasMessage) {
                                try {
                                    // Looks up by the core message's own id, which must match the
                                    // id stored in onBeforeNet. Any exception here, including a
                                    // null message, is logged and does not stop the callback
                                    // below.
                                    MessageConvertUtil.updateCacheByUrl((WwMessage.Message) messageWithPathMap.get(message.getInfo().id), message, conversation, params);
                                } catch (Throwable t) {
                                    WwLog.log(Log.INFO, TAG, "doSendMessage", t);
                                }
                            }

                            if (callback != null) {
                                callback.onResult(errorCode, conversation, message);
                            }
                        }
                    });
        }).ys();
    }

    private static void checkSendMessageCallback(Collection<MutablePair<Conversation, List<Message>>> data,
                                                 IMessageManagerDefine.ICheckSendMessageCallback callback) {
        // A null collection or callback reports nothing at all.
        if (data == null || callback == null) {
            return;
        }

        IMessageManagerDefine.CheckSendMessageResult result = new IMessageManagerDefine.CheckSendMessageResult();
        for (MutablePair<Conversation, List<Message>> pair : data) {
            result.setData(pair.first, pair.second);
        }
        // Always reports result code 0 once the data has been collected.
        callback.onCheckSendMessage(0, result);
    }

    private static Message getSensitiveControlMessage() {
        // A local-only control message shown when the sensitive-word check rejects a send.
        final Message controlMessage = Message.NewMessage();
        WwMessage.Message realMessage = new WwMessage.Message();
        // 命中敏感词的控制消息
        realMessage.contentType = 1011;
        // The wording names either the unit or the enterprise, chosen by IS_GOV_PACKAGE. The text
        // is encoded with the platform default charset.
        realMessage.content = WwUtil.getString(R.string.message_list_content_sensitive_match,
                WwUtil.getString(WwUtil.IS_GOV_PACKAGE ? R.string.setting_unit_title : R.string.setting_enterprise)).getBytes();
        controlMessage.setInfo(realMessage);
        return controlMessage;
    }
}
