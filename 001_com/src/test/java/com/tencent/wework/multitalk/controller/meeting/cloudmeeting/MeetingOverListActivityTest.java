package com.tencent.wework.multitalk.controller.meeting.cloudmeeting;

import static org.junit.Assert.assertEquals;

import com.tencent.weworklocal.foundation.model.pb.VoipConference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ended-meeting list pages through the core's list, 20 meetings a page. */
@RunWith(RobolectricTestRunner.class)
public class MeetingOverListActivityTest {

    @Test
    public void afterARefreshTheNextPageStartsAfterTheRefreshedMeetings() {
        MeetingOverListActivity list = new MeetingOverListActivity();
        list.getOffset(page(20), false);
        list.getOffset(page(20), true);

        assertEquals(20L, list.getOffset(page(20), false));
    }

    private static VoipConference.GetMeetingAppointListRsp page(int meetings) {
        VoipConference.GetMeetingAppointListRsp rsp = new VoipConference.GetMeetingAppointListRsp();
        rsp.appointList = new VoipConference.MeetingAppoint[meetings];
        for (int i = 0; i < meetings; i++) {
            rsp.appointList[i] = new VoipConference.MeetingAppoint();
        }
        return rsp;
    }
}
