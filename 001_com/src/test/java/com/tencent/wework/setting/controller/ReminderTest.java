package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mail.calendar.view.DatePickerViewGroup;
import com.tencent.nativecore.NativeCore;
import com.tencent.wework.setting.model.RemindDataManager;
import com.tencent.wework.setting.views.AlertListFooterView;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Remind;
import com.tencent.weworklocal.foundation.model.pb.WwRemind;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reminders behind sign-in: the "remind me later" setting, a new reminder, a reminder's detail and edit, the alert list. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void laterHoursAndTomorrowMorningPickedFromTheAppSettingsAreStored() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingAppActivity app = Robolectric.buildActivity(SettingAppActivity.class).setup().get();
        app.findViewById(R.id.setting_remind).performClick();
        RemindSetingActivity setting = Robolectric.buildActivity(RemindSetingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView rows = setting.findViewById(R.id.list_view);
        rows.performItemClick(null, 1, 1); // "later"
        RemindSetingActivity hours = Robolectric.buildActivity(RemindSetingActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        ((ListView) hours.findViewById(R.id.list_view)).performItemClick(null, 3, 3);
        assertEquals(3 * 3600, Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getRemindSetting().secondsLater);

        rows.performItemClick(null, 2, 2); // "tomorrow morning"
        DatePickerViewGroup picker = find(setting.getWindow().getDecorView(), DatePickerViewGroup.class);
        picker.setTime(8, 30);
        find(picker, Button.class).performClick(); // done
        assertEquals(8 * 3600 + 30 * 60, Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getRemindSetting().secMorning);
    }

    @Test
    public void aNewReminderGoesToTheCoreWhichFails() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        RemindEditActivity edit = Robolectric.buildActivity(RemindEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.subject)).setText("call Bob");
        edit.onTopBarViewButtonClicked(null, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(edit.getString(R.string.reminder_create_fail), toastText());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aReminderShowsItsTimeAndItsEditGoesToTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwRemind.Remind info = new WwRemind.Remind();
        info.remindId = 7;
        info.content = "pay rent".getBytes();
        info.remindStamp = (int) (System.currentTimeMillis() / 1000 + 3600);
        Remind remind = Remind.NewRemind();
        remind.setInfo(info);
        RemindDetailActivity detail = Robolectric.buildActivity(RemindDetailActivity.class, RemindDetailActivity.getRemindDetailIntent(remind)).setup().get();
        Time time = new Time();
        time.set(info.remindStamp * 1000L);
        assertTrue(((TextView) detail.findViewById(R.id.remind_time)).getText().toString().startsWith(time.year + "-"));

        detail.onTopBarViewButtonClicked(null, 8);
        Intent open = shadowOf(detail).getNextStartedActivity();
        RemindEditActivity edit = Robolectric.buildActivity(RemindEditActivity.class, open).setup().get();
        EditText subject = edit.findViewById(R.id.subject);
        assertEquals("pay rent", subject.getText().toString());
        subject.setText("pay rent today");
        edit.onTopBarViewButtonClicked(null, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(edit.getString(R.string.reminder_save_fail), toastText());
    }

    @Test
    public void theAlertListAsksTheCoreAndShowsNoneAndNoMore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        AlertListActivity alerts = Robolectric.buildActivity(AlertListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = alerts.findViewById(R.id.data_list);
        assertEquals(list.getFooterViewsCount(), list.getAdapter().getCount());
        assertEquals(View.GONE, find(alerts.getWindow().getDecorView(), AlertListFooterView.class).getVisibility());
    }

    @Test
    public void twoRemindersPutOffKeepAnAlarmEach() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        for (int id = 7; id <= 8; id++) {
            WwRemind.Remind info = new WwRemind.Remind();
            info.remindId = id;
            Remind remind = Remind.NewRemind();
            remind.setInfo(info);
            assertTrue(RemindDataManager.getInstance().delayRemind(remind));
        }
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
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

    private static String toastText() {
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString();
    }
}
