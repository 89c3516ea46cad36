/*
 * Converts calendar reminder offsets, repeat rules and event durations between stored numbers and
 * the labels shown to users. getRemindTypeByTime first sorts reminder seconds into a RemindType.
 * That type then picks a label in getRemindStringByType or a notification text in
 * getRemindNotificationStringByType. A type may instead carry a signed duration in its upper bits,
 * and formatDurationWithFlag decodes it before either switch runs. The reverse lookups match a
 * label against the same resolved strings, and unmatched input falls back to no reminder,
 * never-repeat or thirty minutes.
 */
package com.tencent.wework.enterprise.todo.calendar.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.text.DecimalFormat;

/**
 * 转化日历所需要的参数
 */
public class CalendarParamsConvertUtil {
    private final static String TAG = "CalendarParamsConvertUtil";
    /**
     * Low 31 bits of a remind type. A flag-encoded type has these all zero and keeps its payload
     * above bit 31.
     */
    private final static int BIT_MASK = 0x7FFFFFFF;
    public static final int BIT_SHIFT = 31;

    private static final int SEC_PER_MINUTE = 60;
    private static final int SEC_PER_HOUT = 60 * SEC_PER_MINUTE;
    private static final int SEC_PER_DAY = 24 * SEC_PER_HOUT;
    private static final int SEC_PER_WEEK = 7 * SEC_PER_DAY;

    /**
     * Payload for a whole-day same-day reminder. Shifted left by BIT_SHIFT it gives 0x7FFFFFFF <<
     * 31, whose low 31 bits are zero, and shifting back yields this value again.
     */
    private static final int WHOLE_DAY_FLAG = BIT_MASK;

    public final static int REPEAT_PATTERN_NEVER = -1; // 不重复
    public final static int REPEAT_PATTERN_UN_REC = -2; //  返回repeatPattern未识别，用于非重复日程的情况下

    /**
     * Codes returned by getRemindTypeByTime. They are not in numeric order of offset (Ahead10Min
     * is 10), so compare them by name, not by ordering.
     */
    public interface RemindType {
        public int None = 0;
        public int Occurr = 1;
        public int Ahead5Min = 2;
        public int Ahead10Min = 10;
        public int Ahead15Min = 3;
        public int Ahead1Hour = 4;
        public int Ahead1Day = 5;
        public int AllDayOccur = 6;
        public int AllDayAhead1Day = 7;
        public int AllDayAhead2Day = 8;
        public int AllDayAhead1Week = 9;
        public int NotSupport = 11;
        public int WholeDayNotSupport = 12;
    }

    /**
     * Stored offsets in seconds for each reminder choice. None and Occurr are both 0, so the
     * offset alone cannot tell them apart and hasRemind does that. The whole-day values keep a
     * 9-hour offset within the day: -15 h is -24 h + 9 h, -39 h is -48 h + 9 h, and -159 h is -168
     * h + 9 h.
     */
    public interface RemindAheadTime {
        public int None = 0;
        public int Occurr = 0;
        public int Ahead5Min = -5 * 60;
        public int Ahead10Min = -10 * 60;
        public int Ahead15Min = -15 * 60;
        public int Ahead1Hour = -60 * 60;
        public int Ahead1Day = -1440 * 60;
        public int AllDayOccur = 9 * 60 * 60;
        public int AllDayAhead1Day = -15 * 60 * 60;
        public int AllDayAhead2Day = -39 * 60 * 60;
        public int AllDayAhead1Week = -159 * 3600;
    }

