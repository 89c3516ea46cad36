package com.tencent.wework.common.utils;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A watermark drawn straight after the helper is made with its size. */
@RunWith(RobolectricTestRunner.class)
public class NewWaterMaskHelperTest {

    @Test
    public void theRotatedRowsReachTheBottomRightCorner() {
        final float[] lowestRow = {0};
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                lowestRow[0] = Math.max(lowestRow[0], y);
            }
        };
        NewWaterMaskHelper helper = new NewWaterMaskHelper(1000, 100);
        helper.setTextWatermaskSeq(new CharSequence[][]{{"Ann"}});

        helper.drawWaterMask(canvas);

        // A row turned by 20 degrees about its left end rises 1000 * tan(20) across the width.
        assertTrue(lowestRow[0] >= 100 + 1000 * Math.tan(Math.toRadians(20)));
    }
}
