package com.tencent.wework.common.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A watermark image that is drawn before layout has given it a size. */
@RunWith(RobolectricTestRunner.class)
public class WaterMaskImageViewTest {

    @Test
    public void aWatermarkImageWithoutASizeYetDrawsWithoutTheMark() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaterMaskImageView view = new WaterMaskImageView(activity);
        view.setWaterMaskSeq(new CharSequence[][]{{"Ann"}});

        view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }
}