    // 提醒的文案
    public interface RemindAheadTypeData {
        /**
         * These labels are resolved once, when the interface is first initialized. The
         * string-to-number lookups further down compare user labels against these values.
         */
        public String None = WwUtil.getString(R.string.calendar_calendar_no_remind);
        public String Occurr = WwUtil.getString(R.string.calendar_calendar_before_happen);
        public String Ahead5Min = WwUtil.getString(R.string.calendar_calendar_5min_before);
        public String Ahead10Min = WwUtil.getString(R.string.calendar_calendar_10min_before);
        public String Ahead15Min = WwUtil.getString(R.string.calendar_calendar_15min_before);
        public String Ahead1Hour = WwUtil.getString(R.string.calendar_calendar_1hour_before);
        public String Ahead1Day = WwUtil.getString(R.string.calendar_calendar_1day_before);
        public String AllDayOccur = WwUtil.getString(R.string.calendar_calendar_the_same_day);
        public String AllDayAhead1Day = WwUtil.getString(R.string.calendar_calendar_1day9_before);
        public String AllDayAhead2Day = WwUtil.getString(R.string.calendar_calendar_2day9_before);
        public String AllDayAhead1Week = WwUtil.getString(R.string.calendar_calendar_1week9_before);
    }

    /**
     * Notification texts per reminder type. There is no None or Ahead10Min entry, and
     * getRemindNotificationStringByType handles those cases without this table.
     */
    public interface RemindAheadNotificationTypeData {
        public String Occurr = WwUtil.getString(R.string.calendar_calendar_before_happen_notification);
        public String Ahead5Min = WwUtil.getString(R.string.calendar_calendar_5min_before_notification);
        public String Ahead15Min = WwUtil.getString(R.string.calendar_calendar_15min_before_notification);
        public String Ahead1Hour = WwUtil.getString(R.string.calendar_calendar_1hour_before_notification);
        public String Ahead1Day = WwUtil.getString(R.string.calendar_calendar_1day_before_notification);
        public String AllDayOccur = WwUtil.getString(R.string.calendar_calendar_the_same_day_notification);
        public String AllDayAhead1Day = WwUtil.getString(R.string.calendar_calendar_1day9_before_notification);
        public String AllDayAhead2Day = WwUtil.getString(R.string.calendar_calendar_2day9_before_notification);
        public String AllDayAhead1Week = WwUtil.getString(R.string.calendar_calendar_1week9_before_notification);
    }

    /**
     * Event lengths in seconds: 3600, 7200, 10800 and 1800.
     */
    public interface DurationType {
        public int ONE_HOUR = 3600;
        public int TWO_HOUR = 3600 * 2;
        public int THREE_HOUR = 3600 * 3;
        public int THIRTY_MIN = 1800;
    }

    public interface DurationTypeData {
        public String thirtyMin = WwUtil.getString(R.string.calendar_30min);
        public String oneHour = WwUtil.getString(R.string.calendar_1hour);
        public String twoHour = WwUtil.getString(R.string.calendar_2hour);
        public String threeHour = WwUtil.getString(R.string.calendar_3hour);
    }

    /**
     * 根据s存储的提醒时间,获取提醒文案信息  把s转化为提醒多久以前
     */
    public static String getRemindStringByTime(boolean isWholeDayEvent, boolean hasRemind, int remindInS) {
        // Runs in two steps: sort the seconds into a type, then pick the label. remindInS is
        // passed on because the unsupported types describe the raw offset.
        long remindType = getRemindTypeByTime(isWholeDayEvent, hasRemind, remindInS);
        return getRemindStringByType(remindType, remindInS);
    }

    /**
     * 根据s存储的提醒时间,获取通知文案信息
     */
    public static String getRemindNotificationStringByTime(boolean isWholeDayEvent, boolean hasRemind, int remindInS, long startTimeInMillis) {
        // Uses the same type as the label path, but also needs the start time because some
        // notification texts show the event's time or date.
        long remindType = getRemindTypeByTime(isWholeDayEvent, hasRemind, remindInS);
        return getRemindNotificationStringByType(remindType, startTimeInMillis, remindInS);
    }

    public static String getRemindNotificationDialogStringByTime(boolean isWholeDayEvent, boolean hasRemind, int remindInS, long startTimeInMillis) {
        // Skips the type step entirely and works from the current clock, so the result depends on
        // when it is called.
        return getRemindNotificationDialogStringByType(isWholeDayEvent, hasRemind, remindInS, startTimeInMillis);
    }

