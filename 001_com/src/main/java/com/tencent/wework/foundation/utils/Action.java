/*
 * Runs a step-by-step loop on a Handler: run() posts a task that calls onNext() while hasNext() is
 * true, and each onNext() must call next() to schedule the following step. When hasNext() turns
 * false, the task marks itself dead and calls onComplete(). After kill(), next() calls onCancel()
 * instead of posting.
 */
package com.tencent.wework.foundation.utils;

import android.os.Handler;
import android.os.Looper;

public abstract class Action {

    private Handler mH;
    private boolean died = false;

    public Action(Handler h) {
        mH = h;
    }

    public Action() {
        this(new Handler(Looper.getMainLooper()));
    }

    /**
     * check next
     */
    protected abstract boolean hasNext();

    /**
     * process next
     */
    protected abstract void onNext();

    protected void onComplete() {
    }

    protected void onCancel() {
    }

    public final void run() {
        mH.post(mTask);
    }

    public final void next() {
        if(died) {
            onCancel();
            return;
        }
        mH.post(mTask);
    }

    /**
     * Steps are posted rather than called directly, so an onNext() that calls next() synchronously
     * does not nest calls on the stack.
     */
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

    public void kill() {
        died = true;
        mH.removeCallbacks(mTask);
    }
}
