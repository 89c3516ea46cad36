package com.tencent.wework.common.utils;

import static org.junit.Assert.assertTrue;

import android.text.format.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Days next to today are named as such across the turn of the year. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void newYearsEveIsYesterdayOnNewYearsDay() {
        Time now = day(1, 0, 2025);
        Time then = day(31, 11, 2024);

        assertTrue(DateUtil.isYesterday(now, then));
    }

    private static Time day(int monthDay, int month, int year) {
        Time time = new Time();
        time.set(monthDay, month, year);
        time.normalize(true);
        return time;
    }
}