    /**
     * Offsets must match a listed value exactly: -300 gives Ahead5Min, but -301 gives NotSupport.
     * For whole-day events, 0 is a same-day reminder only when hasRemind is true; otherwise None
     * is kept.
     */
    public static long getRemindTypeByTime(boolean isWholeDayEvent, boolean hasRemind, int s) {
        long remindType = RemindType.None;

        Log.devLog(TAG, "getRemindTypeByTime isWholeDayEvent", isWholeDayEvent, "hasRemind", hasRemind, "remindTime", s);

        if (isWholeDayEvent) {
            if (0 == s) {
                if (hasRemind) {
                    // 当天提醒, 以带标记的时长编码
                    remindType = (long) WHOLE_DAY_FLAG << BIT_SHIFT;
                }
            } else if (9 * SEC_PER_HOUT == s) {
                // For whole-day events, 0 and 9 h stay distinct: 0 is flag-encoded above, while 9
                // h gets the plain AllDayOccur code.
                remindType = RemindType.AllDayOccur;
            } else if (-15 * SEC_PER_HOUT == s) {
                remindType = RemindType.AllDayAhead1Day;
            } else if (-39 * SEC_PER_HOUT == s) {
                remindType = RemindType.AllDayAhead2Day;
            } else if (-159 * SEC_PER_HOUT == s) {
                remindType = RemindType.AllDayAhead1Week;
            } else {
                Log.d(TAG, "getRemindTypeByTime1 remindTime", s);
                remindType = RemindType.WholeDayNotSupport;
            }
        } else {
            // Outside whole-day events, a zero offset depends on hasRemind: true means at start
            // time, false means no reminder.
            if (hasRemind && 0 == s) {
                remindType = RemindType.Occurr;
            } else if (0 == s) {
                remindType = RemindType.None;
            } else if (-5 * SEC_PER_MINUTE == s) {
                remindType = RemindType.Ahead5Min;
            } else if (-10 * SEC_PER_MINUTE == s) {
                remindType = RemindType.Ahead10Min;
            } else if (-15 * SEC_PER_MINUTE == s) {
                remindType = RemindType.Ahead15Min;
            } else if (-1 * SEC_PER_HOUT == s) {
                remindType = RemindType.Ahead1Hour;
            } else if (-24 * SEC_PER_HOUT == s) {
                remindType = RemindType.Ahead1Day;
            } else {
                Log.d(TAG, "getRemindTypeByTime2 remindTime", s);
                remindType = RemindType.NotSupport;
            }
        }

        return remindType;
    }

    public static String getRemindNotificationStringByType(long remindType, long startTimeInMillis, int remindInS) {
        // Flag-encoded types return here. Plain codes give an empty prefix and go on to the
        // switch, including None (0), which the first check in formatDurationWithFlag excludes.
        String prefix = formatDurationWithFlag(remindType);
        if (!StringUtil.isBlank(prefix)) {
            return prefix;
        }

        // The cast keeps only the low 32 bits, which is exact for the plain codes 0 to 12.
        switch ((int) remindType) {
            case RemindType.None:
                return "";
            case RemindType.Occurr:
                return RemindAheadNotificationTypeData.Occurr;
            case RemindType.Ahead5Min:
                return RemindAheadNotificationTypeData.Ahead5Min;
            case RemindType.Ahead10Min:
                // Ten minutes has no notification text, so it is described from the raw seconds,
                // e.g. -600 goes through the minutes branch and reads as 10 minutes.
                return getHourMinNotWholeDay(remindInS);
            case RemindType.Ahead15Min:
                return RemindAheadNotificationTypeData.Ahead15Min;
            case RemindType.Ahead1Hour:
                return RemindAheadNotificationTypeData.Ahead1Hour;
            case RemindType.Ahead1Day:
                // The one-day text is filled with the hour and minute of the event start.
                Time time = new Time();
                time.set(startTimeInMillis);
                String dateTime = DateFormat.format("kk:mm", time.toMillis(true)).toString();
                return WwUtil.getString(RemindAheadNotificationTypeData.Ahead1Day, dateTime);
            case RemindType.AllDayOccur:
                return RemindAheadNotificationTypeData.AllDayOccur;
            case RemindType.AllDayAhead1Day:
                return RemindAheadNotificationTypeData.AllDayAhead1Day;
            case RemindType.AllDayAhead2Day:
                return RemindAheadNotificationTypeData.AllDayAhead2Day;
            case RemindType.AllDayAhead1Week:
                // Reuses the time variable from the one-day case. The week-ahead text is only the
                // start's month and day.
                time = new Time();
                time.set(startTimeInMillis);

                return DateFormat.format("M月dd日", time.toMillis(true)).toString();
            case RemindType.NotSupport:
                return getHourMinNotWholeDay(remindInS);
            case RemindType.WholeDayNotSupport:
                return getTimeDescOfWholeDay(remindInS);
            default:
                return "";
        }
    }

