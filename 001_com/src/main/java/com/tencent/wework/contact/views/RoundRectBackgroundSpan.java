/*
 * Draws a string as a pill: a rounded rectangle in one color with the string inside in another
 * color, in place of the spanned characters of the host text. getSize and draw both set the span's
 * own text size on the paint before measuring, so the reserved width and the drawn box come from
 * the same text width. The reserved width also adds the left margin, both paddings and twice the
 * radius.
 */
package com.tencent.wework.contact.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class RoundRectBackgroundSpan extends ReplacementSpan {

    private final String text;
    private final float textSize;
    private final int textColor;
    private final int backgroundColor;
    private final int radius;
    private final int paddingLeft;
    private final int paddingRight;
    private final int marginLeft;

    public RoundRectBackgroundSpan(final String text, final int marginLeft,
                                   final int paddingLeft, final int paddingRight, final int textSize, final int textColor, final int backgroundColor, final int radius) {
        this.textSize = textSize;
        this.text = text;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.radius = radius;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.marginLeft = marginLeft;
    }


    /**
     * Sets the span's text size on the given paint, or on a new Paint when given null; e.g. text
     * 50, paddings 6 and 6, radius 4, margin 2 gives 72.
     */
    public int size(Paint paint) {
        if (paint == null) {
            paint = new Paint();
        }
        paint.setTextSize(textSize);
        int specSize = (int) paint.measureText(text);
        return specSize + this.paddingLeft + this.paddingRight + this.radius * 2 + this.marginLeft;
    }

    @Override
    public int getSize(@NonNull final Paint paint, final CharSequence text, final int start, final int end, @Nullable final Paint.FontMetricsInt fm) {
        return size(paint);
    }

    @Override
    public void draw(@NonNull final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, @NonNull final Paint paint) {
        paint.setTextSize(textSize);//!!!important
        paint.setAntiAlias(true);
        final RectF rectF = new RectF();
        rectF.left = x + this.marginLeft;
        final Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();
        final int padding = Math.max(0, (bottom - top - fmInt.descent + fmInt.top) / 2 - this.radius);
        rectF.top = top + padding;
        rectF.bottom = bottom - padding;
        rectF.right = rectF.left + (int) paint.measureText(this.text) + this.paddingLeft + this.paddingRight;   //add padding
        paint.setColor(this.backgroundColor);
        canvas.drawRoundRect(rectF, this.radius, this.radius, paint);
        paint.setColor(this.textColor);

        // Baseline sits one radius below the box top plus the font's top extent.
        canvas.drawText(this.text, rectF.left + this.paddingLeft, rectF.top + this.radius - fmInt.top, paint);
    }
}
