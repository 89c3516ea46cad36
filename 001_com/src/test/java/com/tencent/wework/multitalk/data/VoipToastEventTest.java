package com.tencent.wework.multitalk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The call screen's toast queue tells its observer when its last toast has run out, so the call
 * state line comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipToastEventTest {

    @Test
    public void theObserverHearsWhenTheLastToastHasRunOut() {
        final int[] inactive = {0};
        VoipToastEvent.PriorityQueue queue = new VoipToastEvent.PriorityQueue();
        queue.setObserver(new VoipToastEvent.Observer() {
            @Override public void onActive() {
            }

            @Override public void onInactive() {
                inactive[0]++;
            }
        });
        VoipToastEvent toast = new VoipToastEvent();
        toast.text = "Network is poor";
        queue.enqueue(toast);

        assertFalse(queue.hasNext(VoipToastEvent.SCENE_DEFAULT));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, inactive[0]);
    }
}
