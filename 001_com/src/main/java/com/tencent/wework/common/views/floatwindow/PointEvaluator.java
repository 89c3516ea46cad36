/*
 * Interpolates each of the four edges of a PointPos linearly between a start and an end value, so
 * a ValueAnimator can move a rectangle; every call returns a new PointPos.
 */
package com.tencent.wework.common.views.floatwindow;

import android.animation.TypeEvaluator;

public class PointEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        PointPos startPoint = (PointPos) startValue;
        PointPos endPoint = (PointPos) endValue;
        // Each edge is truncated toward zero: left going from 0 to 100 at fraction 0.25 gives 25,
        // and from 0 to 10 at 0.33 gives 3.
        int left = (int) (startPoint.getLeft()
                + fraction * (endPoint.getLeft() - startPoint.getLeft()));
        int top = (int) (startPoint.getTop() + fraction * (endPoint.getTop() - startPoint.getTop()));
        int right = (int) (startPoint.getRight()
                + fraction * (endPoint.getRight() - startPoint.getRight()));
        int bottom = (int) (startPoint.getBottom()
                + fraction * (endPoint.getBottom() - startPoint.getBottom()));

        PointPos point = new PointPos(left, top, right, bottom);
        return point;
    }

}
