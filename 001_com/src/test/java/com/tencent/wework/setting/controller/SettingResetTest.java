package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.tencent.mail.calendar.view.DatePickerViewGroup;
import com.tencent.nativecore.NativeCore;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The rest (do-not-disturb) times, as the app settings open them, behind sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingResetTest {

    @Test
    public void offWorkModeAPickedRestHourAndWorkDaysAreStored() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingResetActivity rest = Robolectric.buildActivity(SettingResetActivity.class).setup().get();
        assertEquals(View.GONE, rest.findViewById(R.id.setting_work_off_time_view).getVisibility());
        ((CommonItemView) rest.findViewById(R.id.rest_no_disturb_view)).performSwitch();
        assertTrue(SettingEngine.isGoHomeNoDisturbMode());
        assertEquals(View.VISIBLE, rest.findViewById(R.id.setting_work_off_time_view).getVisibility());

        // the short rest row opens the hour picker (hours 0, the current, to 3); picking 2 hours stores it
        rest.findViewById(R.id.setting_reset_short_time).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(rest).getNextStartedActivityForResult();
        SettingHourPickerActivity picker = Robolectric.buildActivity(SettingHourPickerActivity.class, pick.intent).setup().get();
        ListView hours = picker.findViewById(R.id.item_list);
        hours.performItemClick(null, 3, 3);
        assertTrue(picker.isFinishing());
        shadowOf(rest).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, SettingEngine.getShortTimeHour());

        // the work day row opens the week day picker; Monday picked and the picker closed stores it
        rest.findViewById(R.id.setting_work_day).performClick();
        ShadowActivity.IntentForResult days = shadowOf(rest).getNextStartedActivityForResult();
        ActivityController<SettingWorkDayPickerActivity> dayPicker = Robolectric.buildActivity(SettingWorkDayPickerActivity.class, days.intent).setup();
        ((ListView) dayPicker.get().findViewById(R.id.item_list)).performItemClick(null, 1, 1);
        dayPicker.pause().stop().destroy();
        assertEquals(1, SettingEngine.getGetWorkDayValue());

        SettingResetActivity again = Robolectric.buildActivity(SettingResetActivity.class).setup().get();
        assertTrue(((CommonItemView) again.findViewById(R.id.rest_no_disturb_view)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.setting_work_off_time_view).getVisibility());
    }

    @Test
    public void aWorkStartTimePickedIsStored() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingResetActivity rest = Robolectric.buildActivity(SettingResetActivity.class).setup().get();
        rest.findViewById(R.id.setting_work_time_view).performClick();
        DatePickerViewGroup picker = find(rest.getWindow().getDecorView(), DatePickerViewGroup.class);
        picker.setTime(8, 30);
        find(picker, Button.class).performClick(); // done
        assertArrayEquals(new int[] {8, 30}, SettingEngine.getWorkTimeHourMinArray(null));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
