/*
 * Colour swatch drawn as rectangles. The inherited paint fills an inset rectangle, and when the
 * inherited selected or pressed flag is set, an outline is drawn using the inherited stroke value.
 * For a view 100 pixels wide, the fill spans x 5 to 90 and the outline spans x 0 to 95.
 */
package com.tencent.wework.wedoc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class RectColorStyleView extends ColorStyleView {
    private int strokeWidth = 5;

    public RectColorStyleView(Context context) {
        super(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new Rect(strokeWidth, strokeWidth, getMeasuredWidth() - (strokeWidth * 2), getMeasuredHeight() - (strokeWidth * 2)), paint);

        if (selected || pressed) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);

            canvas.drawRect(new Rect(0, 0, getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth), paint);
        }
    }
}
