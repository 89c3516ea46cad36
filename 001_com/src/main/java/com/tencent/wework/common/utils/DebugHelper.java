/*
 * Detects a burst of repeated clicks on one id and fires a callback once the count reaches the
 * configured threshold. Each click bumps a per-id counter and cancels that id's pending reset. If
 * the threshold is not yet reached, it schedules a fresh reset one second later on a main-looper
 * Handler, whose callback is handleMessage. So clicks keep counting only while each arrives within
 * a second of the previous one.
 */
package com.tencent.wework.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;

import com.tencent.wework.msg.model.MessageItem;

import java.lang.ref.WeakReference;

public class DebugHelper implements Handler.Callback {
    private static final String TAG = "DebugHelper";
    /**
     * Held weakly so the helper does not keep the callback owner alive. If it has been collected,
     * reaching the threshold only resets the count.
     */
    private WeakReference<IDebugHelper> mCallbackRef;
    private Handler mHandler;
    private SparseIntArray mIntArray;
    private int mCount;
    public static boolean sIsFromDebug = false;
    private static MessageItem sMessageItem;

    public DebugHelper(int count, IDebugHelper callback) {
        mCount = count;
        mHandler = new Handler(Looper.getMainLooper(), this);
        mCallbackRef = new WeakReference<>(callback);
        mIntArray = new SparseIntArray();
    }

    public void click(int id) {
        Message msg = mHandler.obtainMessage(MsgCode.MSG_CODE_CONTINUOUS_CLICK);
        msg.arg1 = id;
        // Interned so that every message for the same id carries the same token object.
        msg.obj = String.valueOf(id).intern();
        // SparseIntArray.get returns 0 for an unseen id, so the first click stores 1.
        mIntArray.put(id, mIntArray.get(id) + 1);
        // Removes the pending reset for this id only, before a new one is
        // scheduled.
        mHandler.removeMessages(msg.what, msg.obj);

        WwLog.d(TAG , "click", "id", id, "count", mIntArray.get(id));

        // With a count of 5, the fifth click within one-second gaps hits this branch. The counter
        // restarts at 0, so another full burst is needed to fire again.
        if (mIntArray.get(id) >= mCount) {
            mIntArray.put(id, 0);

            if (mCallbackRef.get() != null) {
                ToastUtil.showLongToastAtMainThread("^_^");
                mCallbackRef.get().onContinuousClick(msg.arg1);
            }

        } else {
            // reset the click count if no further click arrives within a second
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MsgCode.MSG_CODE_CONTINUOUS_CLICK:
                // Runs one second after the last click that did not reach the threshold, and
                // clears that id's count. Returning false lets the Handler run its own
                // handleMessage as well.
                mIntArray.put(msg.arg1, 0);
                break;
        }

        return false;
    }

    public interface MsgCode {
        int MSG_CODE_CONTINUOUS_CLICK = 100;
    }

    public interface IDebugHelper {
        void onContinuousClick(int id);
    }

    public static class DebugFlag {
        public static Boolean sDebugIsTextMessageSupportLabelFormat;
        public static Boolean sDebugWechatAddMemberExtSwitch;
        public static Boolean sDebugIsVerifiedCorpForWechatInterflow;
        public static boolean sDebugExternalGroupMemberLimit;
        
    }


}
