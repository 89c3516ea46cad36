/*
 * ViewPager for showing images that stops paging while disabled.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.tencent.wework.common.utils.WwLog;

/**
 * 显示图片PageView
 */
public class ShowImageViewPager extends ViewPager
{

	public ShowImageViewPager(Context context)
	{
		this(context, null);
	}

	public ShowImageViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// When disabled, the touch is consumed without paging; otherwise ViewPager handles it.
		return !isEnabled() || super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
        try {
            // A disabled pager never intercepts, so touches go to the page; an exception from
            // ViewPager is logged and treated as no intercept.
            return isEnabled() && super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            WwLog.w("ShowImageViewPager", "onInterceptTouchEvent: ", e);
            return false;
        }
	}
}
