package com.tencent.qmui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the QMUI kit's drawable helper.
 */
public class QMUIDrawableHelper {

    /** A square bitmap of the size holding a filled circle of the colour, inset by the padding. */
    public static Bitmap createCircleBitmap(int size, int color, int padding) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        float radius = size / 2f - padding;
        if (radius > 0) {
            canvas.drawCircle(size / 2f, size / 2f, radius, paint);
        }
        return bitmap;
    }
}
