/*
 * Watches the top edge of the list's first visible child across scroll callbacks and reports to an
 * optional OnScrollListener2. It calls onScrollUp whenever that edge has moved up since the
 * previous callback, and onScrollToTop when item 0 sits flush at the top. In both overridden
 * callbacks the base class's handling runs first, and the listener is optional, so a null listener
 * skips both events.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.tencent.wework.common.views.BottomLoadListView;

public class ListView2 extends BottomLoadListView implements
		AbsListView.OnScrollListener {
	public interface OnScrollListener2 {
		public void onScrollToTop();

		public void onScrollUp();
	}

	private OnScrollListener2 mListener = null;
	private View mFirstChildView = null;
	private LinearLayout.LayoutParams lp= null;

	private int mLastFirstItemTop = 0;

	private boolean mIsAnimationRunning = false;

	public ListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener2(OnScrollListener2 listener) {
		this.mListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		mFirstChildView = view.getChildAt(0);

		if (mFirstChildView != null) {
			int top = mFirstChildView.getTop();
			// Negative means content moved up: with a previous top of 0 and a current top of -30,
			// delt is -30 and onScrollUp fires.
			int delt = top - mLastFirstItemTop;

			if (delt < 0) { // 向上
				if (mListener != null) {
					mListener.onScrollUp();
				}
			} else if (top == 0) {
				// Both checks are needed, since a top of 0 alone also happens for later items that
				// happen to align with the edge; at item 0 this fires on every callback that stays
				// at the top.
				if (firstVisibleItem == 0) { // 向下
					if (mListener != null) {
						mListener.onScrollToTop();
					}
				}
			}

			// Saved for the next comparison; it starts at 0, so a first callback whose top is
			// already negative counts as an upward scroll.
			mLastFirstItemTop = mFirstChildView.getTop();
		}
	}

	public void setIsAnimationRunning(boolean b) {
		mIsAnimationRunning = b;
	}
}
