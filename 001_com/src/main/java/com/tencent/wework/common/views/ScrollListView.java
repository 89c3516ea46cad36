/*
 * List view that hands horizontal swipes on a row to an IHScrollView inside that row and leaves
 * vertical scrolling to the list. dispatchTouchEvent feeds each event to a velocity tracker and to
 * a GestureDetector whose ScrollGestureListener chooses the handler on down or scroll. When the
 * listener claims an event, the list sees it as a cancel. On an unclaimed up or cancel, the
 * handler gets doTouchUp with the x velocity and per-gesture state is reset. mLastestHandler
 * survives across gestures so that an opened row is closed on a later touch.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.model.IHScrollView;
import com.tencent.wework.common.model.ITouchListener;
import com.tencent.wework.common.utils.WwLog;

public class ScrollListView extends SuperListView {

    private static final String TAG = "ScrollListView";

    private GestureDetector mGestureDetector;
    /**
     * Handler that owns the current horizontal gesture; it is set in onScroll and cleared by
     * reset.
     */
    private IHScrollView mCurScrollHandler;
    /**
     * Last row handler touched or scrolled; kept across gestures so it can be returned to normal
     * later.
     */
    private IHScrollView mLastestHandler;
    /**
     * Set when the gesture began while mLastestHandler was not normal; onScroll then consumes
     * every step of that gesture.
     */
    private boolean mIsHasLastestScrollHandler;
    private ITouchListener mContainer;
    private VelocityTracker mVelocityTracker;
    /**
     * Counts vertical-leaning onScroll steps in the current gesture; reset to 0 when the gesture
     * ends.
     */
    private int mScrollLimit = 0;

    private boolean mIsHorizontalScrollDisabled = false;
    private boolean mIsVerticalScrollDisabled = false;

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context,
                new ScrollGestureListener());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With horizontal scrolling disabled, the detector and velocity tracker are bypassed
        // entirely.
        if (mIsHorizontalScrollDisabled) {
            return super.dispatchTouchEvent(ev);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        boolean result = mGestureDetector.onTouchEvent(ev);
        // A claimed event is rewritten to ACTION_CANCEL so the list and its rows drop their own
        // handling of it.
        if (result) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            VelocityTracker velocityTracker = mVelocityTracker;
            // A unit of 1000 makes the velocity passed to doTouchUp come out in pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            int xVelocity = (int) velocityTracker.getXVelocity();
            if (mCurScrollHandler != null) {
                mCurScrollHandler.doTouchUp(ev, xVelocity);
            }
            if (mContainer != null) {
                mContainer.doTouchUp(ev);
            }
            reset();
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }
        try {
            // The detector's claim holds even if the list returns false. If the superclass throws,
            // the exception is logged and only the detector's result is returned.
            result |= super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            WwLog.w(TAG, "dispatchTouchEvent: ", e);
        }
        return result;
    }

    private void reset() {
        mCurScrollHandler = null;
        mScrollLimit = 0;
    }

    /**
     * Maps a point to the row under it and returns that row's first direct child implementing
     * IHScrollView. Header rows and points outside any row give null, and the view argument is
     * unused.
     */
    public IHScrollView pointToChild(float x, float y, View view) {
        int position = pointToPosition((int) x, (int) y);
        if (position < getHeaderViewsCount()) {
            return null;
        }
        // getChildAt takes an index among visible children, so the first visible position is
        // subtracted.
        View childView = getChildAt(position - getFirstVisiblePosition());
        if (childView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) childView;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View itemView = viewGroup.getChildAt(i);
                if (itemView instanceof IHScrollView) {
                    return (IHScrollView) itemView;
                }
            }
        }
        return null;
    }

    class ScrollGestureListener implements GestureDetector.OnGestureListener {

        private boolean isCannotHorizontalScroll() {
            // After more than four vertical-leaning scroll steps, the gesture stays vertical until
            // reset on ACTION_UP or ACTION_CANCEL.
            return mScrollLimit > 4;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            mIsHasLastestScrollHandler = false;
            IHScrollView handler = pointToChild(e.getX(), (int) e.getY(), null);
            mContainer = null;
            if (mLastestHandler != null
                    && !mLastestHandler.isCurrentStatusNormal()) {
                mIsHasLastestScrollHandler = true;
                if ((handler != null && handler.equals(mLastestHandler))) {
                    if (handler.getReturnInvalidArea().contains(
                            (int) e.getRawX(), (int) e.getRawY())) {
                        mLastestHandler.returnToNormal();
                        WwLog.w(TAG,
                                "mLastestHandler != null && !mLastestHandler.isCurrentStatusNormal() returnToNormal");
                        return true;
                    }
                } else {
                    mLastestHandler.returnToNormal();
                    WwLog.w(TAG,
                            "mLastestHandler != null && !mLastestHandler.isCurrentStatusNormal() returnToNormal");
                    return true;
                }
            }
            // The touched row's handler becomes the latest one and receives the down event;
            // returning false leaves the touch unclaimed.
            if (handler != null) {
                updateLastHandler(handler);
                handler.doTounchDown(e);
            }
            return false;
        }

        /**
         * A different handler taking over first returns the previous one to normal.
         */
        private void updateLastHandler(IHScrollView handler) {
            if (mLastestHandler != null && handler != mLastestHandler) {
                mLastestHandler.returnToNormal();
            }
            mLastestHandler = handler;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            if(mIsVerticalScrollDisabled){
                return true;
            }
            
            if (mIsHasLastestScrollHandler) {
                WwLog.w(TAG, "onScroll mIsHasLastestScrollHandler is true");
                return true;
            }
            
            // For example, distanceX 10 and distanceY 6 give 12 > 10, so the step counts as
            // vertical and no handler is chosen. This check is skipped once a handler holds the
            // gesture.
            if ((mCurScrollHandler == null
                    && Math.abs(2 * distanceY) > Math.abs(distanceX))) {
                // 增加垂直滑动的判断
                mScrollLimit++;
                return false;
            }
            // After the count passes 4, even horizontal steps are refused until the gesture ends.
            if (isCannotHorizontalScroll()) {
                mScrollLimit++;
                return false;
            }
            if (mContainer != null) {
                mContainer.onScroll(e1, e2, distanceX, distanceY);
            }
            if (mCurScrollHandler != null) {
                mCurScrollHandler.onScroll(e1, e2, distanceX, distanceY);
                return true;
            } else {
                // The handler is found from the gesture's start point e1 and takes the gesture
                // only if its own onScroll accepts the step.
                IHScrollView handler = pointToChild(e1.getX(), e1.getY(), null);
                if (handler != null
                        && handler.onScroll(e1, e2, distanceX, distanceY)) {
                    mCurScrollHandler = handler;
                    updateLastHandler(mCurScrollHandler);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            if (mCurScrollHandler != null) {
                mCurScrollHandler.onFling(e1, e2, velocityX, velocityY);
            }
            return false;
        }
    }

    public void setHorizontalScrollEnable(boolean isEnable) {
        // Does nothing when the state is unchanged. Disabling also sends the container doTouchUp
        // with a null event.
        if (!isEnable == mIsHorizontalScrollDisabled) {
            return;
        }
        mIsHorizontalScrollDisabled = !isEnable;
        if (mIsHorizontalScrollDisabled) {
            if (mContainer != null) {
                mContainer.doTouchUp(null);
            }
        }
    }
    
    public void setVerticalScrollEnable(boolean isEnable){
        // While this is disabled, onScroll claims every step, so the list receives those moves as
        // cancels.
        mIsVerticalScrollDisabled = !isEnable;
    }
    
    public void returnToNormal(){
        try{
            if(mLastestHandler != null){
                mLastestHandler.returnToNormal();
            }
        }catch(Exception e){
            WwLog.w(TAG, e);
        }
    }
    
    /**
     * Returns false when there is no latest handler or when its check throws.
     */
    public boolean isCurrentStatusRight(){
        try{
            if(mLastestHandler != null){
                return mLastestHandler.isCurrentStatusRight();
            }
        }catch(Exception e){
            WwLog.w(TAG, e);
        }
        return false;
    }
    
    public void resetHandler(){
        // The handler is forgotten without being returned to normal, so the next touch will not
        // close it.
        mLastestHandler = null;
    }
}
