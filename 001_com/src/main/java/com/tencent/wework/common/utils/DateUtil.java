/*
 * Formats timestamps into display strings and answers calendar questions for the UI, using
 * android.text.format.Time and Calendar. The relative formatters build a Time for now and one for
 * the target. They pick a branch with the same-day, yesterday, tomorrow and same-year checks,
 * which reduce to field comparisons or the midnight-based daysBetween. They then join a localized
 * date pattern from WwUtil.getString with clock text from formatDetailTimeCompat. The static
 * initializer sets the shared state once: this year's millisecond range and the cached AM/PM
 * prefixes, so WwUtil must be able to serve strings when the class first loads. The range,
 * duration and month-step helpers work on plain numbers with 1-based months.
 */
package com.tencent.wework.common.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.tencent.wxg.rdgz.cddev.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
   /**
    * First millisecond of the calendar year current at class load. It is computed once and never
    * refreshed.
    */
   private static long THIS_YEAR_START_MILLIS;
   /**
    * Last millisecond of that same year, one below the next year's start.
    */
   private static long THIS_YEAR_END_MILLIS;
   /**
    * Localized prefix placed before a morning hour in the 12-hour clock text; the afternoon prefix
    * below follows the same rule.
    */
   final static String s12HourFormatAm;
   final static String s12HourFormatPm;
   private static final String TAG = "DateUtil";
   static {
      // Takes the current instant and rewinds it to midnight on January 1 of the current year.
      // MILLISECOND is not reset, so the division and multiplication by 1000 below drop the
      // leftover milliseconds.
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.MONTH, 0);
      calendar.set(Calendar.DAY_OF_MONTH, 1);
      calendar.set(Calendar.AM_PM, Calendar.AM);
      calendar.set(Calendar.HOUR, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      THIS_YEAR_START_MILLIS = (calendar.getTimeInMillis() / 1000) * 1000;

      // Moving one year ahead gives next January 1 at midnight. Subtracting 1 ms makes
      // THIS_YEAR_END_MILLIS an inclusive upper bound for formatYearFitDate.
      calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
      THIS_YEAR_END_MILLIS = (calendar.getTimeInMillis() / 1000) * 1000 - 1;

      s12HourFormatAm = WwUtil.getString(R.string.common_lib_today_am);
      s12HourFormatPm = WwUtil.getString(R.string.common_lib_today_pm);
   }

   public static final int INDEX_YEAR = 0;
   public static final int INDEX_MONTH = 1;
   public static final int INDEX_DAY = 2;

   /**
    * These count in minutes with ONE_MINUTE as the unit, so ONE_DAY_MINUTE is 1440. The _SEC group
    * below counts in seconds, so ONE_DAY_SEC is 86400.
    */
   public static final long ONE_MINUTE = 1;
   public static final long ONE_DAY_MINUTE = 24 * 60 * ONE_MINUTE;
   public static final long ONE_WEEK_MINUTE = 7 * ONE_DAY_MINUTE;
   public static final long ONE_HOUR_MINUTE = 60 * ONE_MINUTE;

   public static final long ONE_MINUTE_SEC = 60;
   public static final long ONE_HOUR_SEC = ONE_MINUTE_SEC * 60;
   public static final long ONE_DAY_SEC = ONE_HOUR_SEC * 24;

   /**
    * Milliseconds per second. It is multiplied with the _SEC constants for millisecond spans, for
    * example ONE_DAY_SEC * THOUSAND = 86,400,000.
    */
   public static final long THOUSAND = 1000;
   private static Time sTimeOfToday;

   public static long toMilli(long second) {
      return second * THOUSAND;
   }

   /**
    * 获取周几描述
    *
    * @param weekDay 0 表示周日，1~6 表示周一到周六
    * @return 对应的描述，无法识别时返回空串
    */
   public static String getWeekDesc(int weekDay) {
      String desc = "";
      switch (weekDay) {
         case Time.SUNDAY:
            desc = WwUtil.getString(R.string.common_lib_week_day);
            break;
         case Time.MONDAY:
            desc = WwUtil.getString(R.string.common_lib_week_one);
            break;
         case Time.TUESDAY:
            desc = WwUtil.getString(R.string.common_lib_week_two);
            break;
         case Time.WEDNESDAY:
            desc = WwUtil.getString(R.string.common_lib_week_three);
            break;
         case Time.THURSDAY:
            desc = WwUtil.getString(R.string.common_lib_week_four);
            break;
         case Time.FRIDAY:
            desc = WwUtil.getString(R.string.common_lib_week_five);
            break;
         case Time.SATURDAY:
            desc = WwUtil.getString(R.string.common_lib_week_six);
            break;
      }
      return desc;
   }

   /**
    * The copy keeps the caller's Time untouched. The three-argument set sets the date fields and
    * zeroes hour, minute and second, which gives midnight of that day.
    */
   public static Time getStartTimeOfDay(Time time) {
      Time newTime = new Time(time);
      newTime.set(newTime.monthDay, newTime.month, newTime.year);
      return newTime;
   }

   public static long getNowTime() {
      return (new Date()).getTime();
   }

   public static Time getStartTimeOfToday() {
      Time time = new Time();
      time.setToNow();
      return getStartTimeOfDay(time);
   }

   public static Time getStartTimeOfCurrentMonth() {
      Time time = new Time();
      time.setToNow();
      // Moves the day to 1 before truncation, so the result is midnight on the first of the
      // current month.
      time.set(1, time.month, time.year);
      return getStartTimeOfDay(time);
   }

   /**
    * Equal week numbers alone would also match the same week in different years. The daysBetween
    * check under 7 rejects such pairs, and it accepts only dates in one week of one year.
    */
   public static boolean isSameWeak(Time time1, Time time2) {
      if (time1 != null && time2 != null) {
         return time1.getWeekNumber() == time2.getWeekNumber()
                 && Math.abs(daysBetween(time1, time2)) < 7 ? true : false;
      } else {
         return false;
      }
   }

   public static boolean isSameYear(Time time1, Time time2) {
      if (time1 != null && time2 != null) {
         return time1.year == time2.year ? true : false;
      } else {
         return false;
      }
   }

   public static boolean isSameMonth(Time time1, Time time2) {
      if (time1 != null && time2 != null) {
         return isSameYear(time1, time2) && time1.month == time2.month ? true : false;
      } else {
         return false;
      }
   }

   /**
    * Chains through isSameMonth and isSameYear, so year, month and monthDay must all match. Either
    * argument null gives false.
    */
   public static boolean isSameDay(Time time1, Time time2) {
      if (time1 != null && time2 != null) {
         return isSameMonth(time1, time2) && time1.monthDay == time2.monthDay ? true : false;
      } else {
         return false;
      }
   }

   /**
    * Has three tiers. A time today becomes clock text only, a time this year becomes the short
    * date plus clock, and anything else becomes the full date plus clock. needFormatSaysTime true
    * skips the clock-only form, so today falls into the same-year tier. showYear is passed through
    * as formatDetailTimeCompat's need24Hour flag, so true forces the 24-hour form.
    */
   public static String getFormatedDate(long timeMillis, boolean needFormatSaysTime, boolean showYear) {
      Time now = new Time();
      now.setToNow();

      Time then = new Time();
      then.set(timeMillis);

      if (isSameDay(now, then) && !needFormatSaysTime) {
         return formatDetailTimeCompat(timeMillis, showYear);
      } else if (isSameYear(now, then)) {
         return getSimpleFormatedDate(timeMillis, showYear);
      } else {
         return getFullyFormatedDate(timeMillis, showYear);
      }
   }

   /**
    * Same branching as getFormatedDate. The only difference is the red-envelope helpers, which put
    * two spaces between the date and the time.
    */
   public static String getRedEnvFormatedDate(long timeMillis, boolean needFormatSaysTime, boolean showYear) {
      Time now = new Time();
      now.setToNow();
      Time then = new Time();
      then.set(timeMillis);
      boolean isSameDay = isSameDay(now, then);
      if (isSameDay && !needFormatSaysTime) {
         return formatDetailTimeCompat(timeMillis, showYear);
      } else if (isSameYear(now, then)) {
         return getRedEnvSimpleFormatedDate(timeMillis, showYear);
      } else {
         return getRedEnvFullyFormatedDate(timeMillis, showYear);
      }
   }

   public static String getFormatedDate(long timeMillis, boolean needFormatSaysTime) {
      return getFormatedDate(timeMillis, needFormatSaysTime, false);
   }

   public static String getFormatedDate(long timeMillis) {
      return getFormatedDate(timeMillis, false);
   }

   /**
    * The full-year pattern comes from resources, so field order and separators follow the current
    * locale's string; a single space then separates it from the clock text.
    */
   public static String getFullyFormatedDate(long timeMillis, boolean showYear) {
      return TextUtils.concat(
              DateFormat.format(
                      WwUtil.getString(R.string.common_lib_full_year_format), timeMillis)
                      .toString(), " ", formatDetailTimeCompat(timeMillis, showYear))
              .toString();
   }

   public static String getSimpleFormatedDate(long timeMillis, boolean showYear) {

      return TextUtils.concat(DateFormat.format(WwUtil.getString(R.string.common_lib_date_format2), timeMillis).toString(),
              " ", formatDetailTimeCompat(timeMillis, showYear)).toString();
   }

   public static String getRedEnvFullyFormatedDate(long timeMillis, boolean showYear) {

      return TextUtils.concat(
              DateFormat.format(
                      WwUtil.getString(R.string.common_lib_full_year_format), timeMillis)
                      .toString(), "  ", formatDetailTimeCompat(timeMillis, showYear))
              .toString();
   }

   /**
    * month is 1-based and converted to Calendar's 0-based field, so month 3 sets Calendar.MONTH 2.
    * Every time field, including milliseconds, is zeroed, so two results for different days differ
    * by whole local days.
    */
   public static Calendar getCalendar(int year, int month, int day) {
      Calendar calendar = Calendar.getInstance();

      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, month - 1);
      calendar.set(Calendar.DAY_OF_MONTH, day);

      calendar.set(Calendar.AM_PM, Calendar.AM);
      calendar.set(Calendar.HOUR, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);

      return calendar;
   }

   public interface YearType {
      int TYPE_NONE = 10;             // 不显示年
      int TYPE_SIMPLE = 11;           // 简单显示年
      int TYPE_FULL = 12;             // 完全显示年
   }

   /**
    * Checks today first, so today always gets the today label, not the date form. Other times in
    * the year captured at class load use the abs_year pattern. Older or later times use the
    * full-year pattern. needTime is passed through as the 24-hour flag.
    */
   public static String formatYearFitDate(long timeMillis, boolean needTime) {
      boolean within_1_year = timeMillis >= THIS_YEAR_START_MILLIS
              && timeMillis <= THIS_YEAR_END_MILLIS;
      boolean today = DateUtil.isToday(timeMillis);

      if (today) {
         return TextUtils
                 .concat(WwUtil.getString(R.string.common_lib_today), "  ",
                         formatDetailTimeCompat(timeMillis, needTime)).toString();
      } else if (within_1_year) {
         return TextUtils.concat(
                 DateFormat.format(
                         WwUtil.getString(R.string.common_lib_abs_year_format), timeMillis)
                         .toString(), "  ", formatDetailTimeCompat(timeMillis, needTime)).toString();
      } else {
         return TextUtils.concat(
                 DateFormat.format(
                         WwUtil.getString(R.string.common_lib_abs_full_year_format), timeMillis)
                         .toString(), " ", formatDetailTimeCompat(timeMillis, needTime)).toString();
      }
   }

   public static String getRedEnvSimpleFormatedDate(long timeMillis, boolean showYear) {

      return TextUtils.concat(
              DateFormat.format(WwUtil.getString(R.string.common_lib_date_format2), timeMillis)
                      .toString(), "  ", formatDetailTimeCompat(timeMillis, showYear)).toString();
   }

   public static String getSimpleFormatedDate(long timeMillis) {
      return getSimpleFormatedDate(timeMillis, false);
   }

   public static String getMailFormatTime(long timeMillis) {
      return DateFormat.format(WwUtil.getString(R.string.common_lib_full_year_format), timeMillis)
              .toString();
   }

   public static String getApplyFormatTime(long timeMillis) {
      return DateFormat
              .format(WwUtil.getString(R.string.common_lib_full_year_simple_format2), timeMillis)
              .toString();
   }

   /**
    * month here is 1-based, hence the +1 on Time.month, which is 0-based.
    */
   public static boolean isToday(int year, int month, int day) {
      Time time = new Time();
      time.set(System.currentTimeMillis());

      return (year == time.year) && (month == time.month + 1) && (day == time.monthDay);
   }

   /**
    * Both sides use Time's 0-based month, so no offset is needed. The argument's fields are read
    * before time is reused for the current clock.
    */
   public static boolean isToday(long now) {
      Time time = new Time();
      time.set(now);
      int year = time.year;
      int month = time.month;
      int day = time.monthDay;
      time.set(System.currentTimeMillis());
      return (year == time.year) && (month == time.month) && (day == time.monthDay);
   }

   public static boolean isSameDay(long timeMillis1, long timeMillis2) {
      Time time1 = new Time();
      time1.set(timeMillis1);
      Time time2 = new Time();
      time2.set(timeMillis2);
      return isSameDay(time1, time2);
   }

   public static String formatDetailTimeCompat(Time time, boolean need24Hour) {
      // An explicit request for 24-hour output wins. Otherwise the device's 24-hour setting
      // decides.
      boolean is24Hour = need24Hour ? true : DateFormat
              .is24HourFormat(WwUtil.APPLICATION_CONTEXT);
      if (is24Hour) {
         return DateFormat.format("k:mm", time.toMillis(true)).toString();
      }

      // In the 12-hour branch the hour is shown without padding and the minute is padded to two
      // digits, for example 13:05 becomes the afternoon prefix + "1:05" and 9:07 the morning
      // prefix + "9:07".
      int hour = time.hour % 12;
      int minute = time.minute;

      if (time.hour < 12) {
         return String.format("%1$s%2$d:%3$02d", s12HourFormatAm, hour, minute);
      } else if (12 == time.hour) {
         return String.format("%1$s%2$d:%3$02d", s12HourFormatPm, time.hour,
                 minute);
      } else {
         return String.format("%1$s%2$d:%3$02d", s12HourFormatPm, hour, minute);
      }
   }

   public static String formatDetailTimeCompat(long timeMillis, boolean need24Hour,
                                               boolean needAdd0BeforeHour) {
      Time time = new Time();
      time.set(timeMillis);

      return formatDetailTimeCompat(time, need24Hour, needAdd0BeforeHour);
   }

   /**
    * Follows the same rules as the two-argument overload. It reads the AM/PM strings from
    * resources on each call instead of using the cached fields.
    */
   public static String formatDetailTimeCompat(Time time, boolean need24Hour, boolean needAdd0BeforeHour) {
      boolean is24Hour = need24Hour ? true : DateFormat
              .is24HourFormat(WwUtil.APPLICATION_CONTEXT);
      if (is24Hour) {
         return DateFormat.format("k:mm", time.toMillis(true)).toString();
      } else {
         int hour = time.hour % 12;
         int minute = time.minute;
         if (time.hour < 12) {
            return String.format("%1$s%2$d:%3$02d",
                    WwUtil.getString(R.string.common_lib_today_am), hour, minute);
         } else if (12 == time.hour) {
            return String.format("%1$s%2$d:%3$02d",
                    WwUtil.getString(R.string.common_lib_today_pm), time.hour, minute);
         } else {
            return String.format("%1$s%2$d:%3$02d",
                    WwUtil.getString(R.string.common_lib_today_pm), hour, minute);
         }
      }
   }

   public static String formatDetailTimeCompat(Time time) {
      return formatDetailTimeCompat(time, false);
   }

   public static String formatDetailTimeCompat(long timeMillis, boolean need24Hour) {
      Time time = new Time();
      time.set(timeMillis);

      return formatDetailTimeCompat(time, need24Hour);
   }

   static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy/MM/dd");

   /**
    * Output is the yyyy/MM/dd date, a space, then the AM or PM prefix. Hour 12 and later count as
    * afternoon, using the Date's local-time hour.
    */
   public static String formatAmPmTime(Date date) {
      if (date.getHours() < 12) {
         return String.format("%1$s %2$s", DATE_FORMATTER.format(date),
                 s12HourFormatAm);
      } else {
         return String.format("%1$s %2$s", DATE_FORMATTER.format(date),
                 s12HourFormatPm);
      }
   }

   public static String formatAmPmTime(Date date, SimpleDateFormat simpleDateFormat) {
      if (date.getHours() < 12) {
         return String.format("%1$s %2$s", simpleDateFormat.format(date),
                 s12HourFormatAm);
      } else {
         return String.format("%1$s %2$s", simpleDateFormat.format(date),
                 s12HourFormatPm);
      }
   }

   public static String formatAmPmTime(long date) {
      return formatAmPmTime(new Date(date));
   }

   static SimpleDateFormat DATE_TIME_FORMATTER = new SimpleDateFormat(
           "yyyy-MM-dd HH:mm:ss.SSS");

   public static String formatDateString(long time) {
      return DATE_TIME_FORMATTER.format(new Date(time));
   }

   static SimpleDateFormat SIMPLE_DATE_TIME_FORMATTER = new SimpleDateFormat(
           "yyyy年MM月dd日");

   public static String formatSimpleDateString(long time) {
      return SIMPLE_DATE_TIME_FORMATTER.format(new Date(time));
   }

   public static String formatSimpleDateString(String format, long time) {
      return (new SimpleDateFormat(format)).format(new Date(time));
   }

   /**
    * Splits a millisecond span into hours, minutes, seconds and a remaining millisecond count. For
    * example 3,723,004 ms gives ms 4, sec 3, min 62 % 60 = 2, hour 1, so the result is "1h2m3s4".
    * Hours are not wrapped, so a span over a day shows 25h and more.
    */
   public static String getTimeDuringReadableString(long duringMileSeconds) {
      long ms = duringMileSeconds % DateUtil.THOUSAND;
      long sec = (duringMileSeconds / DateUtil.THOUSAND) % DateUtil.ONE_MINUTE_SEC;
      long min = ((duringMileSeconds / DateUtil.THOUSAND) / DateUtil.ONE_MINUTE_SEC) % DateUtil.ONE_MINUTE_SEC;
      long hour = (((duringMileSeconds / DateUtil.THOUSAND) / DateUtil.ONE_MINUTE_SEC) / DateUtil.ONE_MINUTE_SEC);
      return hour + "h" + min + "m" + sec + "s" + ms;
   }


   /**
    * Returns an inclusive [first ms, last ms] pair for a 1-based month. Years below 0 become 0,
    * and months are clamped into 1..12.
    */
   public static long[] monthBeginEnd(int year, int month) {
      year = year < 0 ? 0 : year;
      month = month > 12 ? 12 : month;
      month = month < 1 ? 1 : month;

      String begin = year + "-" + month + "-1 00:00:00";
      String end;

      // December rolls over to January of the next year, so year Y month 12 ends just before
      // "(Y+1)-1-1 00:00:00".
      int nextMonth = month + 1;
      if (nextMonth > 12) {
         nextMonth = 1;
         year += 1;
         end = year + "-" + nextMonth + "-1 00:00:00";
      } else {
         end = year + "-" + nextMonth + "-1 00:00:00";
      }

      long beginStamp = StringUtil.string2timestamp("yyyy-MM-dd HH:mm:ss", begin);  // ms only
      long endStamp = StringUtil.string2timestamp("yyyy-MM-dd HH:mm:ss", end) - 1;  // last ms of the month

      long res[] = {beginStamp, endStamp};
      return res;
   }

   /**
    * Unlike monthBeginEnd, the inputs are not clamped. The end is the start plus 86,400,000 ms
    * minus 1, an inclusive bound of a fixed 24 hours.
    */
   public static long[] dayBeginEnd(int year, int month, int day) {
      String begin = year + "-" + month + "-" + day + " 00:00:00";
      long beginStamp = StringUtil.string2timestamp("yyyy-MM-dd HH:mm:ss", begin);
      long endStamp = beginStamp + DateUtil.ONE_DAY_SEC * DateUtil.THOUSAND - 1;
      long res[] = {beginStamp, endStamp};
      return res;
   }

   /**
    * Formats the stamp as yyyy-MM-dd and splits on the dashes. The result therefore holds a
    * 1-based month and lines up with INDEX_YEAR, INDEX_MONTH and INDEX_DAY.
    */
   public static int[] getYearMonthDay(long stamp) {
      String date = StringUtil.timestamp2string("yyyy-MM-dd", stamp);
      String[] res = date.split("-");
      return new int[]{Integer.valueOf(res[0]), Integer.valueOf(res[1]), Integer.valueOf(res[2])};
   }

   /**
    * Steps a 1-based month forward once: (Y, 12) becomes (Y+1, 1). Only the single overflow past
    * 12 is handled.
    */
   public static int[] nextMonth(int year, int monthOfYear) {
      int[] ym = new int[]{year, monthOfYear + 1};
      if (ym[1] > 12) {
         ym[1] = 1;
         ym[0] += 1;
      }
      return ym;
   }

   /**
    * Steps back once: (Y, 1) becomes (Y-1, 12).
    */
   public static int[] prevMonth(int year, int monthOfYear) {
      int[] ym = new int[]{year, monthOfYear - 1};
      if (ym[1] < 1) {
         ym[1] = 12;
         ym[0] -= 1;
      }
      return ym;
   }

   public static String date2String(long stamp, String format) {
      // Any exception from the pattern or the formatter is swallowed, and the fixed string below
      // is returned instead.
      try {
         return DateFormat.format(format, stamp).toString();
      } catch (Exception e) {
      }
      return "140212";
   }

   public static String getFormatedForTodo(long timeMillis, boolean needFormatSaysTime,
                                           boolean showYear, boolean needFormatTody, boolean needFormatYesterday) {
      Time now = new Time();
      now.setToNow();

      Time then = new Time();
      then.set(timeMillis);
      String ret = "";
      // Today, yesterday and tomorrow all use bare "kk:mm" clock text. needFormatTody wraps that
      // text into the matching localized phrase for each of the three. needFormatSaysTime only
      // blocks the today branch, so a time today then ends in the same-year short date.
      if (isSameDay(now, then) && !needFormatSaysTime) {
         ret = DateFormat.format("kk:mm", then.toMillis(true)).toString();

         if (needFormatTody) {
            ret = WwUtil.getString(R.string.common_lib_date_today, ret);
         }
      } else if (isYesterday(now, then)) {

         ret = DateFormat.format("kk:mm", then.toMillis(true)).toString();

         if (needFormatTody) {
            ret = WwUtil.getString(R.string.common_lib_yesterday, ret);
         }

      } else if (isTomorrow(now, then)) {
         ret = DateFormat.format("kk:mm", then.toMillis(true)).toString();
         if (needFormatTody) {
            ret = WwUtil.getString(R.string.common_lib_tomorrow, ret);
         }

      } else if (isSameYear(now, then) || needFormatYesterday) {
         ret = getSimpleFormatedDate(timeMillis, showYear);
      } else {
         ret = getFullyFormatedDate(timeMillis, showYear);
      }
      return ret;
   }

   public static boolean isTomorrowAfterday(Time now, Time then) {
      if (now == null || then == null) {
         return false;
      }
      return daysBetween(now, then) == 2;
   }

   public static boolean isYesterday(long then) {
      // Compares day-of-year numbers inside one calendar year. then counts as yesterday only when
      // its day number is exactly one less than today's.
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(System.currentTimeMillis());

      Calendar thenCalendar = Calendar.getInstance();
      thenCalendar.setTimeInMillis(then);

      if (calendar.get(Calendar.YEAR) == thenCalendar.get(Calendar.YEAR)) {
         int day = thenCalendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
         if (day != -1) {
            return false;
         }
         return true;
      }
      return false;
   }

   public static boolean isTomorrow(Time now, Time then) {
      if (now == null || then == null) {
         return false;
      }
      return daysBetween(now, then) == 1;
   }

   /**
    * Builds local midnight for each date and divides the gap by a 24-hour day. Rounding absorbs
    * 23- or 25-hour days, so consecutive dates always give 1. The result is positive when to is
    * later, for example from day N to day N+2 gives 2.
    */
   private static long daysBetween(Time from, Time to) {
      Calendar fromDay = getCalendar(from.year, from.month + 1, from.monthDay);
      Calendar toDay = getCalendar(to.year, to.month + 1, to.monthDay);
      return Math.round((toDay.getTimeInMillis() - fromDay.getTimeInMillis())
              / (double) (ONE_DAY_SEC * THOUSAND));
   }

   public static boolean isYesterday(Time now, Time then) {
      if (now == null || then == null) {
         return false;
      }
      // The arguments are swapped relative to isTomorrow, so 1 means then falls one day before
      // now.
      return daysBetween(then, now) == 1;
   }

   /**
    * Returns a day label without a time. It tries today, yesterday, tomorrow and the day after
    * tomorrow in that order, then falls back to a same-year short date or a full-year date.
    */
   public static String getFormatedOnlyDay(long timeMillis) {
      Time now = new Time();
      now.setToNow();

      Time then = new Time();
      then.set(timeMillis);

      String ret = "";
      if (isSameDay(now, then)) {
         ret = WwUtil.getString(R.string.common_lib_date_today_only_day);
      } else if (isYesterday(now, then)) {

         ret = WwUtil.getString(R.string.common_lib_yesterday_only_day, (Object) null);
      } else if (isTomorrow(now, then)) {
         ret = WwUtil.getString(R.string.common_lib_tomorrow_only_day);
      } else if (isDayAfterTomorrow(now, then)) {
         ret = WwUtil.getString(R.string.common_lib_tomorrowafter_only_day);
      } else if (isSameYear(now, then)) {
         ret = DateFormat.format(
                 WwUtil.getString(R.string.common_lib_abs_year_format), timeMillis)
                 .toString();
      } else {
         ret = DateFormat.format(
                 WwUtil.getString(R.string.common_lib_abs_full_year_format),
                 timeMillis).toString();
      }
      return ret;
   }

   public static boolean isDayAfterTomorrow(Time now, Time then) {
      if (now == null || then == null) {
         return false;
      }
      return daysBetween(now, then) == 2;
   }

