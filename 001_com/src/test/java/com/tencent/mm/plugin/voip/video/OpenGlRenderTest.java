package com.tencent.mm.plugin.voip.video;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CENTER_INSIDE fits the whole frame inside the view. */
@RunWith(RobolectricTestRunner.class)
public class OpenGlRenderTest {

    @Test
    public void aPortraitFrameWiderAndTallerThanTheViewFitsInside() {
        RectF rect = new RectF();
        OpenGlRender.computeViewPortRect(rect, 800, 1200, OpenGlRender.ScaleType.CENTER_INSIDE, 1000, 2000, false);
        assertEquals(new RectF(100, 0, 700, 1200), rect);
    }
}
