/*
 * Reports its padding as a share of its own size, ignoring any padding set on it: after every
 * measure, left and right become 30% of the measured width and top and bottom 30% of the measured
 * height, truncated to whole pixels.
 */
package com.tencent.wework.multitalk.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.tencent.wework.common.views.MaskedImageView;

public class PaddingImageView extends MaskedImageView {
    public PaddingImageView(Context context) {
        super(context);
    }

    public PaddingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaddingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computePadding();
    }

    @Override
    public int getPaddingLeft() {
        return paddings.left;
    }

    @Override
    public int getPaddingRight() {
        return paddings.right;
    }

    @Override
    public int getPaddingTop() {
        return paddings.top;
    }

    @Override
    public int getPaddingBottom() {
        return paddings.bottom;
    }

    /**
     * E.g. a 100 × 60 view gets 30 px left and right and 18 px top and bottom.
     */
    private void computePadding() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        int left = (int) (w * 0.3f);
        int top = (int) (h * 0.3f);
        paddings.set(left, top, left, top);
    }

    private Rect paddings = new Rect();
}
