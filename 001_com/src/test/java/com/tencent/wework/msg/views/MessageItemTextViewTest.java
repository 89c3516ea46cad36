package com.tencent.wework.msg.views;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A message text made outside a screen, with no link listener, takes a tap on a link that opens
 * a web page inside the app without failing.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageItemTextViewTest {

    @Test
    public void aTapOnAnInAppPageLinkWithNoListenerIsTakenQuietly() {
        MessageItemTextView text = new MessageItemTextView(RuntimeEnvironment.getApplication(), null);
        long now = SystemClock.uptimeMillis();
        text.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent intent = new Intent();
        intent.putExtra("extra_web_url", "zipapp://appid.1/index.html");

        text.onIntentSpanClick(intent, "page");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
