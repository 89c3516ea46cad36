package com.tencent.wework.calendar.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.nativecore.NativeCore;
import com.tencent.qmui.widget.grouplist.QMUICommonListItemView;
import com.tencent.wework.common.views.TopBarView;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Behind sign-in, what the calendar keeps for the user: the month or week view it was left in,
 * and the sync with the phone's calendar (once the phone allows it), both shown again when the
 * screens open next.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSettingsTest {

    @Test
    public void theWeekViewChosenIsWhereTheCalendarOpensNext() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarIndexActivity index = Robolectric.buildActivity(CalendarIndexActivity.class,
                CalendarIndexActivity.obtainIntent(host)).setup().get();
        FrameLayout shown = index.findViewById(R.id.container);
        assertTrue(shown.getChildAt(0) instanceof CalendarMonthContainer);

        ((TopBarView) index.findViewById(R.id.top_bar_view)).getButton(16).performClick();
        assertTrue(shown.getChildAt(0) instanceof CalendarWeekContainer);

        CalendarIndexActivity again = Robolectric.buildActivity(CalendarIndexActivity.class,
                CalendarIndexActivity.obtainIntent(host)).setup().get();
        assertTrue(((FrameLayout) again.findViewById(R.id.container)).getChildAt(0) instanceof CalendarWeekContainer);
    }

    @Test
    public void theSyncWithThePhonesCalendarIsKept() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarPermissionCtrlActivity settings = Robolectric.buildActivity(CalendarPermissionCtrlActivity.class,
                CalendarPermissionCtrlActivity.createIntent(host)).setup().get();
        QMUICommonListItemView sync = settings.findViewById(R.id.permission_to_sync_system);
        assertFalse(sync.getSwitch().isChecked());

        sync.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        CalendarPermissionCtrlActivity again = Robolectric.buildActivity(CalendarPermissionCtrlActivity.class,
                CalendarPermissionCtrlActivity.createIntent(host)).setup().get();
        assertTrue(((QMUICommonListItemView) again.findViewById(R.id.permission_to_sync_system)).getSwitch().isChecked());
    }
}
