package com.tencent.pb.pstn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiPstnFloatingCallViewTest {

    @Test
    public void aTapClicksOnceAndLeavesTheViewUnpressed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiPstnFloatingCallView view = new MultiPstnFloatingCallView(activity);
        view.attachToWindow();
        shadowOf(Looper.getMainLooper()).idle();
        final int[] clicks = {0};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });

        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, clicks[0]);
        assertFalse(view.isPressed());
    }
}
