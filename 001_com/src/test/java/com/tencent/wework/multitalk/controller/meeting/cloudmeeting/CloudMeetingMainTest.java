package com.tencent.wework.multitalk.controller.meeting.cloudmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.list.BaseContentActivity;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The meeting app of the app list, behind sign-in: the core has no meetings to give, and a new
 * meeting goes on when the core can't look up its members on old versions.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMeetingMainTest {

    @Test
    public void theMeetingAppOpensToItsEmptyList() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        OpenApiEngine.openEnterpriseApp(main, OpenApiEngine.buildSystemApp(10085, "", true));
        BaseContentActivity meetings = Robolectric.buildActivity(BaseContentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView empty = meetings.findViewById(R.id.text_sub_info);
        assertEquals(meetings.getString(R.string.empty_no_meeting_sub_info_special, Meetinghelper.getVoipMeetingMaxMembers()),
                empty.getText().toString());
    }

    @Test
    public void aNewMeetingGoesOnWhenItsOldVersionMembersCannotBeLookedUp() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        final boolean[] created = new boolean[1];

        Meetinghelper.showVersionSmallerDialog(main, new long[]{3003}, () -> created[0] = true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(created[0]);
    }
}
