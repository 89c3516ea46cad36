package com.tencent.wework.multitalk.controller.meeting.detail.Members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * A meeting's member page asks the core for the meeting; the core's stand-in can reach no server,
 * and the page hears of the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipMeetingRepositoryTest {

    @Test
    public void aMeetingTheCoreCannotFetchIsReportedAsAnError() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        VoipConference.MeetingAppoint meeting = new VoipConference.MeetingAppoint();
        meeting.meetingId = 7;
        List<Integer> errors = new ArrayList<>();

        VoipMeetingRepository.INSTANCE.requestData(meeting, data -> Unit.INSTANCE,
                (code, msg) -> {
                    errors.add(code);
                    return Unit.INSTANCE;
                });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, errors.size());
        assertNotEquals(0, (int) errors.get(0));
    }
}
