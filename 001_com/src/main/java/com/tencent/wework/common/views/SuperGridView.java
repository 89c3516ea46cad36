/*
 * A GridView that reports three moments to an IAdapterViewStateListener: the first time it gets a
 * non-zero size, the first scroll callback that has visible items, and the point when scrolling
 * has been quiet for 400 ms. Scroll stops are found by re-posting a delayed message on a
 * main-thread Handler on every onScroll. Only the last post survives to reach handleMessage.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.tencent.wework.common.model.IAdapterViewStateListener;
import com.tencent.wework.common.model.IUIBaseInitialization;
import com.tencent.wework.common.utils.WwLog;

/**
 * 支持加载/初始化状态等方便回调的GridView
 */
public class SuperGridView extends GridView implements Handler.Callback, AbsListView.OnScrollListener,
        IUIBaseInitialization {
    private static final String TAG = "SuperGridView";

    private Handler mHandler;

    private IAdapterViewStateListener mInitializedListener;
    // 是否已初始化
    private boolean mHasInitialized = false;
    // 是否已初始布局
    private boolean mHasInflated = false;

    public SuperGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initData must run before initView because AbsListView.setOnScrollListener immediately
        // invokes onScroll, which uses mHandler.
        initData(context, attrs);
        initView();
    }

    public SuperGridView(Context context) {
        this(context, null);
    }

    public void setInitializedListener(IAdapterViewStateListener listener) {
        mInitializedListener = listener;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void initView() {
        setOnScrollListener(this);
    }

    @Override
    public void updateData() {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        WwLog.v(TAG, "onScroll", firstVisibleItem, getLastVisiblePosition(), visibleItemCount, totalItemCount);

        // 判断是否初始化完毕
        if (!mHasInitialized && getLastVisiblePosition() >= firstVisibleItem) {
            mHasInitialized = true;
            if (null != mInitializedListener) {
                mInitializedListener.onAdapterViewInitialized();
            }
        }

        // 判断是否滚动停止
        mHandler.removeMessages(MsgCode.MSG_CODE_SCROLL_CHECK);
        // Cancelling the pending check before re-posting means onScrollStopped fires only 400 ms
        // after the last scroll callback.
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_SCROLL_CHECK, 400);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Fires onAdapterViewInflated once, the first time both dimensions are positive.
        if (!mHasInflated && w * h > 0) {
            mHasInflated = true;
            if (null != mInitializedListener) {
                mInitializedListener.onAdapterViewInflated();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            case MsgCode.MSG_CODE_SCROLL_CHECK:
                if (null != mInitializedListener) {
                    mInitializedListener.onScrollStopped();
                }
                // Only the scroll check counts as handled; any other message code returns false.
                result = true;
                break;
        }

        return result;
    }

    interface MsgCode {
        public static final int MSG_CODE_SCROLL_CHECK = 100;
    }
}
