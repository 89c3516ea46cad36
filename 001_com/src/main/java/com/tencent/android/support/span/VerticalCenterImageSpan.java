/*
 * An ImageSpan whose drawable can have a fixed width and height and is drawn vertically centred in
 * the line. getSize sizes the drawable and sets the line metrics, and draw positions it from the
 * bounds getSize left on it, so getSize must run first.
 */
package com.tencent.android.support.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalCenterImageSpan extends ImageSpan {
    /**
     * -1 keeps the drawable's intrinsic size in that dimension.
     */
    private int mWidth = -1;
    private int mHeight = -1;
    private int mLeft = 0;

    public VerticalCenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    public VerticalCenterImageSpan(Drawable drawable, int width, int height) {
        super(drawable);
        this.mWidth = width;
        this.mHeight = height;
    }

    public VerticalCenterImageSpan(Drawable drawable, int left, int width, int height) {
        super(drawable);
        this.mWidth = width;
        this.mHeight = height;
        this.mLeft = left;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // getBounds hands back the drawable's own Rect, so setting right and bottom resizes
            // the drawable that draw later paints.
            Rect rect = d.getBounds();
            if (mWidth != -1) {
                rect.right = mWidth;
            }
            if (mHeight != -1) {
                rect.bottom = mHeight;
            }
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int centerY = drHeight / 2;
                // halfFontHeight holds a quarter of the font height. With a drawable 60 high and
                // font top -30, bottom 10: fontHeight 40, centerY 30, quarter 10, so ascent -40
                // and descent 20. The line spans the drawable's 60 but sits 10 above an even split
                // around the baseline.
                int halfFontHeight = fontHeight / 4;

                int fmDrawY = centerY - halfFontHeight;

                fm.top = fm.ascent = -(centerY + halfFontHeight);
                fm.bottom = fmDrawY;
                fm.descent = fmDrawY;
            }
            // The reported width leaves out mLeft, which only shifts drawing.
            return rect.right;
        }
        return 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        if (d != null) {
            canvas.save();
            // Centres the drawable's height between the line's top and bottom: top 0, bottom 60
            // and height 40 give a shift of 10.
            int transY = ((bottom - top - d.getBounds().bottom) / 2 + top);
            canvas.translate(x + mLeft, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }
}