    public static String getRemindNotificationDialogStringByType(boolean isWholeDayEvent, boolean hasRemind, int remindInS, long startTimeInMillis) {
        // Every branch measures from the current clock rather than from the stored reminder
        // offset.
        long nowMillis = System.currentTimeMillis();
        Time time = new Time();
        time.set(startTimeInMillis);

        if (!isWholeDayEvent) {
            // not whole day
            long remindMillis = startTimeInMillis - nowMillis;

            if (remindMillis > 0) {
                // Whole seconds left until the start. Any leftover second rounds up to the next
                // minute, e.g. 125 s becomes 180 s and the text shows 3.
                int s = (int) (1 * remindMillis / 1000);
                if (s % 60 > 0) {
                    // 不足一分钟的秒数向上补足1分钟
                    s = (s / 60 + 1) * 60;
                }

                // 超过一小时则显示具体时间
                if (s > 60 * 60) {
                    // Above 3600 s the start time itself is shown, while exactly 3600 s still
                    // reads as 60 minutes.
                    return DateUtil.getFormatedForTodo(startTimeInMillis, false, true, true, false);
                }
                return WwUtil.getString(R.string.calendar_calendar_minutes_before_notification_dialog, String.valueOf((s / 60)));
            } else {
                // The start time has already been reached or passed.
                return WwUtil.getString(R.string.calendar_calendar_minutes_before_notification_dialog_start);
            }
        } else {
            // whole day
            long remindMillis = startTimeInMillis - nowMillis;
            if (remindMillis > 0) {
                // A whole-day event that has not yet started shows its day.
                return DateUtil.getFormatedOnlyDay(startTimeInMillis);
            }

            Time now = new Time();
            now.setToNow();
            Time start = new Time();
            start.set(startTimeInMillis);
            // A whole-day event that has started still shows its day while now is the same day.
            // Once that day has passed, the text is empty.
            if (DateUtil.isSameDay(now, start)) {
                return DateUtil.getFormatedOnlyDay(startTimeInMillis);
            } else {
                return "";
            }
        }
    }

