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
	/** Fractions of the width and height: see setScrollSensitivity. 0 leaves ViewPager's own slop. */
	private float mSensitivityX = 0f;
	private float mSensitivityY = 0f;
	private float mDownX;
	private float mDownY;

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

		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && (mSensitivityX > 0 || mSensitivityY > 0)) {
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// Short drags, and mostly vertical ones past the vertical limit, stay with the children.
			if (dx < mSensitivityX * getWidth() || (mSensitivityY > 0 && dy > mSensitivityY * getHeight() && dy > dx)) {
				return false;
			}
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

	/**
	 * The pager takes a drag only once it has gone x of the page width sideways, and not when it
	 * has gone more than y of the page height up or down (mostly vertically).
	 */
	public void setScrollSensitivity(float x, float y) {
		mSensitivityX = x;
		mSensitivityY = y;
	}

	public void lockSwipingPages() {
		mAllowSwiping = false;
	}

	public void unlockSwipingPages() {
		mAllowSwiping = true;
	}

}
