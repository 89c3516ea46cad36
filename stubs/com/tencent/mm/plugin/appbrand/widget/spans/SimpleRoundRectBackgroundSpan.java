// Stand-in for the mini-program runtime's text span drawn on a rounded background: the spanned text
// in its own size and colour, padded left and right, on a rounded rectangle centred on the line.
package com.tencent.mm.plugin.appbrand.widget.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class SimpleRoundRectBackgroundSpan extends android.text.style.ReplacementSpan {
    private final String text;
    private final int paddingLeft;
    private final int paddingRight;
    private final int textSize;
    private final int textColor;
    private final int backgroundColor;
    private final int cornerRadius;

    public SimpleRoundRectBackgroundSpan(String text, int paddingLeft, int paddingRight, int textSize, int textColor,
            int backgroundColor, int cornerRadius) {
        this.text = text;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.textSize = textSize;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint own = ownPaint(paint);
        return Math.round(own.measureText(shown(text, start, end))) + paddingLeft + paddingRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint own = ownPaint(paint);
        String shown = shown(text, start, end);
        Paint.FontMetrics metrics = own.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float centre = (top + bottom) / 2f;
        float width = own.measureText(shown) + paddingLeft + paddingRight;
        own.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(x, centre - textHeight / 2f, x + width, centre + textHeight / 2f),
                cornerRadius, cornerRadius, own);
        own.setColor(textColor);
        canvas.drawText(shown, x + paddingLeft, centre - (metrics.ascent + metrics.descent) / 2f, own);
    }

    private Paint ownPaint(Paint paint) {
        Paint own = new Paint(paint);
        if (textSize > 0) {
            own.setTextSize(textSize);
        }
        return own;
    }

    private String shown(CharSequence spanned, int start, int end) {
        return text != null ? text : spanned.subSequence(start, end).toString();
    }
}
