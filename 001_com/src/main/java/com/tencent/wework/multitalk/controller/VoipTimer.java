/*
 * Drives once-per-second ticks for two callback lists, one run on the main thread and one on a
 * dedicated background HandlerThread. The background handler is the clock: each time it fires it
 * posts a message to the main-thread handler, runs the background callbacks, then reschedules
 * itself one second later. addTimerCallback starts the thread on first use; stop ends the thread
 * but keeps the lists, and clear empties the lists but keeps the thread. Each list is guarded by
 * synchronizing on the list object itself.
 */
package com.tencent.wework.multitalk.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.wework.common.utils.WwLog;

import java.util.ArrayList;
import java.util.List;

public class VoipTimer {
    private static final String TAG = "VoipTimer";

    private HandlerThread mTimeThread;
    /**
     * Created on the timer thread in onLooperPrepared and read by stop on another thread, hence
     * volatile; it is null until the looper is ready and is replaced on each new start.
     */
    private volatile Handler mCountHandler;
    /**
     * Bound to the main looper at construction, so UI callbacks run on the main thread whichever
     * thread builds the timer. An exception from one callback is logged and skips the rest of that
     * list for this tick.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                synchronized (mUICallback) {
                    for (ITimerCallback callback : mUICallback) {
                        callback.onTick();
                    }
                }
            } catch (Exception ex) {
                WwLog.e(TAG, "handleMessage mUICallback ignore error: ", ex.getMessage());
            }
        }
    };

    /**
     * True if the callback is in either list, checked by equals as ArrayList.contains does.
     */
    public boolean hasTimerCallback(ITimerCallback callback) {
        synchronized (mUICallback) {
            if (mUICallback.contains(callback)) {
                return true;
            }
        }

        synchronized (mBackCallback) {
            if (mBackCallback.contains(callback)) {
                return true;
            }
        }

        return false;
    }

    /**
     * uithread picks the list, and so the thread that runs onTick; duplicates are allowed, so a
     * callback added twice ticks twice per second.
     */
    public void addTimerCallback(ITimerCallback callback, boolean uithread){
        if (uithread) {
            synchronized (mUICallback) {
                mUICallback.add(callback);
            }
        } else {
            synchronized (mBackCallback) {
                mBackCallback.add(callback);
            }
        }

        // Only a non-null callback starts the timer; start does nothing while the thread exists.
        if (callback != null) {
            start();
        }
    }

    /**
     * Removes from both lists, so the caller need not know which thread it was added for; only the
     * first occurrence in each goes, and the thread keeps running even with empty lists.
     */
    public void removeTimerCallback(ITimerCallback callback) {
        synchronized (mUICallback) {
            mUICallback.remove(callback);
        }
        synchronized (mBackCallback) {
            mBackCallback.remove(callback);
        }
    }

    public void start() {
        // start a time thread
        if (mTimeThread == null) {
            // The first tick arrives about one second after the looper is prepared, not at start.
            mTimeThread = new HandlerThread(":voip_timer") {
                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                    mCountHandler = new Handler(getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            // The UI tick is posted before background callbacks run, so slow
                            // background work does not delay it; 1000 is also the message code
                            // stop removes.
                            mUiHandler.sendEmptyMessage(1000);

                            try {
                                synchronized (mBackCallback) {
                                    // A callback may add or remove timer callbacks from onTick, so a
                                    // copy of this list is iterated.
                                    for (ITimerCallback callback : new ArrayList<ITimerCallback>(mBackCallback)) {
                                        callback.onTick();
                                    }
                                }
                            } catch (Exception ex) {
                                WwLog.e(TAG, "handleMessage mBackCallback ignore error: ", ex.getMessage());
                            }

                            // Rescheduled after the try/catch, so a failing background callback
                            // does not stop the clock.
                            mCountHandler.sendEmptyMessageDelayed(1000, 1000);
                        }
                    };
                    mCountHandler.sendEmptyMessageDelayed(1000, 1000);
                }
            };
            mTimeThread.start();
        }
    }

    /**
     * Drops pending ticks on both handlers, quits the looper and nulls mTimeThread so a later
     * start builds a fresh thread; callbacks stay registered and any exception is swallowed.
     */
    public void stop() {
        try {
            mUiHandler.removeMessages(1000);
            Handler countHandler = mCountHandler;
            if (countHandler != null) {
                countHandler.removeMessages(1000);
            }
            mTimeThread.quit();
            mTimeThread = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Leaves the thread running, so ticks keep firing with nothing to call until stop.
     */
    public void clear() {
        synchronized (mUICallback) {
            mUICallback.clear();
        }
        synchronized (mBackCallback) {
            mBackCallback.clear();
        }
    }

    // UI线程的计时器
    private List<ITimerCallback> mUICallback = new ArrayList<ITimerCallback>();
    // 后台线程的计时器
    private List<ITimerCallback> mBackCallback = new ArrayList<ITimerCallback>();

    public interface ITimerCallback {

        /**
         * Runs on the thread chosen by the uithread flag when the callback was added.
         */
        void onTick();
    }
}
