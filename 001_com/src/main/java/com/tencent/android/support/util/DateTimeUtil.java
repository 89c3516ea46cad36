/*
 * Converts between millisecond timestamps and formatted strings, derives day and month ranges,
 * steps months, and splits second counts into hours, minutes and seconds for display. All
 * formatting and parsing goes through one static SimpleDateFormat whose pattern each call
 * re-applies first. That object holds state and has no locking, so calls must come from one thread
 * at a time. Calendar fields use the default time zone.
 */
package com.tencent.android.support.util;

import androidx.annotation.NonNull;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wxg.rdgz.cddev.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class DateTimeUtil {
    private static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat();

    public static String debugTime(long timestamp) {
        sSimpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        return sSimpleDateFormat.format(new Date(timestamp));
    }

    /**
     * 输出时间字符串
     * 时间格式Pattern：
     * "yyyy-MM-dd HH:mm:ss"
     *
     * @param timeFormat 时间格式pattern
     * @param timestamp  时间戳（毫秒）
     */
    public static String timestamp2string(String timeFormat, long timestamp) {
        sSimpleDateFormat.applyPattern(timeFormat);
        return sSimpleDateFormat.format(new Date(timestamp));
    }

    public static long string2timestamp(String dateString) {
        return string2timestamp("yyyy-MM-dd", dateString);
    }

    /**
     * 输出时间戳（毫秒为单位）
     * 时间格式Pattern：
     * "yyyy-MM-dd HH:mm:ss"
     *
     * @param timeFormat 时间格式pattern
     * @param dateString 字符串形式的时间
     */
    public static long string2timestamp(String timeFormat, String dateString) {
        try {
            sSimpleDateFormat.applyPattern(timeFormat);
            // Parsing is lenient by default, so out-of-range fields roll over, e.g. month 13
            // becomes January of the next year; an unparseable string returns 0, the epoch.
            return sSimpleDateFormat.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 输出时间date对象
     */
    public static Date string2Date(String timeFormat, String dateString) {
        try {
            // Parse failures already come back as 0, giving the epoch. Only other throwables, such
            // as an invalid pattern or a null string, reach the catch and yield the current time.
            long time = string2timestamp(timeFormat, dateString);
            return new Date(time);
        } catch (Throwable t) {
            t.printStackTrace();

            return new Date();
        }
    }

    /**
     * 某一个日期当天的起始时间戳以及截止时间戳（毫秒）
     */
    public static long[] dayBeginEnd(long timestamp) {
        // Round-trips through the local date string to find the calendar day holding timestamp.
        String[] s = timestamp2string("yyyy-MM-dd", timestamp).split("-");
        int[] ymd = new int[3];
        ymd[0] = Integer.valueOf(s[0]);
        ymd[1] = Integer.valueOf(s[1]);
        ymd[2] = Integer.valueOf(s[2]);
        return dayBeginEnd(ymd[0], ymd[1], ymd[2]);
    }

    /**
     * 某一个日期当天的起始时间戳以及截止时间戳（毫秒）
     *
     * @param month ： 1-12
     */
    public static long[] dayBeginEnd(int year, int month, int day) {
        // Fields are not zero-padded; numeric parsing accepts 3 for 03.
        String dateTime = "" + year + "-" + month + "-" + day + " " + "00:00:00";
        long begin = string2timestamp("yyyy-MM-dd HH:mm:ss", dateTime);
        // The end is a fixed 24 hours minus 1 ms after midnight, unlike monthBeginEnd, which
        // subtracts 1 ms from the next period's midnight.
        long end = begin + 86400000l - 1;
        long[] beginEnd = new long[2];
        beginEnd[0] = begin;
        beginEnd[1] = end;
        return beginEnd;
    }

    /**
     * 对于某一个日期，对应月份的起始时间戳和截止时间戳
     */
    public static long[] monthBeginEnd(long timestamp) {
        String[] s = timestamp2string("yyyy-MM", timestamp).split("-");
        int[] ym = new int[2];
        ym[0] = Integer.valueOf(s[0]);
        ym[1] = Integer.valueOf(s[1]);
        return monthBeginEnd(ym[0], ym[1]);
    }

    /**
     * 对于某一个日期，对应月份的起始时间戳和截止时间
     *
     * @param month : 1-12
     */
    public static long[] monthBeginEnd(int year, int month) {
        // Out-of-range input is clamped, not rejected: month 0 becomes 1, month 15 becomes 12, a
        // negative year becomes 0.
        if (year < 0) {
            year = 0;
        }

        if (month > 12) {
            month = 12;
        }

        if (month < 1) {
            month = 1;
        }

        String dateTime1 = year + "-" + month + "-" + 1 + " 00:00:00";
        String dateTime2;

        int monthNext = month + 1;
        // For December the end comes from January 1 of the next year.
        if (monthNext > 12) {
            monthNext = 1;
            year++;
        }
        dateTime2 = year + "-" + monthNext + "-" + 1 + " 00:00:00";

        long begin = string2timestamp("yyyy-MM-dd HH:mm:ss", dateTime1);
        // One millisecond before the next month's first midnight, so the pair covers the whole
        // month whatever its length.
        long end = string2timestamp("yyyy-MM-dd HH:mm:ss", dateTime2) - 1;

        long[] beginEnd = new long[2];
        beginEnd[0] = begin;
        beginEnd[1] = end;
        return beginEnd;
    }

    public static String getDuration(int second) {
        AtomicInteger h = new AtomicInteger();
        AtomicInteger mm = new AtomicInteger();
        AtomicInteger ss = new AtomicInteger();

        DateTimeUtil.getDuration(second, h, mm, ss);
        String sTime = "";
        // The template is chosen by the largest nonzero unit: 3725 s gives 1, 2, 5 in the
        // three-part string, and 125 s gives 2, 5 in the two-part string.
        if (h.intValue() > 0) {
            // 1小时、1分1s
            sTime = WwUtil.getString(R.string.common_duration3, h.intValue(), mm.intValue(), ss.intValue());
        } else if (mm.intValue() > 0) {
            // 1分1s
            sTime = WwUtil.getString(R.string.common_duration2, mm.intValue(), ss.intValue());
        } else {
            // 1s
            sTime = WwUtil.getString(R.string.common_duration1, ss.intValue());
        }
        return sTime;
    }

    /**
     * Results go out through the AtomicInteger arguments, used as out-parameters. For 3725,
     * minutes 62 and seconds 5 come first, then 62 minutes splits into 1 hour and 2 minutes.
     * Negative input stays in seconds, with hours and minutes 0.
     */
    public static void getDuration(int second, AtomicInteger h, AtomicInteger mm, AtomicInteger ss) {
        int _h = 0;
        int _mm = 0;
        int _ss = second;

        if (second >= 60) {
            _mm = second / 60;
            _ss = second - _mm * 60;
        }

        if (_mm >= 60) {
            _h = _mm / 60;
            _mm = _mm - _h * 60;
        }

        h.set(_h);
        mm.set(_mm);
        ss.set(_ss);
    }

    public static String getIntegerDuration(int second) {
        AtomicInteger h = new AtomicInteger();
        AtomicInteger mm = new AtomicInteger();
        AtomicInteger ss = new AtomicInteger();

        DateTimeUtil.getDuration(second, h, mm, ss);
        String sTime = "";
        // Only the largest nonzero unit is shown: 3725 s gives 1 hour.
        if (h.intValue() > 0) {
            // 1小时
            sTime = WwUtil.getString(R.string.common_integer_duration3, h.intValue());
        } else if (mm.intValue() > 0) {
            // 1分钟
            sTime = WwUtil.getString(R.string.common_integer_duration2, mm.intValue());
        } else {
            // 1秒
            sTime = WwUtil.getString(R.string.common_integer_duration1, ss.intValue());
        }
        return sTime;
    }

    /**
     * 对于某一个日期，返回->yyyy，mm，dd的int数组3个元素
     *
     * @param timestamp 时间截
     * @return [0]=yyyy [1]=mm [2]=dd
     */
    @NonNull
    public static int[] getYearMonthDay(long timestamp) {
        // Month comes back as 1 to 12, as formatted.
        String[] s = timestamp2string("yyyy-MM-dd", timestamp).split("-");
        int[] ym = new int[3];
        ym[0] = Integer.valueOf(s[0]);
        ym[1] = Integer.valueOf(s[1]);
        ym[2] = Integer.valueOf(s[2]);
        return ym;
    }

    /**
     * 对于某一年月，输出下一个月的年月
     */
    @NonNull
    public static int[] nextMonth(int year, int month) {
        // Month is clamped to 1 to 12 first; December rolls to January of year + 1.
        if (month > 12) {
            month = 12;
        }

        if (month < 1) {
            month = 1;
        }
        int[] ym = new int[2];
        ym[0] = year;
        ym[1] = month;

        ym[1] += 1;

        if (ym[1] > 12) {
            ym[1] = 1;
            ym[0] += 1;
        }

        return ym;
    }

    /**
     * 对于某一年月，输出上一个月的年月
     */
    @NonNull
    public static int[] prevMonth(int year, int month) {
        if (month > 12) {
            month = 12;
        }

        // Clamping runs first, so month 0 becomes 1 and steps back to December of the previous
        // year.
        if (month < 1) {
            month = 1;
        }
        int[] ym = new int[2];
        ym[0] = year;
        ym[1] = month;

        ym[1] -= 1;

        if (ym[1] < 1) {
            ym[1] = 12;
            ym[0] -= 1;
        }

        return ym;
    }

    public static String getHHmm2(long timestamp) {
        return DateTimeUtil.timestamp2string("HH:mm", timestamp);
    }

    /**
     * 判断两个时间戳是否在同一天
     */
    public static boolean isSameDay(long ts1, long ts2) {
        // Compares local calendar fields, so two timestamps minutes apart across midnight differ.
        int[] ymd1 = getYearMonthDay(ts1);
        int[] ymd2 = getYearMonthDay(ts2);

        return ymd1[0] == ymd2[0]
                && ymd1[1] == ymd2[1]
                && ymd1[2] == ymd2[2];
    }

    /**
     * 判断两个时间戳是否在同一年
     */
    public static boolean isSameYear(long ts1, long ts2) {
        int[] ymd1 = getYearMonthDay(ts1);
        int[] ymd2 = getYearMonthDay(ts2);

        return ymd1[0] == ymd2[0];
    }

    /**
     * 获取总秒数一共多少小时
     */
    public static int getHour(int second) {
        return second / 3600;
    }

    /**
     * 获取总秒数除去整小时后还有多少分钟
     */
    public static int getMinute(int second) {
        // Minutes left after whole hours: 3725 gives hour 1, minute 2.
        return (second - 3600 * getHour(second))/60;
    }

    public static String getMMSS(int second) {
        // Hours are dropped: 3725 s formats as 02:05.
        return String.format("%02d:%02d", getMinute(second), second - 3600 * getHour(second) - 60 * getMinute(second));
    }

    public static String getHHmm(int second) {
        // Seconds are dropped: 3725 s formats as 01:02.
        return String.format("%02d:%02d", getHour(second), getMinute(second));
    }
}
