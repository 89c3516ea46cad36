package com.tencent.wework.multitalk.viewmodel;

import static org.junit.Assert.assertEquals;

import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.model.VoipSdkNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In a video meeting, muting the mic from the mic-permission notice keeps a mic that is already
 * off turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipMeetingVoiceViewModelTest {

    @Test
    public void muteMicKeepsAMicThatIsOffTurnedOff() {
        final List<Boolean> micSwitches = new ArrayList<>();
        VoipSdkNull meeting = new VoipSdkNull() {
            @Override public int getType() {
                return 5;
            }

            @Override public boolean isCameraOn() {
                return true;
            }

            @Override public void setMicOpen(boolean toOpen) {
                micSwitches.add(toOpen);
            }
        };
        VoipCallActivity activity = Robolectric.buildActivity(VoipCallActivity.class).get();
        VoipMeetingVoiceViewModel voice = new VoipMeetingVoiceViewModel(activity, meeting);
        voice.updateView();

        voice.muteMic();

        assertEquals(Arrays.asList(false), micSwitches);
    }
}
