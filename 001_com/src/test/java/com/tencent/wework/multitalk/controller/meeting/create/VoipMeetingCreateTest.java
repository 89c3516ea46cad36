package com.tencent.wework.multitalk.controller.meeting.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Scheduling a meeting behind sign-in, from the create screen that its callers open. */
@RunWith(RobolectricTestRunner.class)
public class VoipMeetingCreateTest {

    @Test
    public void aScheduledMeetingWithNoOneInvitedIsRefusedBeforeItIsSent() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Context context = ApplicationProvider.getApplicationContext();
        VoipMeetingCreateActivity screen = Robolectric.buildActivity(VoipMeetingCreateActivity.class,
                VoipMeetingCreateActivity.obtainIntent(context, VoipMeetingCreateActivity.SCHEDULE, false)).setup().get();

        ((TextView) screen.findViewById(R.id.voip_meeting_title)).setText("Weekly");
        TextView post = screen.findViewById(R.id.voip_post_btn);
        assertTrue(post.isEnabled());
        post.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // the network is up, but with no attendee the screen says so and sends nothing
        assertEquals(screen.getString(R.string.voip_meeting_create_member_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
