package com.tencent.wework.enterprise.attendance.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Behind sign-in, the check-in screen of the app list's attendance app asks the core for the corp's
 * attendance rules first; the core can't reach the server, so the screen says so and offers no
 * check-in tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceCheckInTest {

    @Test
    public void theRulesRequestFailsAndTheScreenSaysSo() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        OpenApiEngine.openEnterpriseApp(main, OpenApiEngine.buildSystemApp(10011, "", true));
        AttendanceActivity2 attendance = Robolectric.buildActivity(AttendanceActivity2.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView status = attendance.findViewById(com.tenpay.R.id.status);
        assertEquals(attendance.getString(R.string.attendance_request_manageinfo_failure), status.getText().toString());
        assertEquals(View.GONE, attendance.findViewById(R.id.ll_tab_container).getVisibility());
    }
}
