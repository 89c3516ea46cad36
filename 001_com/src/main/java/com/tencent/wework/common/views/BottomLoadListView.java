package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks for the next page when the user reaches its end, and shows a loading
 * footer while the page loads.
 *
 * <p>Trigger modes: {@link #TRIGGER_ON_SCROLL} asks as soon as the last row comes into view while
 * scrolling; {@link #TRIGGER_ON_IDLE} asks only when a scroll comes to rest with the last row in
 * view. Either way the listener is asked at most once per end reached: the list must scroll away
 * from the end (or its data must grow) before it asks again.
 */
public class BottomLoadListView extends ListView implements AbsListView.OnScrollListener {

    public static final int TRIGGER_ON_SCROLL = 0;
    public static final int TRIGGER_ON_IDLE = 1;

    public interface BottomLoadListViewListener {
        /** The end of the list was reached: load the next page. */
        void onTriggerLoad();
    }

    private BottomLoadListViewListener mListener;
    private OnScrollListener mExtraScrollListener;
    private View mBottomLoadingView;
    private boolean mBottomLoadingAdded;
    private int mTriggerMode = TRIGGER_ON_SCROLL;
    private boolean mAtEnd;
    private int mTriggeredCount = -1;

    public BottomLoadListView(Context context) {
        super(context);
        init();
    }

    public BottomLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomLoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnScrollListener(this);
    }

    public void setListener(BottomLoadListViewListener listener) {
        mListener = listener;
    }

    /** @param mode {@link #TRIGGER_ON_SCROLL} or {@link #TRIGGER_ON_IDLE} */
    public void setTriggerMode(int mode) {
        mTriggerMode = mode;
    }

    public int getTriggerMode() {
        return mTriggerMode;
    }

    /** Scroll events still reach this view; the given listener gets them after it. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mExtraScrollListener = listener == this ? null : listener;
    }

    /** Sets the footer shown while a page loads; it starts hidden. */
    public void setBottomLoadingView(View view) {
        if (mBottomLoadingView != null && mBottomLoadingAdded) {
            removeFooterView(mBottomLoadingView);
            mBottomLoadingAdded = false;
        }
        mBottomLoadingView = view;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public View getBottomLoadingView() {
        return mBottomLoadingView;
    }

    public void showBottomLoadingView() {
        if (mBottomLoadingView == null) {
            return;
        }
        if (!mBottomLoadingAdded) {
            addFooterView(mBottomLoadingView, null, false);
            mBottomLoadingAdded = true;
        }
        mBottomLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideBottomLoadingView() {
        if (mBottomLoadingView == null || !mBottomLoadingAdded) {
            return;
        }
        mBottomLoadingView.setVisibility(View.GONE);
        removeFooterView(mBottomLoadingView);
        mBottomLoadingAdded = false;
    }

    /** Allows the next arrival at the end to ask again even when the row count did not change. */
    public void resetTrigger() {
        mTriggeredCount = -1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mTriggerMode == TRIGGER_ON_IDLE && mAtEnd) {
            trigger();
        }
        if (mExtraScrollListener != null) {
            mExtraScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean atEnd = totalItemCount > 0 && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!atEnd) {
            mTriggeredCount = -1;
        }
        mAtEnd = atEnd;
        if (atEnd && mTriggerMode == TRIGGER_ON_SCROLL) {
            trigger();
        }
        if (mExtraScrollListener != null) {
            mExtraScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void trigger() {
        int count = getCount() - (mBottomLoadingAdded ? 1 : 0);
        if (mListener == null || count == mTriggeredCount) {
            return;
        }
        mTriggeredCount = count;
        mListener.onTriggerLoad();
    }
}
