package com.tencent.wework.wr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can draw a divider line along its bottom edge.
 */
public class WRLinearLayout extends LinearLayout {
    private final WRDivider mDivider = new WRDivider();

    public WRLinearLayout(Context context) {
        super(context);
    }

    public WRLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows only the bottom divider: thickness pixels high in the colour, inset from the left and
     * right edges; a thickness of 0 hides it.
     */
    public void onlyShowBottomDivider(int insetLeft, int insetRight, int thickness, int color) {
        mDivider.set(insetLeft, insetRight, thickness, color);
        setWillNotDraw(false);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mDivider.draw(this, canvas);
    }
}
