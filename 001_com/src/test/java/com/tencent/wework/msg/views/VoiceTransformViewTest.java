package com.tencent.wework.msg.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A voice message's transcript is revealed step by step at an even pace, also when a longer
 * partial transcript arrives before the previous one is fully shown.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTransformViewTest {

    @Test
    public void aNewPartialTranscriptKeepsTheRevealPace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceTransformView view = new VoiceTransformView(activity, null);

        view.setProcessingText("abcdefgh");
        view.setProcessingText("abcdefghijklmnop");
        assertEquals(10, view.mTextView.getText().length());

        // one step later two more characters show, as eight new ones are revealed two a step
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(12, view.mTextView.getText().length());
    }
}
