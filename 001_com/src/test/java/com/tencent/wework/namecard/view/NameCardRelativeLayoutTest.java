package com.tencent.wework.namecard.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The name card's list, dragged down over the card image, goes back to where it started when
 * the drag is taken away from it (a cancel instead of a release).
 */
@RunWith(RobolectricTestRunner.class)
public class NameCardRelativeLayoutTest {

    @Test
    public void aCancelledDragReturnsTheList() {
        Context context = ApplicationProvider.getApplicationContext();
        NameCardRelativeLayout layout = new NameCardRelativeLayout(context);
        View list = new View(context);
        View image = new View(context);
        list.setTranslationY(100f);
        layout.config(list, image, 1.5f, 500f);

        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0f, 200f, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, 0f, 200f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(100f, list.getTranslationY(), 0.01f);
        assertEquals(1f, image.getScaleX(), 0.01f);
    }
}