    /**
     * 解析带时长标记的提醒类型, 描述成之前/之后的时长
     */
    public static String formatDurationWithFlag(long remindType) {
        String result = "";
        Log.devLog(TAG, "formatDurationWithFlag remindTypeWithFlag", Long.toHexString(remindType), "lower bits", (BIT_MASK & remindType));
        // A type is flag-encoded only when it is non-zero with all low 31 bits clear. Plain codes
        // such as 5 fail this check and yield "".
        if (0 != remindType && 0 == (BIT_MASK & remindType)) {
            // The arithmetic shift keeps the sign: (long)-3600 << 31 shifted back gives -3600, so
            // the label reads one hour before. A positive payload reads as after.
            int duration = (int) (remindType >> BIT_SHIFT);
            Log.devLog(TAG, "formatDurationWithFlag duration", duration);

            // The whole-day flag decodes to 0x7FFFFFFF and gets the same-day text instead of a
            // duration.
            if (duration == WHOLE_DAY_FLAG) {
                result = WwUtil.getString(R.string.calendar_current_day);
            } else {
                boolean withPrefix = (duration < 0);
                duration = Math.abs(duration);

                result = formatDuration(duration);
                if (!StringUtil.isBlank(result)) {
                    if (withPrefix) {
                        result = WwUtil.getString(R.string.common_time_before, result);
                    } else {
                        result = WwUtil.getString(R.string.common_time_after, result);
                    }
                }
            }
        }
        return result;
    }

    // 将秒数描述成周/天/时/分/秒
    public static String formatDuration(long duration) {
        // Only the largest whole unit is kept, truncated, and the first divisor is one week in
        // seconds. For example, 90000 s has 0 weeks but 1 day, so it reads as 1 day and the extra
        // hour is dropped; 59 s falls through to seconds.
        long week = duration / (7 * 24 * 60) / 60;

        if (week > 0) {
            return WwUtil.getString(com.tencent.R.string.common_duration_week, week);
        }

        long day = duration / (24 * 60 * 60);
        if (day > 0) {
            return WwUtil.getString(com.tencent.R.string.common_duration_day, day);
        }

        long hour = duration / (60 * 60);
        if (hour > 0) {
            return WwUtil.getString(com.tencent.R.string.common_duration_hour, hour);
        }

        long min = duration / 60;
        if (min > 0) {
            return WwUtil.getString(com.tencent.R.string.common_duration_minute, min);
        }

        return WwUtil.getString(com.tencent.R.string.common_duration_second, duration);
    }


    public static String getRemindStringByType(long remindType, int remindInS) {
        // Same flag check as the notification path; only the switch tables differ.
        String prefix = formatDurationWithFlag(remindType);
        if (!StringUtil.isBlank(prefix)) {
            return prefix;
        }

        switch ((int) remindType) {
            case RemindType.None:
                return RemindAheadTypeData.None;
            case RemindType.Occurr:
                return RemindAheadTypeData.Occurr;
            case RemindType.Ahead5Min:
                return RemindAheadTypeData.Ahead5Min;
            case RemindType.Ahead10Min:
                return RemindAheadTypeData.Ahead10Min;
            case RemindType.Ahead15Min:
                return RemindAheadTypeData.Ahead15Min;
            case RemindType.Ahead1Hour:
                return RemindAheadTypeData.Ahead1Hour;
            case RemindType.Ahead1Day:
                return RemindAheadTypeData.Ahead1Day;
            case RemindType.AllDayOccur:
                return RemindAheadTypeData.AllDayOccur;
            case RemindType.AllDayAhead1Day:
                return RemindAheadTypeData.AllDayAhead1Day;
            case RemindType.AllDayAhead2Day:
                return RemindAheadTypeData.AllDayAhead2Day;
            case RemindType.AllDayAhead1Week:
                return RemindAheadTypeData.AllDayAhead1Week;
            case RemindType.NotSupport:
                return getHourMinNotWholeDay(remindInS);
            case RemindType.WholeDayNotSupport:
                return getTimeDescOfWholeDay(remindInS);
            default:
                // Unknown codes read as no reminder, whereas the notification path returns an
                // empty string for them.
                return WwUtil.getString(R.string.calendar_calendar_no_remind);
        }
    }

    public static String getHourMinNotWholeDay(int remindInS) {
        // Absolute hours as a float, e.g. -5400 s gives 1.5.
        float hour = Math.abs(remindInS / 3600.f);
        DecimalFormat df = new DecimalFormat("0.00");
        if (hour < 1.0) {
            // Below one hour, the seconds are integer-divided toward zero before abs is taken, so
            // -330 s reads as 5 minutes.
            return WwUtil.getString(R.string.calendar_calendar_mins_before, String.valueOf(Math.abs(remindInS / 60)));
        } else {
            // Otherwise two decimals are always shown, e.g. 1.5 hours becomes "1.50".
            return WwUtil.getString(R.string.calendar_calendar_hours_before, df.format(hour));
        }
    }

