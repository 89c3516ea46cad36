// Stand-in for the mini-program runtime's text span drawn on a rounded background.
package com.tencent.mm.plugin.appbrand.widget.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class SimpleRoundRectBackgroundSpan extends android.text.style.ReplacementSpan {
    private final int backgroundColor;
    private final int textColor;
    private final float radius;
    private final int padding;

    public SimpleRoundRectBackgroundSpan(int backgroundColor, int textColor, float radius, int padding) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.radius = radius;
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end)) + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(x, top, x + getSize(paint, text, start, end, null), bottom), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(color);
    }
}
