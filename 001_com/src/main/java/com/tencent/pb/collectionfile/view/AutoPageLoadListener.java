/*
 * Asks for the next page when a list scroll comes to rest with its final item on screen. All the
 * work happens in onScrollStateChanged, and onScroll does nothing. Two fields remember the
 * position and screen Y of the last trigger, so a stop at exactly that spot is skipped once and
 * the fields are cleared.
 */
package com.tencent.pb.collectionfile.view;

import android.view.View;
import android.widget.AbsListView;

import com.tencent.wework.common.utils.WwLog;

public class AutoPageLoadListener implements AbsListView.OnScrollListener {
    private static final String TAG = "AutoPageLoadListener";
    private AutoPageLoadCallBack mCallback;
    private int mLastVisiblePosition = 0;
    private int mLastVisiblePositionY = 0;

    public interface AutoPageLoadCallBack {
        void loadCallback();
    }

    public AutoPageLoadListener(AutoPageLoadCallBack callback) {
        mCallback = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Only the final row counts: with 20 items, the last visible position must be 19.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                View lastVisibleView = view.getChildAt(view.getChildCount() - 1);
                int[] loc = new int[2];
                // The screen location fills loc as x then y, and the y value is kept for the
                // repeat check.
                lastVisibleView.getLocationOnScreen(loc);
                int locY = loc[1];
                WwLog.d(TAG, "x", loc[0], "y", loc[1]);

                // 目前是通过位置判断不在反复拉动的位置上加载数据.
                if (view.getLastVisiblePosition() != mLastVisiblePosition || mLastVisiblePositionY != locY) {
                    // Remember this spot. If the list next stops at the same position and the same
                    // Y, the check above fails and the reset below runs instead.
                    mLastVisiblePosition = view.getLastVisiblePosition();
                    mLastVisiblePositionY = locY;
                    // The callback is called without a null check, so the constructor must be
                    // given a non-null callback.
                    mCallback.loadCallback();
                    return;
                }
            }
            // Reached when the list stops away from the end or at the remembered spot. Clearing
            // lets the next stop at the end trigger again, so repeated stops at one spot alternate
            // between load and skip.
            mLastVisiblePosition = 0;
            mLastVisiblePositionY = 0;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