    public static String getTimeDescOfWholeDay(int remindInS) {
        // A positive whole-day offset is read as a time within the event day and passed on in
        // milliseconds. Zero and negative offsets use the plain hours/minutes text.
        if (remindInS > 0) {
            return WwUtil.getString(R.string.calendar_current_day_hour_min,
                    CalendarUtil.Companion.getHourMinOfToday(remindInS * 1000));
        }

        return getHourMinNotWholeDay(remindInS);
    }

    /**
     * Reverse of the label table, using an exact match on the resolved label text. Any unmatched
     * string returns 0, and Occurr and None both return 0 as well.
     */
    public static int getReminderTimeByString(String remindString) {
        if (StringUtil.equals(remindString, RemindAheadTypeData.None)) {
            return RemindAheadTime.None;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.Occurr)) {
            return RemindAheadTime.Occurr;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.Ahead5Min)) {
            return RemindAheadTime.Ahead5Min;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.Ahead10Min)) {
            return RemindAheadTime.Ahead10Min;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.Ahead15Min)) {
            return RemindAheadTime.Ahead15Min;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.Ahead1Hour)) {
            return RemindAheadTime.Ahead1Hour;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.Ahead1Day)) {
            return RemindAheadTime.Ahead1Day;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.AllDayOccur)) {
            return RemindAheadTime.AllDayOccur;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.AllDayAhead1Day)) {
            return RemindAheadTime.AllDayAhead1Day;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.AllDayAhead2Day)) {
            return RemindAheadTime.AllDayAhead2Day;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.AllDayAhead1Week)) {
            return RemindAheadTime.AllDayAhead1Week;
        } else {
            return RemindAheadTime.None;
        }
    }

    /**
     * Matches the same labels as getReminderTimeByString but returns the type code, which keeps
     * Occurr (1) apart from None (0).
     */
    public static int getReminderTypeByString(String remindString) {
        if (StringUtil.equals(remindString, RemindAheadTypeData.None)) {
            return RemindType.None;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.Occurr)) {
            return RemindType.Occurr;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.Ahead5Min)) {
            return RemindType.Ahead5Min;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.Ahead10Min)) {
            return RemindType.Ahead10Min;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.Ahead15Min)) {
            return RemindType.Ahead15Min;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.Ahead1Hour)) {
            return RemindType.Ahead1Hour;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.Ahead1Day)) {
            return RemindType.Ahead1Day;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.AllDayOccur)) {
            return RemindType.AllDayOccur;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.AllDayAhead1Day)) {
            return RemindType.AllDayAhead1Day;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.AllDayAhead2Day)) {
            return RemindType.AllDayAhead2Day;
        } else if (StringUtil.equals(remindString, RemindAheadTypeData.AllDayAhead1Week)) {
            return RemindType.AllDayAhead1Week;
        } else {
            return RemindType.None;
        }
    }

    // 根据重复类型的String释出间隔
    public static int getIntervalByString(String repeatString) {
        // 隔2周返回2个周
        if (StringUtil.equals(repeatString, WwUtil.getString(R.string.calendar_repeat_per2_week))) {
            return 2;
        }

        // Every other label, including plain weekly, gives interval 1.
        return 1;
    }

    // 根据重复类型的String释出重复类型
    public static int getRepeatTypeByString(String repeatString) {
        int repeatType = REPEAT_PATTERN_NEVER;
        // Empty or null text means unrecognized (-2). Text that is non-empty but matches no label
        // keeps the initial never value (-1).
        if (TextUtils.isEmpty(repeatString)) {
            repeatType = REPEAT_PATTERN_UN_REC;
        } else if (StringUtil.equals(repeatString, WwUtil.getString(R.string.calendar_repeat_never))) {
            repeatType = REPEAT_PATTERN_NEVER;
        } else if (StringUtil.equals(repeatString, WwUtil.getString(R.string.calendar_repeat_daily))) {
            repeatType = 0;
        } else if (StringUtil.equals(repeatString, WwUtil.getString(R.string.calendar_repeat_work_day))) {
            repeatType = 7;
        } else if (StringUtil.equals(repeatString, WwUtil.getString(R.string.calendar_repeat_per_week)) || StringUtil.equals(repeatString, WwUtil.getString(R.string.calendar_repeat_per2_week))) {
            // Weekly and every-two-weeks share type 1; getIntervalByString supplies the 2 that
            // tells them apart.
            repeatType = 1;
        } else if (StringUtil.equals(repeatString, WwUtil.getString(R.string.calendar_repeat_per_month))) {
            repeatType = 2;
        } else if (StringUtil.equals(repeatString, WwUtil.getString(R.string.calendar_repeat_every_year))) {
            repeatType = 5;
        }

        return repeatType;
    }

    // 根据重复类型int值选出String
    public static String getRepeatStringByType(int repeatType, int interval) {
        return getRepeatStringByType(repeatType, interval, false);
    }

    /**
     * Inverse of getRepeatTypeByString. Type 1 needs interval 2 to return the every-two-weeks
     * label.
     */
    public static String getRepeatStringByType(int repeatType, int interval, boolean userOr) {
        switch (repeatType) {
            case 0:
                return WwUtil.getString(R.string.calendar_repeat_daily);
            case 1:
                if (interval == 2) {
                    return WwUtil.getString(R.string.calendar_repeat_per2_week);
                } else {
                    return WwUtil.getString(R.string.calendar_repeat_per_week);
                }
            case 2:
                return WwUtil.getString(R.string.calendar_repeat_per_month);
            case 5:
                return WwUtil.getString(R.string.calendar_repeat_every_year);
            case 7:
                return WwUtil.getString(R.string.calendar_repeat_work_day);
            default:
                // Never (-1) and any other unlisted code give the never label. The exceptions are
                // userOr and the unrecognized code -2, which give an empty string.
                return (userOr || repeatType == REPEAT_PATTERN_UN_REC) ? "" : WwUtil.getString(R.string.calendar_repeat_never);
        }
    }

    /**
     * 返回时间间隔,进行展示,提醒用另外一个函数
     */
    public static String getDurationStringByTime(int durationTime) {
        // Only the four listed lengths have labels; any other value, e.g. 2700, is shown as thirty
        // minutes.
        if (durationTime == DurationType.THIRTY_MIN) {
            return DurationTypeData.thirtyMin;
        } else if (durationTime == DurationType.ONE_HOUR) {
            return DurationTypeData.oneHour;
        } else if (durationTime == DurationType.TWO_HOUR) {
            return DurationTypeData.twoHour;
        } else if (durationTime == DurationType.THREE_HOUR) {
            return DurationTypeData.threeHour;
        } else {
            return DurationTypeData.thirtyMin;
        }
    }

    /**
     * 根据时长文案返回秒数
     */
    public static long getDurationTimeByString(String durationString) {
        // Unmatched text also falls back to thirty minutes, so both directions share the same
        // default.
        if (StringUtil.equals(durationString, DurationTypeData.thirtyMin)) {
            return DurationType.THIRTY_MIN;
        } else if (StringUtil.equals(durationString, DurationTypeData.oneHour)) {
            return DurationType.ONE_HOUR;
        } else if (StringUtil.equals(durationString, DurationTypeData.twoHour)) {
            return DurationType.TWO_HOUR;
        } else if (StringUtil.equals(durationString, DurationTypeData.threeHour)) {
            return DurationType.THREE_HOUR;
        } else {
            return DurationType.THIRTY_MIN;
        }
    }
}
