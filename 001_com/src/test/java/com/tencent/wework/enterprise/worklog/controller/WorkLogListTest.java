package com.tencent.wework.enterprise.worklog.controller;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.TopBarView;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Calendar;

/**
 * Behind sign-in, the work log records that the editor's top bar opens: they start on today and
 * step back a day at a time, each day's logs asked of the core.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkLogListTest {

    @Test
    public void theRecordsStartTodayAndStepBackADay() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        LogEditActivity edit = Robolectric.buildActivity(LogEditActivity.class, LogEditActivity.obtainCreateIntent()).setup().get();
        ((TopBarView) edit.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        LogListActivity2 records = Robolectric.buildActivity(LogListActivity2.class,
                Shadows.shadowOf(edit).getNextStartedActivity()).setup().get();
        TextView date = records.findViewById(R.id.current_date);
        assertEquals(records.getString(R.string.today), date.getText().toString());

        records.findViewById(R.id.prev_day_container).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(yesterday.get(Calendar.YEAR) + "-" + (yesterday.get(Calendar.MONTH) + 1) + "-"
                + yesterday.get(Calendar.DAY_OF_MONTH), date.getText().toString());
    }

    /** A day whose logs the core fails to give shows its empty tip, not the spinner for good. */
    @Test
    public void aDayTheCoreCannotLoadStopsTheSpinner() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        LogListActivity2 records = Robolectric.buildActivity(LogListActivity2.class,
                LogListActivity2.obtainIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        records.findViewById(R.id.prev_day_container).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, records.findViewById(R.id.loading).getVisibility());
    }
}
