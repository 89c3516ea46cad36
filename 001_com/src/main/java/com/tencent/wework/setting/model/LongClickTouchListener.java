/*
 * Turns a touch held for three seconds into one call of the given task. ACTION_DOWN schedules a
 * check on the main thread after LONG_PRESS_TIMEOUT, and ACTION_UP or ACTION_CANCEL removes it, so
 * an early release runs nothing.
 */
package com.tencent.wework.setting.model;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.wework.common.thread.Threads;

// 自定义长按：按下3秒后执行任务，抬起时取消
public class LongClickTouchListener implements View.OnTouchListener {
    private static final String TAG = "LongClickTouchListener";
    /**
     * Delay in milliseconds: with down at 0 ms, an up at 2500 ms cancels the task, while an up at
     * 3500 ms comes after it has already run.
     */
    private static final int LONG_PRESS_TIMEOUT = 3000;

    private final Runnable mCheckForLongPress = new Runnable() {
        @Override
        public void run() {
            // A listener built with a null task still schedules and cancels the check, but running
            // it does nothing.
            if(LongClickTouchListener.this.mLongClickTask != null) {
                LongClickTouchListener.this.mLongClickTask.run();
            }
        }
    };
    private final Runnable mLongClickTask;

    public LongClickTouchListener(Runnable longClickTask) {
        this.mLongClickTask = longClickTask;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Log.d(TAG, "action down");
                Threads.runOnMainThread(mCheckForLongPress, LONG_PRESS_TIMEOUT);
                // Returning true consumes the down event, so the view keeps sending this listener
                // the later up or cancel that removes the check.
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                Log.d(TAG, "action up");
                // Only ACTION_UP and ACTION_CANCEL remove the pending task. Every other action falls through and
                // returns false.
                Threads.removeCallbackOnMain(mCheckForLongPress);
            }
        }
        return false;
    }
}
