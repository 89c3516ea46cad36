package com.tencent.wework.enterprise.attendance.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.controller.SettingDetailActivity;
import com.tencent.wework.setting.controller.SettingLocalAccountActivity;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Attendance screens that the system rebuilds, as after a rotation, behind sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceRotationTest {

    @Test
    public void theFaceRecordDialogOfTheAccountPageClosesOnBackAfterARotation() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingDetailActivity settings = Robolectric.buildActivity(SettingDetailActivity.class).setup().get();
        settings.findViewById(R.id.setting_account_notice).performClick();
        ActivityController<SettingLocalAccountActivity> account = Robolectric.buildActivity(SettingLocalAccountActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        account.get().findViewById(R.id.setting_account_face).performClick();
        idle();

        account.recreate();
        idle();
        Fragment dialog = account.get().getSupportFragmentManager().findFragmentByTag("AttendanceFaceAddFragment");
        dialog.requireView().<TopBarView>findViewById(R.id.topBarView).getButton(1).performClick();
        idle();

        assertNull(account.get().getSupportFragmentManager().findFragmentByTag("AttendanceFaceAddFragment"));
    }

    @Test
    public void theFastCheckInCardHoldsOneCheckInPageAfterARotation() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<AttendanceFastCheckInActivity> card = Robolectric.buildActivity(AttendanceFastCheckInActivity.class,
                AttendanceFastCheckInActivity.obtainIntent(top, new AttendanceFastCheckInActivity.Param())).setup();
        idle();

        card.recreate();
        idle();

        assertEquals(1, checkInPages(card.get()));
    }

    @Test
    public void theCheckInScreenHoldsItsTwoPagesAfterARotation() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        OpenApiEngine.openEnterpriseApp(main, OpenApiEngine.buildSystemApp(10011, "", true));
        ActivityController<AttendanceActivity2> checkIn = Robolectric.buildActivity(AttendanceActivity2.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle();

        checkIn.recreate();
        idle();

        assertEquals(2, checkInPages(checkIn.get()));
    }

    private static int checkInPages(FragmentActivity activity) {
        int pages = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            pages += fragment instanceof AttendanceFragment ? 1 : 0;
        }
        return pages;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
