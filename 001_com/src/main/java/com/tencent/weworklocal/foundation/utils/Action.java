/*
 * Drives a step loop on a Handler, the main looper's by default. run posts the task once, and each
 * time the task runs it calls onNext while hasNext holds; nothing is posted again until the
 * subclass calls next. When hasNext fails, the action marks itself dead and calls onComplete.
 */
package com.tencent.weworklocal.foundation.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在 Handler 上逐步执行 onNext，直到 hasNext 返回 false 时结束
 */
public abstract class Action {

    private Handler mH;
    private boolean died = false;

    public Action(Handler mH) {
        this.mH = mH;
    }

    public Action() {
        this(new Handler(Looper.getMainLooper()));
    }

    private Runnable mTask = new Runnable() {
        @Override
        public void run() {
            if (hasNext()) {
                onNext();
            } else {
                died = true;
                mH.removeCallbacks(mTask);
                onComplete();
            }
        }
    };


    public final void run() {
        mH.post(mTask);
    }

    protected abstract boolean hasNext();

    protected abstract void onNext();

    protected void onComplete() {

    }

    protected void onCancel() {

    }

    /**
     * After completion or kill, next calls onCancel instead of posting another step.
     */
    public final void next() {
        if (died) {
            onCancel();
            return;
        }
        mH.post(mTask);
    }

    public void kill() {
        died = true;
        mH.removeCallbacks(mTask);
    }
}
