package com.tencent.wework.common.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.wework.common.utils.WwLog;

/**
 * A ViewPager whose swiping can be locked and whose intercept errors are swallowed.
 */
public class TouchSafeViewPager extends ViewPager {

	private static final String TAG = "TouchSafeViewPager";

	private boolean mAllowSwiping = true;

	public TouchSafeViewPager(Context context) {
		super(context);
	}

	public TouchSafeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While locked, the pager neither intercepts nor scrolls, so children still get every
		// touch.
		if (!mAllowSwiping) {
			return false;
		}

		try {
			return super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			WwLog.w(TAG, "onInterceptTouchEvent err: ", e);
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mAllowSwiping) {
			return false;
		}

		return super.onTouchEvent(ev);
	}

	public void lockSwipingPages() {
		mAllowSwiping = false;
	}

	public void unlockSwipingPages() {
		mAllowSwiping = true;
	}

}
