/*
 * A ScrollView that snaps to the top or to the bottom when a touch ends or is cancelled. On
 * ACTION_DOWN it records the finger's y. On release it compares the final y with that start and,
 * using the scroll position and a threshold, posts one of two scroll runnables to the main thread.
 * Every event still goes on to the normal ScrollView dispatch, so ordinary dragging and flinging
 * happen first.
 */
package com.tencent.wework.friends.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.thread.Threads;

/**
 * 名片传送动画过程中包含名片的scrollview
 * 手指抬起或触摸取消时，根据滑动方向和阈值自动滚动到上方或者下方
 */
public class BusinessCardTransmittingAnimationScrollView extends ScrollView
{
    private static final String TAG = "BusinessCardTransmittingAnimationScrollView";
    
    /**
     * The snap is posted with this delay rather than run inline, so it starts after the current
     * dispatch has returned.
     */
    private static final int SMOOTH_SCROLL_DELAY = 10;
    
    private float mScrollStartY;
    /**
     * Both thresholds are 0 until setScrollReboundThreshold is called; with 0, any positive scroll
     * at release snaps to the bottom.
     */
    private int mTopThreshold;
    private int mBottomThreshold;
    
    private Runnable mScrollToTop = new Runnable() {
        
        @Override
        public void run()
        {
            smoothScrollTo(0, 0);
        }
    };
    
    private Runnable mScrollToBottom = new Runnable() {
        
        @Override
        public void run()
        {
            Log.d(TAG, "BusinessCardTransmittingAnimationScrollView", getHeight());
            // The target is the view's own height, and smoothScrollTo clamps it to the furthest
            // position it can scroll to.
            smoothScrollTo(0, getHeight());
        }
    };

    public BusinessCardTransmittingAnimationScrollView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * After an upward swipe, the top threshold is compared with getScrollY; after a downward
     * swipe, the bottom threshold is.
     */
    public void setScrollReboundThreshold(final int topThreshold, final int bottomThreshold)
    {
        mTopThreshold = topThreshold;
        mBottomThreshold = bottomThreshold;
    }
    
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev)
    {
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                mScrollStartY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {                
                // Example with thresholds 100 and 300: an upward swipe released at scrollY 150
                // exceeds 100 and snaps to the bottom, while a downward swipe at scrollY 150 is
                // under 300 and snaps to the top. If the final y equals the start, no snap is
                // posted.
                if (ev.getY() < mScrollStartY)
                {
                    // 手指向上滑动，超过上方阈值则滚动到底部，否则
                    // 滚动到顶部
                    if (getScrollY() > mTopThreshold)
                    {
                        Threads.runOnMainThread(mScrollToBottom, SMOOTH_SCROLL_DELAY);
                    }
                    else
                    {
                        Threads.runOnMainThread(mScrollToTop, SMOOTH_SCROLL_DELAY);
                    }
                }
                else if (ev.getY() > mScrollStartY)
                {
                    // 手指向下滑动，超过底部滑动的下限，则滚动到底部，否则
                    // 滑动到顶部
                    if (getScrollY() > mBottomThreshold)
                    {
                        Threads.runOnMainThread(mScrollToBottom, SMOOTH_SCROLL_DELAY);
                    }
                    else
                    {
                        Threads.runOnMainThread(mScrollToTop, SMOOTH_SCROLL_DELAY);
                    }
                }
                break;
            }
            default:
            {
                break;
            }
        }
        
        return super.dispatchTouchEvent(ev);
    }
}
