package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.util;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextPainter {

    /**
     * Draws the text with its top at y rather than its baseline.
     */
    public static void drawText(Canvas canvas, Paint paint, float x, float y, String text) {
        if (text == null) {
            return;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, x, y - metrics.top, paint);
    }
}
