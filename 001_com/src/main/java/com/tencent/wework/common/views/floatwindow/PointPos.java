package com.tencent.wework.common.views.floatwindow;

/**
 * The edges of the float window's rectangle at one point of its animation.
 */
public class PointPos {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public PointPos(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
