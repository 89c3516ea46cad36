package com.tencent.wework.enterprise.attendance.controller;

import android.os.Handler;
import android.os.Looper;

/**
 * A request whose answer comes back through callbacks. start() runs work() and arms a timeout;
 * the task runs until it is cancelled, times out or has had all the callbacks it expects. Each
 * callback asks needSkip() whether its result still counts.
 */
public abstract class AbsAsyncTask {

    private static final long TIME_OUT = 30000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                mIsRunning = false;
                mIsTimeOut = true;
                onTimeout();
            }
        }
    };

    private boolean mIsRunning = false;
    private boolean mIsCanceled = false;
    private boolean mIsTimeOut = false;
    private int mCallbackCount = 1;
    private int mCallbackRemain = 0;

    /** 开启任务 */
    public void start() {
        mIsRunning = true;
        mIsCanceled = false;
        mIsTimeOut = false;
        mCallbackRemain = mCallbackCount;
        mHandler.removeCallbacks(mTimeoutRunnable);
        mHandler.postDelayed(mTimeoutRunnable, TIME_OUT);
        work();
    }

    /** 工作 */
    protected abstract void work();

    /** 超时回调 */
    protected abstract void onTimeout();

    /** 取消该任务，之后到达的结果都被跳过 */
    public void cancel() {
        mIsCanceled = true;
        mIsRunning = false;
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * How many callbacks one start() is answered with; 1 unless set.
     */
    protected void setCallbackCount(int callbackCount) {
        mCallbackCount = callbackCount;
    }

    /**
     * Called once by each callback. True when the result is to be dropped, because the task was
     * cancelled or has timed out; after the last expected callback the task stops running.
     */
    protected boolean needSkip() {
        if (mIsCanceled || mIsTimeOut) {
            return true;
        }
        mCallbackRemain--;
        if (mCallbackRemain <= 0) {
            mIsRunning = false;
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        return false;
    }
}