public interface DateSeperatorType {
      int TYPE_DEFAULT = 0;
      int TYPE_SLASH = 1;            // 分隔符用斜杠'/'
      int TYPE_BAR = 2;
      int TYPE_CHARACTER = 3;        // 分隔符用 年，月，日
      int TYPE_BAR_DOUBLE = 4;
   }

   /**
    * 格式化秒为周 天 时 分 秒
    * @param seconds 输入秒数
    * @return 格式化后的时长描述
    */
   public static String formatDuration(long seconds){
      StringBuilder builder = new StringBuilder();
      // Peels off units from largest to smallest, skipping any that are zero. For example 694,861
      // s gives 1 week, leaving 90,061, then 1 day, leaving 3,661, then 1 hour, then 1 minute,
      // then 1 second. Exactly 0 yields a single zero-seconds piece, and negative input yields an
      // empty string.
      if(seconds > 0) {
         // Dividing by days first and then by 7 gives whole weeks, the same as dividing by 604,800
         // seconds.
         long week = seconds / ONE_DAY_SEC / 7;
         if(week > 0) {
            builder.append(WwUtil.getString(R.string.common_duration_week , (int)week));
            seconds = seconds % (ONE_DAY_SEC * 7);
         }
         long day = seconds / ONE_DAY_SEC;
         if(day > 0) {
            builder.append(WwUtil.getString(R.string.common_duration_day , (int)day));
            seconds = seconds % ONE_DAY_SEC;
         }
         long hour = seconds / ONE_HOUR_SEC;
         if (hour > 0) {
            builder.append(WwUtil.getString(R.string.common_duration_hour, (int) hour));
            seconds = seconds % ONE_HOUR_SEC;
         }
         long minute = seconds / ONE_MINUTE_SEC;
         if (minute > 0) {
            builder.append(WwUtil.getString(R.string.common_duration_minute, (int) minute));
            seconds = seconds % ONE_MINUTE_SEC;
         }
         if(seconds > 0) {
            builder.append(WwUtil.getString(R.string.common_duration_second, (int) seconds));
         }
      } else if(seconds == 0) {
         builder.append(WwUtil.getString(R.string.common_duration_second, (int) seconds));
      }

      return builder.toString();
   }

   /**
    * 格式化秒为周 天 时 分
    * @param seconds 输入秒数
    * @return 格式化后的时长描述
    */
   public static String formatDurationToMinute(long seconds){
      StringBuilder builder = new StringBuilder();
      // Same breakdown as formatDuration, but leftover seconds are dropped. Any input below 60,
      // including 0 and negatives, returns an empty string.
      if(seconds > 0) {
         long week = seconds / ONE_DAY_SEC / 7;
         if(week > 0) {
            builder.append(WwUtil.getString(R.string.common_duration_week , (int)week));
            seconds = seconds % (ONE_DAY_SEC * 7);
         }
         long day = seconds / ONE_DAY_SEC;
         if(day > 0) {
            builder.append(WwUtil.getString(R.string.common_duration_day , (int)day));
            seconds = seconds % ONE_DAY_SEC;
         }
         long hour = seconds / ONE_HOUR_SEC;
         if (hour > 0) {
            builder.append(WwUtil.getString(R.string.common_duration_hour, (int) hour));
            seconds = seconds % ONE_HOUR_SEC;
         }
         long minute = seconds / ONE_MINUTE_SEC;
         if (minute > 0) {
            builder.append(WwUtil.getString(R.string.common_duration_minute, (int) minute));
            seconds = seconds % ONE_MINUTE_SEC;
         }
      }
      return builder.toString();
   }
}
