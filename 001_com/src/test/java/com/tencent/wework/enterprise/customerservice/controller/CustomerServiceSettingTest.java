package com.tencent.wework.enterprise.customerservice.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.setting.views.CommonItemView;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Behind sign-in, the customer service's auto-reception interval picked on its screen shows on the intro. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceSettingTest {

    @Test
    public void thePickedIntervalOrClosedShowsOnTheIntro() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomerServiceIntroActivity.start(host);
        CustomerServiceIntroActivity intro = Robolectric.buildActivity(CustomerServiceIntroActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        CommonItemView row = intro.findViewById(R.id.auto_reception);

        assertEquals(String.format(intro.getString(R.string.cs_auto_reception_count_template), 10),
                pick(intro, row, R.id.cs_option_10));
        assertEquals(intro.getString(R.string.cs_auto_reception_close), pick(intro, row, R.id.cs_option_close));
    }

    private static String pick(CustomerServiceIntroActivity intro, CommonItemView row, int option) {
        row.performClick();
        ShadowActivity.IntentForResult started = shadowOf(intro).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(CustomerServiceAutoReceptionSettingActivity.class, started.intent).setup().get();
        picker.findViewById(option).performClick();
        shadowOf(intro).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return row.getRightTextView().getText().toString();
    }
}
