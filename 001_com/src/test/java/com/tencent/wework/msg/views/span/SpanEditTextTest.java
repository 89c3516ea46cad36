package com.tencent.wework.msg.views.span;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tencent.wework.contact.model.UserSceneType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A single tap on a mini-app widget link in a text field opens the link, once the wait that rules
 * out a double tap is over.
 */
@RunWith(RobolectricTestRunner.class)
public class SpanEditTextTest {

    @Test
    public void aSingleTapOnAWidgetLinkOpensIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpanEditText text = new SpanEditText(activity, null);
        final List<String> opened = new ArrayList<>();
        text.setIOnMessageLinkClickListener(new IOnMessageLinkClickListener() {
            @Override
            public void setUserSceneType(UserSceneType userSceneType) {
            }

            @Override
            public void onTelLinkClick(String tel) {
            }

            @Override
            public void onMailLinkClick(String mailTo) {
            }

            @Override
            public void onWebUrlLinkClick(String url) {
                opened.add(url);
            }
        });

        long now = SystemClock.uptimeMillis();
        text.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        text.onSpanClick("zipapp://appid.shop/index");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SpanConstants.DOUBLE_TAP_TIMEOUT));

        assertEquals(Collections.singletonList("zipapp://appid.shop/index"), opened);
    }
}
