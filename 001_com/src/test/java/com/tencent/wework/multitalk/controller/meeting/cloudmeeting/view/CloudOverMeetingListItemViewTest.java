package com.tencent.wework.multitalk.controller.meeting.cloudmeeting.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A row of the ended-meeting list shows who opened the meeting. */
@RunWith(RobolectricTestRunner.class)
public class CloudOverMeetingListItemViewTest {

    @Test
    public void anOpenerWithoutANameLeavesTheLabelAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudOverMeetingListItemView row = new CloudOverMeetingListItemView(activity);

        row.setOpener(null);

        assertEquals(activity.getString(R.string.cloud_open_member_text),
                ((TextView) row.findViewById(R.id.initiator_text)).getText().toString());
    }
}
