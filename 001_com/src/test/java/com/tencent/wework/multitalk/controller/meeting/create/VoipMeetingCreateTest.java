package com.tencent.wework.multitalk.controller.meeting.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.logic.ShadowPvMergeService;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.contact.controller.CommonSelectActivity_CommonSelectExtraKeys;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.logic.PvMergeService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Scheduling a meeting behind sign-in, from the create screen that its callers open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoipMeetingCreateTest.RecordingPvMergeService.class)
public class VoipMeetingCreateTest {
    static final List<byte[]> sAppointments = new ArrayList<>();

    /** The stand-in's answer, noting the appointments the app sends. */
    @Implements(PvMergeService.class)
    public static class RecordingPvMergeService extends ShadowPvMergeService {
        @Override
        @Implementation
        protected void startMeetAppoint(long handle, int protocolType, byte[] b, ICommonPbDataCallback callback) {
            sAppointments.add(b);
            super.startMeetAppoint(handle, protocolType, b, callback);
        }
    }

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

    @Test
    public void aScheduledMeetingWithAMemberPickedIsSentToTheCore() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Context context = ApplicationProvider.getApplicationContext();
        VoipMeetingCreateActivity screen = Robolectric.buildActivity(VoipMeetingCreateActivity.class,
                VoipMeetingCreateActivity.obtainIntent(context, VoipMeetingCreateActivity.SCHEDULE, false)).setup().get();
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);

        ((TextView) screen.findViewById(R.id.voip_meeting_title)).setText("Weekly");
        screen.findViewById(R.id.voip_choose_layout_member_container).performClick();
        // the picker hands the picked colleague back to the callback its caller passed
        PendingMethod.obtainPendingCallback(Shadows.shadowOf(screen).getNextStartedActivity(),
                        CommonSelectActivity_CommonSelectExtraKeys.SELECT_EXTRA_KEY_ON_SELECT_RESULT)
                .onCallback(screen, (Object[]) new ContactItem[]{new ContactItem(1, bob, false, false)});
        screen.findViewById(R.id.voip_post_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, sAppointments.size());
        VoipConference.MeetingAppoint sent = VoipConference.MeetingAppoint.parseFrom(sAppointments.get(0));
        assertEquals(3003L, sent.members[0].memberVid);
        assertFalse(screen.isFinishing());
    }
}
