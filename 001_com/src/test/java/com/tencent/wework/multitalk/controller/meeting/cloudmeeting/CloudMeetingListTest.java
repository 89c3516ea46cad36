package com.tencent.wework.multitalk.controller.meeting.cloudmeeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.logic.ShadowPvMergeService;
import com.tencent.wework.common.list.BaseContentActivity;
import com.tencent.wework.foundation.model.pb.VoipConference;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.logic.PvMergeService;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The meeting app of the app list, behind sign-in, when the core's list has a meeting in it (the
 * core's stand-in can reach no server, so this test's core answers the list with one meeting).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CloudMeetingListTest.CoreWithOneMeeting.class)
public class CloudMeetingListTest {

    @Test
    public void aMeetingOfTheListShowsItsDateWeekdayTimeAndOrganizer() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        OpenApiEngine.openEnterpriseApp(main, OpenApiEngine.buildSystemApp(10085, "", true));
        BaseContentActivity meetings = Robolectric.buildActivity(BaseContentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Month and weekday names are those of the locale the app runs in.
        DateFormatSymbols names = DateFormatSymbols.getInstance();
        assertEquals("Weekly review", text(meetings, R.id.meeting_title));
        assertEquals("2021\n" + names.getShortMonths()[Calendar.MARCH] + " 5", text(meetings, R.id.meeting_date));
        assertEquals(names.getShortWeekdays()[Calendar.FRIDAY], text(meetings, R.id.meeting_weekend));
        assertEquals("14:00 - 15:30", text(meetings, R.id.meeting_time_title));
        assertEquals("Organizer: Me", text(meetings, R.id.meeting_initiator));
    }

    private static String text(BaseContentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The core answers the meeting app's list with one meeting of Ann's, on 5 March 2021, 14:00 to 15:30. */
    @Implements(PvMergeService.class)
    public static class CoreWithOneMeeting extends ShadowPvMergeService {
        @Implementation
        protected void fetchMeetingAppoingMainPageList(long handle, boolean showRemark, ICommonResultDataCallback callback) {
            Calendar begin = Calendar.getInstance();
            begin.set(2021, Calendar.MARCH, 5, 14, 0, 0);
            VoipConference.MeetingAppoint meeting = new VoipConference.MeetingAppoint();
            meeting.meetingId = 1;
            meeting.creator = 1001;
            meeting.theme = "Weekly review".getBytes();
            meeting.beginTime = begin.getTimeInMillis() / 1000;
            meeting.endTime = meeting.beginTime + 90 * 60;
            VoipConference.GetMeetingAppointListRsp rsp = new VoipConference.GetMeetingAppointListRsp();
            rsp.appointList = new VoipConference.MeetingAppoint[] {meeting};
            rsp.bHasMeeting = true;
            NativeCore.callBack(callback, () -> callback.onResult(0, MessageNano.toByteArray(rsp)));
        }
    }
}
