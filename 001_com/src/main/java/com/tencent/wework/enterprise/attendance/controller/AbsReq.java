/*
 * Numbers requests so a subclass can tell stale or cancelled responses from the current one and
 * detect timeouts. start numbers and time-stamps a request, then runs work; end counts a response;
 * cancel abandons everything issued so far; checkTimeOut ends overdue requests.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.os.SystemClock;
import android.util.SparseArray;

import com.tencent.wework.common.utils.Log;

/**
 * Desc 超时处理逻辑
 */
public abstract class AbsReq {

    /**
     * Counters for requests issued, responses counted, and the request number at the last cancel.
     */
    private int mReqSeq = 0;
    private int mRespSeq = 0;
    private int mCancelSeq = 0;
    /**
     * Milliseconds, compared against elapsedRealtime differences.
     */
    private long mTimeOut = 30000;
    private boolean mIsRequesting = false;
    private boolean mIsTimeOut = false;
    private SparseArray<Long> mReqTimeMap = new SparseArray<>();

    /** 开启任务，进入request状态 */
    public void start() {
        mReqSeq++;
        mIsTimeOut = false;
        mReqTimeMap.put(mReqSeq, SystemClock.elapsedRealtime());
        work();
    }

    /** 工作 */
    protected abstract void work();

    /**
     * 设置超时最大时长
     *
     * @param timeOut 超时时长（毫秒）
     */
    public void setTimeOut(long timeOut) {
        mTimeOut = timeOut;
    }

    /**
     * 是否超时
     *
     * @return 是否超时
     */
    public boolean isTimeOut() {
        return mIsTimeOut;
    }

    /**
     * 超时检测
     *
     * @return 是否超时
     */
    @Deprecated
    public boolean checkTimeOut() {
        boolean isTimeOut = false;

        // Only requests after the last counted response are still outstanding.
        for (int i = mRespSeq + 1; i <= mReqSeq; i++) {

            Long reqTime = mReqTimeMap.get(i, 0L);
            if (SystemClock.elapsedRealtime() - reqTime >= mTimeOut) {
                Log.i("kross", "time out");
                // Only the newest request timing out sets the flag; older overdue ones are just
                // ended.
                if (i == mReqSeq) {
                    isTimeOut = true;
                }
                end();
            }
        }

        if (isTimeOut) {
            mIsTimeOut = true;
            onTimeOut();
        }
        return isTimeOut;
    }

    /** 超时回调 */
    protected void onTimeOut() {

    }

    /** 结束该任务 */
    protected boolean end() {
        mRespSeq++;
        // True means a cancelled or superseded request; e.g. after two starts, the first end gives
        // 1 < 2.
        boolean isEnd = mRespSeq <= mCancelSeq || mRespSeq < mReqSeq;

        // 响应序号不超过请求序号
        if (mRespSeq > mReqSeq) {
            mRespSeq = mReqSeq;
        }

        return isEnd;
    }

    public boolean isRequesting() {
        // Idle when the newest request was cancelled or already answered.
        mIsRequesting = mReqSeq != mCancelSeq && mReqSeq != mRespSeq;
        return mIsRequesting;
    }

    /** 取消该任务 */
    public void cancel() {
        mCancelSeq = mReqSeq;
    }
}
