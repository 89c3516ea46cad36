package com.tencent.wework.wr;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The bottom divider line of the WR layouts: inset from the left and right edges, of the given
 * thickness and colour, drawn over the layout's content.
 */
final class WRDivider {
    private final Paint mPaint = new Paint();
    private boolean mShown;
    private int mInsetLeft;
    private int mInsetRight;
    private int mThickness;

    void set(int insetLeft, int insetRight, int thickness, int color) {
        mShown = thickness > 0;
        mInsetLeft = insetLeft;
        mInsetRight = insetRight;
        mThickness = thickness;
        mPaint.setColor(color);
    }

    void draw(View view, Canvas canvas) {
        if (!mShown) {
            return;
        }
        int bottom = view.getHeight();
        canvas.drawRect(mInsetLeft, bottom - mThickness, view.getWidth() - mInsetRight, bottom, mPaint);
    }
}
