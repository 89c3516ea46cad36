/*
 * A RelativeLayout that lets one pluggable delegate see each touch stage first: dispatch,
 * intercept and touch. If the delegate returns true, that stage ends there. Otherwise, or when no
 * delegate is set, the normal RelativeLayout handling runs.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchDelegateRelativeLayout extends RelativeLayout {

	public interface ITouchDelegate {
		public boolean dispatchTouchEvent(MotionEvent ev);

		public boolean onInterceptTouchEvent(MotionEvent ev);

		public boolean onTouchEvent(MotionEvent ev);
	}

	private ITouchDelegate mTouchDelegate;

	public TouchDelegateRelativeLayout(Context context) {
		super(context);
	}

	public TouchDelegateRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchDelegateRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTouchDelegate(ITouchDelegate delegate) {
		mTouchDelegate = delegate;
	}

	/**
	 * Clears only when the given delegate is the one currently set, so an old owner cannot remove
	 * a delegate installed after it.
	 */
	public void removeTouchDelegate(ITouchDelegate delegate) {
		if (mTouchDelegate == delegate) {
			mTouchDelegate = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A true from the delegate here skips the super call, which is where children and this
		// view's intercept and touch handlers would receive the event.
		boolean result = mTouchDelegate != null
				&& mTouchDelegate.dispatchTouchEvent(ev);
		if (!result) {
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = mTouchDelegate != null
				&& mTouchDelegate.onInterceptTouchEvent(ev);
		if (!result) {
			result = super.onInterceptTouchEvent(ev);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = mTouchDelegate != null
				&& mTouchDelegate.onTouchEvent(ev);
		if (!result) {
			result = super.onTouchEvent(ev);
		}
		return result;
	}
}
