/*
 * Tracks voice-to-text conversion for chat messages through one process-wide instance.
 * startTransform records a TransformInfo per MessageID, asks ConversationService to translate the
 * voice, and starts a 300 ms poll on the main looper. Each poll rebuilds the info of every entry
 * still processing from its stored Message, keeps the new info when the state changed or the text
 * grew, and dispatches events on the VOICE_MESSAGE_TRANSFORM topic. Polling reschedules itself
 * only while some entry is processing. clearTransform and clearAllTransform drop entries, and
 * clearAllTransform also cancels pending work on this helper's handler and on handlers handed out
 * by obtainHandler.
 */
package com.tencent.wework.msg.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.IPickMessageCallback;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class VoiceMessageTransformHelper implements Handler.Callback {
    /**
     * Passed to every service translation request made by doTransformVoiceText; it is static, so
     * it applies to all messages at once.
     */
    public static boolean sForceRequest = false;
    private static final String TAG = "VoiceMessageTransformHelper";

    /**
     * Registered transforms by MessageID; an entry exists from startTransform until a clear, and
     * onMessageTransformStateChanged ignores messages with no entry.
     */
    private ConcurrentHashMap<IMessageItemDefine.MessageID, TransformInfo> mMessageTransformState = new ConcurrentHashMap();
    /**
     * Held as weak references so clearAllTransform can cancel the messages of handed-out handlers
     * without keeping those handlers alive; references to collected handlers stay in the set until
     * that clear.
     */
    private Collection<WeakReference<Handler>> mHandlerPool = new HashSet<>();

    /**
     * Main-looper handler with this helper as its callback, used only for the update poll.
     */
    private Handler mHandler;

    public static VoiceMessageTransformHelper getInstance() {
        return VoiceMessageTransformHelperHolder.sInstance;
    }

    /**
     * Holder class: the instance is created the first time getInstance touches it, and class
     * initialisation makes that happen only once.
     */
    static class VoiceMessageTransformHelperHolder {
        private static VoiceMessageTransformHelper sInstance = new VoiceMessageTransformHelper();
    }

    /**
     * Snapshot of one message's conversion, read from its extras; each state check builds a fresh
     * one rather than updating the stored one.
     */
    public static class TransformInfo {
        public int state = 0;
        public int mNewLength; // 转换文字最新新增的长度
        private ConversationItem.ConversationID mConvID;
        private Message mMessage;
        // 语音id
        private byte[] mVoideId;
        // 转换文字:
        private String mResultText;

        public TransformInfo(ConversationItem.ConversationID convID, Message message) {
            mConvID = convID;
            mMessage = message;

            // Without extras or voiceTextInfo the info keeps state 0 and no text.
            if (mMessage != null && mMessage.requestInfo() != null && mMessage.getInfo().extras != null) {
                WwMessage.VoiceTransInfo info = mMessage.getInfo().extras.voiceTextInfo;
                if (info != null) {
                    state = info.state;
                    mVoideId = info.voiceid;
                    mResultText = StringUtil.getStringFromUTF8Chars(info.transText);
                }
            }
        }

        public String getResultText() {
            return StringUtil.toString(mResultText);
        }

        public byte[] getVoideId() {
            return WwUtil.toBytes(mVoideId);
        }

        /**
         * States 0, 3 and 4 count as not processing; any other value keeps the poll running for
         * this entry.
         */
        public boolean isProcessing() {
            return state != 0 && 4 != state &&
                    3 != state;
        }

        @Override
        public String toString() {
            return StringUtil.formatArguments("mConvID", mConvID, "state", state,
                    "mNewLength", mNewLength, "mVoideId", mVoideId, "mResultText", mResultText);
        }
    }

    private VoiceMessageTransformHelper() {
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    public Handler obtainHandler(Handler.Callback callback) {
        Handler handler = new Handler(Looper.getMainLooper(), callback);
        mHandlerPool.add(new WeakReference(handler));
        return handler;
    }

    /**
     * When there is no network, shows an informational dialog on the given context and returns
     * false; it does not start any transform itself.
     */
    public static boolean checkNetwork(Context context) {
        boolean isNetAvailable = NetworkUtil.isNetworkConnected();
        if (!isNetAvailable) {
            DialogUtil.showCommonDialog(context, null,
                    WwUtil.getString(R.string.message_list_voice_transform_network_error),
                    WwUtil.getString(R.string.common_I_know), null);
        }
        return isNetAvailable;
    }

    public void startTransform(final IMessageItemDefine.MessageID messageID, Message message) {
        if (null == messageID || null == message) {
            WwLog.i(TAG, "startTransform messageID is null");
            return;
        }
        // A second start for a message that is already tracked is ignored, so no second request or
        // poll is set up.
        if (null != getTransformState(messageID)) {
            WwLog.i(TAG, "startTransform reentry messageID", messageID);
            return;
        }

        WwLog.i(TAG, "startTransform messageID", messageID);
        final TransformInfo info = new TransformInfo(messageID.getConversationID(), message);
        mMessageTransformState.put(messageID, info);
        doTransformVoiceText(message, null);

        // Schedules the poll only if none is pending, so several started messages share one 300 ms
        // loop.
        if (!mHandler.hasMessages(MsgCode.MSG_CODE_UPDATE_RESULT)) {
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_UPDATE_RESULT, 300);
        }
        // 稍后报告开始处理
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The START event goes out 200 ms later on the main thread, after the entry is
                // already in the map.
                WwUtil.getEventCenter().dispatchEvent(EventTopic.VOICE_MESSAGE_TRANSFORM,
                        EventCode.VOICE_MESSAGE_TRANSFORM_START,
                        0, 0, messageID);
            }
        }, 200);
    }

    public void clearAllTransform() {
        WwLog.i(TAG, "clearAllTransform");
        mMessageTransformState.clear();
        // Every pooled handler that is still alive loses all pending callbacks and messages before
        // the pool is emptied.
        for (WeakReference<Handler> handler : mHandlerPool) {
            if (handler.get() != null) {
                handler.get().removeCallbacksAndMessages(null);
            }
        }
        mHandlerPool.clear();
        // Removing this helper's own messages stops the update poll.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void clearTransform(IMessageItemDefine.MessageID messageID) {
        WwLog.i(TAG, "clearTransform messageID", messageID);
        synchronized (this) {
            mMessageTransformState.remove(messageID);
        }
        // STATE_CHANGED is sent even when no entry existed, so listeners refresh after any clear.
        WwUtil.getEventCenter().dispatchEvent(EventTopic.VOICE_MESSAGE_TRANSFORM,
                EventCode.VOICE_MESSAGE_TRANSFORM_STATE_CHANGED,
                0, 0, messageID);
    }

    public TransformInfo getTransformState(IMessageItemDefine.MessageID messageID) {
        return mMessageTransformState.get(messageID);
    }

    public void onMessageTransformStateChanged(ConversationItem.ConversationID convID, Message message) {
        if (!MessageItem.isVoiceMessage(message)) {
            return;
        }
        // Builds a MessageID for the message and binds it to the given conversation so it can
        // match the key stored by startTransform.
        IMessageItemDefine.MessageID messageID = new IMessageItemDefine.MessageID(IMessageItemDefine.MessageID.getMessageID(message));
        messageID.setConversationID(convID);
        TransformInfo oldTransformInfo = getTransformState(messageID);
        if (null == oldTransformInfo) {
            return;
        }
        WwLog.i(TAG, "onMessageTransformStateChanged message", message);
        TransformInfo newTransformInfo = new TransformInfo(messageID.getConversationID(), message);
        // 比较转换后可变部分的大小
        int commLen = 0;
        // Finds the length of the common prefix of the old and new text, e.g. old 你好 and new 你好世界
        // give commLen 2.
        for (; commLen < Math.min(newTransformInfo.getResultText().length(), oldTransformInfo.getResultText().length()); commLen++) {
            String newec = newTransformInfo.getResultText().substring(0, commLen + 1);
            String oldec = oldTransformInfo.getResultText().substring(0, commLen + 1);
            if (!newec.contentEquals(oldec)) {
                break;
            }
        }
        // The new characters are the text beyond the common prefix, but never fewer than the old
        // mNewLength: in the example 4 - 2 = 2, and taking the max with an old value of 3 gives 3.
        // The stored value is capped at 3, and because it feeds this max, a positive value carries
        // over to each later info for the same message.
        int newLength = Math.max(newTransformInfo.getResultText().length() - commLen, oldTransformInfo.mNewLength);
        if (newLength > 0) {
            newTransformInfo.mNewLength = Math.min(newLength, 3);
        }

        // Keeps the old info and sends nothing when the new state is 0, or when the state is
        // unchanged and there are no new characters.
        if (0 == newTransformInfo.state ||
                (oldTransformInfo.state == newTransformInfo.state && 0 >= newLength)) {
            return;
        }
        WwLog.i(TAG, "onMessageTransformStateChanged newTransformInfo", newTransformInfo);
        mMessageTransformState.put(messageID, newTransformInfo);
        WwUtil.getEventCenter().dispatchEvent(EventTopic.VOICE_MESSAGE_TRANSFORM,
                EventCode.VOICE_MESSAGE_TRANSFORM_STATE_CHANGED,
                0, 0, messageID);
    }

    private static void doTransformVoiceText(Message message, IPickMessageCallback callback) {
        WwLog.i(TAG, "doTransformVoiceText message", message, "sForceRequest", sForceRequest);
        // Without a profile or a message the service is not called; a callback, if one is given,
        // gets error code 1 on the main thread after 10 ms.
        if (!AccountHelper.isProfileExist() || null == message) {
            if (null != callback) {
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(1, null);
                    }
                }, 10);
            }
            return;
        }
        // startTransform passes no callback, so for it the result is only logged and progress is
        // seen through the poll instead.
        ConversationService.getService().TranslateVoiceText(message, sForceRequest, new IPickMessageCallback() {
            @Override
            public void onResult(int errorCode, Message msg) {
                WwLog.i(TAG, "doTransformVoiceText onResult errorCode", errorCode, "msg", msg);
                if (null != callback) {
                    callback.onResult(errorCode, msg);
                }
            }
        });
    }

    public static void stopTransform(final Message message) {
        if (null != message) {
            WwLog.i(TAG, "stopTransform", IMessageItemDefine.MessageID.getMessageID(message));
            // Asks the service to collapse the text; the result is only logged, and the entries
            // tracked by this helper are left unchanged.
            ConversationService.getService().CollapseVoiceText(message, new IPickMessageCallback() {
                @Override
                public void onResult(int errorCode, Message collapsedMessage) {
                    WwLog.i(TAG, "stopTransform errorCode", IMessageItemDefine.MessageID.getMessageID(collapsedMessage));
                }
            });
        }
    }

    @Override
    public boolean handleMessage(android.os.Message message) {
        switch (message.what) {
            case MsgCode.MSG_CODE_UPDATE_RESULT: {
                boolean bHasProcessing = false;
                // Each processing entry is re-checked from the Message stored at start, which may
                // put a new info into the map; the map's iterator tolerates these puts.
                for (TransformInfo info : mMessageTransformState.values()) {
                    if (!info.isProcessing()) {
                        continue;
                    }
                    bHasProcessing = true;
                    onMessageTransformStateChanged(info.mConvID, info.mMessage);
                }
                // Reschedules only while at least one entry is processing, so the poll ends once
                // all entries are finished or cleared.
                if (bHasProcessing && !mHandler.hasMessages(MsgCode.MSG_CODE_UPDATE_RESULT)) {
                    mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_UPDATE_RESULT, 300);
                }
            }
            break;
        }
        // Returning false lets the Handler's own handleMessage run too, and that method is empty
        // for the plain Handler built here.
        return false;
    }

    public interface IApplyVoiceResultCallback {
        void onResult(int result, WwMessage.VoiceTransInfo info);
    }

    /**
     * Translates raw voice data rather than a chat message. If the result bytes fail to parse, an
     * empty VoiceTransInfo is passed instead, so a non-null callback always receives a non-null
     * info.
     */
    public static void TranslateVoiceText(String voiceid, byte[] voiceData, long datalen, final IApplyVoiceResultCallback callback) {
        ConversationService.getService().TranslateVoiceText(voiceid, voiceData, datalen, new ICommonResultDataCallback() {
            @Override
            public void onResult(int result, byte[] datas) {
                if (null != callback) {
                    WwMessage.VoiceTransInfo info = null;
                    try {
                        info = WwMessage.VoiceTransInfo.parseFrom(datas);
                    } catch (Exception e) {
                        Log.e(TAG, "TranslateVoiceText onResult", e);
                        info = new WwMessage.VoiceTransInfo();
                    }
                    callback.onResult(result, info);
                }
            }
        });
    }

    public interface EventTopic {
        /**
         * 语音转换文字topic, data(MessageID)
         */
        String VOICE_MESSAGE_TRANSFORM = "voice_message_transform";
    }

    public interface EventCode {
        /**
         * 语音转换文字开始
         */
        int VOICE_MESSAGE_TRANSFORM_START = 100;
        /**
         * 语音转换文字最新更新的消息
         */
        int VOICE_MESSAGE_TRANSFORM_STATE_CHANGED = 101;
    }

    public interface MsgCode {
        /**
         * The only what value that handleMessage acts on.
         */
        int MSG_CODE_UPDATE_RESULT = 100;
    }
}
