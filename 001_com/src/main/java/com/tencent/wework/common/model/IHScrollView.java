package com.tencent.wework.common.model;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.tencent.wework.common.views.IPageChangeListener;
import com.tencent.wework.common.views.onTroggleListener;

public interface IHScrollView {
    boolean doTouchUp(MotionEvent event, int vel);
    boolean doTounchDown(MotionEvent event);
    Rect getReturnInvalidArea();
    boolean isCurrentStatusNormal();
    boolean isCurrentStatusRight();
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    void returnToNormal();

    /** Stops a running snap animation where it is. */
    void cancelAnim();

    /** Puts the view back to its normal page without animation. */
    void resetView();

    void setTroggleListener(onTroggleListener listener);

    void setPageChangeListener(IPageChangeListener listener);
}
