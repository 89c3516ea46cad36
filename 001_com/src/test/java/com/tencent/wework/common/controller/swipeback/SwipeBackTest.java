package com.tencent.wework.common.controller.swipeback;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.setting.controller.GeneralSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Behind sign-in, a page (the general settings) dragged from the left edge across the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackTest {

    @Test
    public void aPageDraggedFromTheLeftEdgeAcrossTheScreenCloses() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GeneralSettingActivity.start(host);
        GeneralSettingActivity page = Robolectric.buildActivity(GeneralSettingActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        View screen = page.getWindow().getDecorView();
        int y = screen.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int x = 40; x <= screen.getWidth() + 40; x += 40) {
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, screen.getWidth() + 40, y, 0));

        assertTrue(page.isFinishing());
    }
}
