package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.utils.WwUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A view sized by the font level keeps its size when the user changes the font level. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurableViewHelperTest {

    @Test
    public void aViewGivenItsSizeAfterTheHelperKeepsItOnAFontLevelChange() {
        View view = new View(RuntimeEnvironment.getApplication());
        new ConfigurableViewHelper(view);
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 50));

        WwUtil.getEventCenter().dispatchEvent(FontEngine.EVENT_TOPIC_FONT_LEVEL_CHANGED, 100, FontEngine.FONT_LEVEL_DEFAULT, 0, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Math.round(100 * FontEngine.getInstance().getViewScaledRate()), view.getLayoutParams().width);
    }
}
