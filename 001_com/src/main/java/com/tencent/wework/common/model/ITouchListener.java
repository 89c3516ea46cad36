package com.tencent.wework.common.model;

import android.view.MotionEvent;

/** A container that follows a horizontal swipe passed on from a list row. */
public interface ITouchListener {

    /** The finger was lifted (null when the gesture was cancelled). */
    boolean doTouchUp(MotionEvent event);

    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
}
