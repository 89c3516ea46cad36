/*
 * Throttles event forwarding to the main thread. dispatchEvent keeps only the newest arguments for
 * each event name and code pair. It sends a dispatch message at once if more than MIN_INTERVAL ms
 * have passed since the last send; otherwise it schedules one delayed message if none is pending.
 * handleMessage runs on the main looper. It takes and clears the stored pairs under the instance
 * lock, then forwards each pair to the application event center. Repeated calls within one window
 * therefore collapse into one delivery carrying the latest values.
 */
package com.tencent.wework.common.model;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SlowEventCenter implements Callback {

    private static final String TAG = "SlowEventCenter";

    /**
     * Throttle window in milliseconds. It is also the delay used for a batched send.
     */
    private static final long MIN_INTERVAL = 1200;

    private static final String KEY_ARG1 = "key_arg1";
    private static final String KEY_ARG2 = "key_arg2";
    private static final String KEY_OBJ = "key_obj";

    public static class HandlerMessageCode {
        public final static int MSG_CODE_DISPATCH_MESSAGE = 256;
    }

    /**
     * One slot per event name and code pair. A later dispatchEvent overwrites its fields in place.
     */
    public static class EventParam {
        public int arg1;

        public int arg2;

        public String obj;
    }

    private HashMap<String, SparseArray<EventParam>> mMessageMap = null;

    private Handler mHandler = null;

    /**
     * Also set when a delayed send is scheduled, so the window restarts from scheduling time.
     */
    private long mLastDispatchTime = 0;

    private static SlowEventCenter mInstance = null;

    public static synchronized SlowEventCenter getInstace() {
        if (mInstance == null) {
            mInstance = new SlowEventCenter();
        }
        return mInstance;
    }

    private SlowEventCenter() {
        // Binding the handler to the main looper makes handleMessage run on the main thread,
        // whatever thread calls dispatchEvent.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mMessageMap = new HashMap<String, SparseArray<EventParam>>();
    }

    /**
     * Example: a call at t=0 sends at once (last=0). A call at t=500 schedules a send at 1700
     * (last=500). A call at t=900 finds that message pending and only stores its values. At 1700
     * the batch is forwarded with the t=900 values for any repeated pair.
     */
    public synchronized void dispatchEvent(String event, int what, int
            arg1, int arg2, String obj) {
        SparseArray<EventParam> events = mMessageMap.get(event);
        if (events == null) {
            events = new SparseArray<EventParam>();
        }
        EventParam param = events.get(what);
        if (param == null) {
            param = new EventParam();
        }
        param.arg1 = arg1;
        param.arg2 = arg2;
        param.obj = obj;
        events.put(what, param);
        mMessageMap.put(event, events);

        // Throttle dispatches: send at once if the interval has passed, otherwise batch them up
        if (Math.abs(System.currentTimeMillis() - mLastDispatchTime) > MIN_INTERVAL) {
            // The immediate message covers every stored pair, so a pending delayed one is dropped.
            mHandler.removeMessages(HandlerMessageCode.MSG_CODE_DISPATCH_MESSAGE);
            mHandler.sendEmptyMessage(HandlerMessageCode.MSG_CODE_DISPATCH_MESSAGE);
            mLastDispatchTime = System.currentTimeMillis();
            WwLog.d(TAG, "dispatchEvent", "sendEmptyMessage");
        } else {
            if (!mHandler.hasMessages(HandlerMessageCode.MSG_CODE_DISPATCH_MESSAGE) &&
                    mMessageMap.size() > 0) {
                mHandler.sendEmptyMessageDelayed(HandlerMessageCode.MSG_CODE_DISPATCH_MESSAGE,
                        MIN_INTERVAL);
                mLastDispatchTime = System.currentTimeMillis();
                WwLog.d(TAG, "dispatchEvent", "sendEmptyMessageDelayed");
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HandlerMessageCode.MSG_CODE_DISPATCH_MESSAGE: {
                HashMap<String, SparseArray<EventParam>> pending;
                synchronized (this) {
                    // Copying and clearing under the same lock as dispatchEvent means no pair is
                    // lost or sent twice. Forwarding then happens outside the lock, so callers of
                    // dispatchEvent are not blocked by listeners.
                    pending = new HashMap<String, SparseArray<EventParam>>(mMessageMap);
                    mMessageMap.clear();
                }
                Set<String> eventSet = pending.keySet();
                Iterator<String> iterator = eventSet.iterator();
                while (iterator.hasNext()) {
                    String event = iterator.next();
                    SparseArray<EventParam> params = pending.get(event);
                    // Within one event name, SparseArray yields codes in ascending order. HashMap
                    // gives no order between names.
                    for (int i = 0; i < params.size(); i++) {
                        int what = params.keyAt(i);
                        EventParam param = params.valueAt(i);
                        int arg1 = param.arg1;
                        int arg2 = param.arg2;
                        String obj = param.obj;
                        WwUtil.getEventCenter().dispatchEvent(event, what, arg1, arg2, obj);
                    }
                }
                // The map was emptied when the pending entries were taken, so the next call
                // starts a new batch; the taken copy is cleared once every entry is forwarded.
                pending.clear();
                break;
            }
            default:
                break;
        }
        return false;
    }
}
