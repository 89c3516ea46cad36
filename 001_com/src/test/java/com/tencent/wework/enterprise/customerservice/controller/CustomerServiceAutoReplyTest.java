package com.tencent.wework.enterprise.customerservice.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.setting.views.CommonItemView;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Behind sign-in, the auto-reply settings that the customer service intro's button opens: each reply's
 * switch hides its text when turned off and shows it again when turned back on.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceAutoReplyTest {

    @Test
    public void eachSwitchHidesAndShowsItsReplyText() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomerServiceIntroActivity.start(host);
        CustomerServiceIntroActivity intro = Robolectric.buildActivity(CustomerServiceIntroActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        intro.findViewById(R.id.cs_enter_app_btn).performClick();
        Activity replies = Robolectric.buildActivity(CustomerServiceAutoReplySettingActivity.class,
                shadowOf(intro).getNextStartedActivity()).setup().get();

        int[][] switchAndText = {
                {R.id.cs_before_join_switch, R.id.cs_before_join_reply_container},
                {R.id.cs_after_join_welcome_switch, R.id.cs_after_join_welcome_container},
                {R.id.cs_after_join_reply_switch, R.id.cs_after_join_reply_container},
        };
        for (int[] pair : switchAndText) {
            CommonItemView row = replies.findViewById(pair[0]);
            View text = replies.findViewById(pair[1]);
            row.performSwitch();
            assertEquals(View.GONE, text.getVisibility());
            row.performSwitch();
            assertEquals(View.VISIBLE, text.getVisibility());
        }
    }
}
