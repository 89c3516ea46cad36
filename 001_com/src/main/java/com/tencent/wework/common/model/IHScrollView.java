package com.tencent.wework.common.model;

import android.graphics.Rect;
import android.view.MotionEvent;

public interface IHScrollView {
    boolean doTouchUp(MotionEvent event, int vel);
    boolean doTounchDown(MotionEvent event);
    Rect getReturnInvalidArea();
    boolean isCurrentStatusNormal();
    boolean isCurrentStatusRight();
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    void returnToNormal();
}
