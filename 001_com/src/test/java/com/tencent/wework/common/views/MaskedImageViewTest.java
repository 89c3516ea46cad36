package com.tencent.wework.common.views;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A masked image made in code takes a click mask as one made from a layout does. */
@RunWith(RobolectricTestRunner.class)
public class MaskedImageViewTest {

    @Test
    public void anImageMadeInCodeTakesTheDefaultClickMask() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaskedImageView image = new MaskedImageView(activity);

        image.setDefaultClickedMask(true);
        image.layout(0, 0, 48, 48);

        // the pressed mask follows the touch state, so the image takes clicks
        assertTrue(image.isClickable());
    }
}
