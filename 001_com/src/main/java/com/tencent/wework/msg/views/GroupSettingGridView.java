/*
 * GridView that can be measured at full content height and can be made to ignore touches.
 * onMeasure always measures rows against a huge AT_MOST limit, so the grid takes its full content
 * height instead of scrolling. disableAllEvent toggles a flag that makes dispatchTouchEvent drop
 * every event.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GroupSettingGridView extends GridView {

	public GroupSettingGridView(Context context) {
		this(context, null);
	}

	public GroupSettingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Read on each dispatchTouchEvent call, so toggling it takes effect from the next event.
	 */
	private boolean mDisableAllEvent = false;

	public void disableAllEvent(boolean disable) {
		mDisableAllEvent = disable;
	}

	/**
	 * Measure with a very large height limit so all rows are shown without scrolling
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size inside the bits that MeasureSpec reserves for size, since
		// the top two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false consumes nothing, so neither the grid nor its children receive the
		// gesture.
		if (mDisableAllEvent) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
