package com.tencent.wework.common.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.tencent.wework.launch.WwMainActivity;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The full-screen picture prompt over the app, asked for again while it is still open. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartPromptWindowManagerTest {

    @Test
    public void showingThePromptAgainWhileItIsOpenKeepsTheOneWindow() {
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        AutoStartPromptWindowManager prompt = new AutoStartPromptWindowManager();

        prompt.showPromptWindow(main, new ColorDrawable(Color.RED), 0);
        shadowOf(Looper.getMainLooper()).idle();
        prompt.showPromptWindow(main, new ColorDrawable(Color.RED), 0);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        int shown = 0;
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.content_drawable) != null) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }
}
