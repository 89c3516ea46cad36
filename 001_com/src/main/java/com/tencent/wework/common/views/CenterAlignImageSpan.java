/*
 * Draws an image span so its vertical centre sits at the centre of the text line's ascent–descent
 * band, instead of on the baseline.
 */
package com.tencent.wework.common.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterAlignImageSpan extends ImageSpan{

    public CenterAlignImageSpan(Drawable b) {
        super(b);
    }

    public CenterAlignImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The midpoint of the ascent–descent band is averaged around the baseline y (ascent is
        // negative), and half the drawable height is subtracted. For example, y=100, ascent=-40,
        // descent=10 and bounds bottom 30 give (110+60)/2 - 15 = 70, so the icon spans 70..100 and
        // is centred at 85.
        int transY = (((y + fm.descent + y + fm.ascent) / 2) - b.getBounds().bottom / 2);
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
