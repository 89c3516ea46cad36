/*
 * Merges repeated refresh requests for the same message into one delayed
 * "topic_message_list_update" event, sent on the main thread. addTask records the id in a set and
 * posts a delayed handler message that carries it. handleMessage takes the id out of the set and
 * dispatches the event. clearTask drops every pending message and empties the set. The set is a
 * plain HashSet used by both the callers and the handler without synchronization.
 */
package com.tencent.wework.msg.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.HashSet;
import java.util.Set;

public class MessageListRefreshHelper implements Handler.Callback {

    private static final String TAG = "MessageListRefreshHelper";

    /**
     * Holder idiom: INSTANCE is created when the holder class is first loaded, which happens on
     * the first getInstance call.
     */
    static class MessageListRefreshHelperHolder {
        public static final MessageListRefreshHelper INSTANCE = new MessageListRefreshHelper();

        private MessageListRefreshHelperHolder() {
        }
    }

    public static MessageListRefreshHelper getInstance() {
        return MessageListRefreshHelperHolder.INSTANCE;
    }

    private Handler mHandler = null;

    private Set<Long> mRefreshCache = null;

    private MessageListRefreshHelper() {
        // Bound to the main looper with this object as callback, so handleMessage always runs on
        // the main thread, whatever thread called addTask.
        mHandler = new Handler(Looper.getMainLooper(), this);

        mRefreshCache = new HashSet<Long>();
    }

    /*
     * Schedules a delayed message list refresh for the given message; a message already pending is not scheduled twice.
     */
    public void addTask(long messageLocalId, long intervalMillis) {

        if (!mRefreshCache.contains(messageLocalId)) {
            WwLog.d(TAG, "addTask messageLocalId", messageLocalId, "intervalMillis", intervalMillis);
            // Negative intervals are clamped to zero; for example, -500 posts the message for
            // immediate delivery.
            final long delayMillis = Math.max(intervalMillis, 0);

            // The id is recorded before posting, so a second addTask for the same id before it
            // fires is dropped, even if it asks for a shorter delay.
            mRefreshCache.add(messageLocalId);

            final Message msg = mHandler.obtainMessage();
            msg.obj = messageLocalId;
            mHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    public void clearTask() {
        WwLog.d(TAG, "clearTask");
        // A null token removes every callback and message on this handler. The set is cleared too,
        // so the same ids can be scheduled again.
        mHandler.removeCallbacksAndMessages(null);
        mRefreshCache.clear();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj holds the boxed id given to addTask; removing it lets that id be scheduled
        // again.
        final long sessionId = (Long) WwUtil.castTo(msg.obj);

        mRefreshCache.remove(sessionId);
        WwLog.d(TAG, "handleMessage msgId", sessionId);

        // The event carries no id, so each pending id that fires produces one identical list-wide
        // update.
        WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 100, 0, 0,
                null);

        return true;
    }

}
