/*
 * Builds localized display strings for timestamps in message and collection lists, and returns
 * epoch-second midnights of recent days. Every getTimeDesc overload fills in defaults and passes
 * down to the thirteen-argument version. That version compares the time with the current day and
 * picks one label: a relative phrase, the clock time, "yesterday", a weekday, a month-day date or
 * a full date. It may then append the clock time through a format resource. Date patterns come
 * from getFormatedPureDate, which joins year and month-day pattern resources chosen by a duration
 * code and a date type. The static then and now fields are shared by all calls and overwritten by
 * each one.
 */
package com.tencent.wework.common.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.tencent.wework.basemodel.R;

public class WeworkDateUtil {

	/**
	 * Holds the timestamp being described; getTimeDesc sets it first and every later step of that
	 * call reads it.
	 */
	private final static Time then = new Time();
	/**
	 * getTimeDesc and the GetStartTime methods call setToNow on this shared object before they
	 * read it.
	 */
	private final static Time now = new Time();

	public static String getTimeDesc(long time, boolean fullDate, boolean fullDateFormat, boolean showTimeMoreThanMin,
			boolean show24Hour, int showdateType) {
		// The one flag drives the relative, yesterday and weekday labels together, so this
		// overload cannot turn on one of them alone.
		return getTimeDesc(time, fullDate, fullDateFormat, showTimeMoreThanMin, showTimeMoreThanMin, showTimeMoreThanMin,
				show24Hour, showdateType);
	}

	public static String getTimeDesc(long time, boolean fullDate, boolean fullDateFormat, boolean showRelativeTime,
			boolean showYesterday, boolean showWeek, boolean show24Hour, int showdateType) {
		// Defaults showDate and hideYear to false, so a same-day time shows only a relative phrase
		// or the clock time.
		return getTimeDesc(time, fullDate, fullDateFormat, showRelativeTime, false, showYesterday, showWeek, show24Hour,
				showdateType, false);
	}

	public static String getTimeDesc(long time, boolean fullDate, boolean fullDateFormat, boolean showRelativeTime,
			boolean showDate, boolean showYesterday, boolean showWeek, boolean show24Hour, int showdateType) {
		return getTimeDesc(time, fullDate, fullDateFormat, showRelativeTime, showDate, showYesterday, showWeek,
				show24Hour, showdateType, false);
	}

	public static String getSameYearDateTimeDesc(long time, boolean fullDate, int dateTypeConfig) {
		// Passes duration 10, which matches neither year-bearing branch of getFormatedPureDate, so
		// the result has month and day only. A zero config becomes type 1 when fullDate is set and
		// type 3 otherwise, e.g. (t, false, 0) uses type 3, while a nonzero config such as 2 is
		// used as is.
		CharSequence df =
				fullDate ? getFormatedPureDate(time, 10, dateTypeConfig == 0 ? 1 : dateTypeConfig)
						: getFormatedPureDate(time, 10, dateTypeConfig == 0 ? 3 : dateTypeConfig);
		return df.toString();
	}

	/**
	 * 获取消息时间显示
	 */
	public static String getTimeDesc(long time, boolean fullDate, boolean fullDateFormat, boolean showRelativeTime,
			boolean showDate, boolean showYesterday, boolean showWeek, boolean show24Hour, int showdateType,
			boolean hideYear) {
		// Defaults showInfoWeek and showThreeMinuteInstant to false.
		return getTimeDesc(time, fullDate, fullDateFormat, showRelativeTime, showDate, showYesterday, showWeek,
				show24Hour, showdateType, hideYear, false, false);
	}

	public static String getTimeDesc(long time, boolean fullDate, boolean fullDateFormat, boolean showRelativeTime,
			boolean showDate, boolean showYesterday, boolean showWeek, boolean show24Hour, int showdateType,
			boolean hideYear, boolean showInfoWeek, boolean showThreeMinuteInstant) {
		// Every clock time this call formats uses minuteInsteadSecond = false.
		return getTimeDesc(time, fullDate, fullDateFormat, showRelativeTime, showDate, showYesterday, showWeek,
				show24Hour, showdateType, hideYear, showInfoWeek, showThreeMinuteInstant, false);
	}

	public static String getTimeDesc(long time, boolean fullDate, boolean fullDateFormat, boolean showRelativeTime,
			boolean showDate, boolean showYesterday, boolean showWeek, boolean show24Hour, int showdateType,
			boolean hideYear, boolean showInfoWeek, boolean showThreeMinuteInstant, boolean minuteInsteadSecond) {
		// Only the same-day branch keeps this value, so showDate appends the clock time after a
		// same-day date; every other branch replaces it with fullDate.
		boolean showTime = showDate;
		then.set(time); // when

		// The given time in whole epoch minutes, on the same scale as today, yesterday and
		// oneWeekBefore.
		long minuteDiff = time / 1000 / 60;

		now.setToNow();// now

		long today = DateUtil.getStartTimeOfDay(now).toMillis(true) / 1000 / 60;// 0am of today, in minutes

		// 1440 minutes make a day, so the yesterday window is [today - 1440, today).
		long yesterday = today - 1440;
		// 8640 minutes is six days: a time 5,000 minutes before today's midnight gets a weekday
		// label, and one 9,000 minutes before does not.
		long oneWeekBefore = today - 8640;
		// Absolute gap truncated to whole minutes, so a future time counts like a past one:
		// 150,000 ms gives 2 and 59,999 ms gives 0.
		long timeGapFromNow = Math.abs(now.toMillis(false) - time) / 60 / 1000;

		StringBuilder text = new StringBuilder();
		// The branches are tried in order, so a same-day time never gets a day label, and the
		// yesterday label wins over the weekday label when both apply.
		if (DateUtil.isSameDay(now, then)) {
			// With the three-minute option, gaps of 0 to 2 minutes take this branch; without it,
			// only a gap of 0 does. A 2-minute gap therefore gets the instant label only when the
			// option is set.
			if (showRelativeTime
					&& (showThreeMinuteInstant && timeGapFromNow < 3 || !showThreeMinuteInstant && timeGapFromNow < 1)) {
				if (showThreeMinuteInstant) {
					if (fullDate) {
						text.append(DateUtil.formatDetailTimeCompat(then, show24Hour, minuteInsteadSecond));
					} else {
						text.append(WwUtil.getString(R.string.three_minte_before));
					}
				} else {
					if (fullDate) {
						text.append(DateUtil.formatDetailTimeCompat(then, show24Hour, minuteInsteadSecond));
					} else {
						text.append(WwUtil.getString(com.tencent.wework.basemodel.R.string.common_lib_just_now));
					}
				}
			} else if (showRelativeTime && timeGapFromNow < 60) {
				// Gaps under 60 minutes that missed the instant branch land here; fullDate
				// replaces the relative phrase with the exact clock time.
				if (fullDate) {
					text.append(DateUtil.formatDetailTimeCompat(then, show24Hour, minuteInsteadSecond));
				} else {
					// A 1-minute gap reaches here only when the three-minute option is off, and it
					// gets the singular string. Larger gaps get the counted string, e.g. 45 passes
					// 45 to minutes_before.
					if (timeGapFromNow > 1) {
						text.append(WwUtil.getString(R.string.minutes_before, timeGapFromNow));
					} else {
						text.append(WwUtil.getString(R.string.one_minute_before));
					}
				}

			} else {
				// showTime is still true on this path, so the clock time is appended after this
				// date at the end.
				if (showDate) {
					text.append(getSameYearDateTimeDesc(time, fullDateFormat, showdateType));
				} else {
					text.append(DateUtil.formatDetailTimeCompat(then, show24Hour, minuteInsteadSecond));
				}
			}
		} else if (showYesterday && minuteDiff >= yesterday && minuteDiff < today) {
			// yesterday
			text.append(WwUtil.getString(R.string.yesterday));
			// Outside the current day the clock time is appended only for fullDate, whatever
			// showDate was.
			showTime = fullDate;
		} else if (showWeek && minuteDiff >= oneWeekBefore && minuteDiff < today) {
			text.append(DateUtil.getWeekDesc(then.weekDay));
			showTime = fullDate;
		} else if (DateUtil.isSameYear(now, then) || hideYear) {
			text.append(getSameYearDateTimeDesc(time, fullDateFormat, showdateType));
			showTime = fullDate;
		} else {
			// fullDateFormat selects duration 11 with type 1 as the default; otherwise duration 12
			// with type 3 as the default.
			CharSequence df =
					fullDateFormat ? getFormatedPureDate(time, 11, showdateType == 0 ? 1 : showdateType)
							: getFormatedPureDate(time, 12, showdateType == 0 ? 3 : showdateType);
			text.append(df.toString());
			showTime = fullDate;
		}

		// The resource receives three values: the label, the abbreviated weekday name from the EEE
		// pattern, and the clock time.
		if (showInfoWeek) {
			return showTime ? WwUtil.getString(R.string.message_list_time_format_with_weeek,
					text.toString(), DateFormat.format("EEE", then.toMillis(true)).toString(), DateUtil.formatDetailTimeCompat(then, show24Hour, minuteInsteadSecond))
					: text.toString();
		}
		return showTime ? WwUtil.getString(R.string.message_list_time_format, text.toString(),
				DateUtil.formatDetailTimeCompat(then, show24Hour, minuteInsteadSecond)) : text.toString();
	}

	/**
	 * Uses local Time objects, so the shared fields are untouched. The week test runs first, so a
	 * time in both the current week and the current month gets the week tip.
	 */
	public static String getGridTimeTips(long timemills) {
		Time updateTime = new Time();
		updateTime.set(timemills);

		Time now = new Time();
		now.setToNow();

		if (DateUtil.isSameWeak(now, updateTime)) {
			return WwUtil.getString(R.string.collection_grid_time_tips_same_week);
		} else if (DateUtil.isSameMonth(now, updateTime)) {
			return WwUtil.getString(R.string.collection_grid_time_tips_same_month);
		}
		// The caller passes a collection entity's time, which is in seconds.
		return DateFormat.format(WwUtil.getString(R.string.collection_grid_time_tips_other), timemills * 1000).toString();
	}

	/**
	 * 根据年份,日期,取得指定格式的日期
	 */
	public static String getFormatedPureDate(long timemills, int duration, int dateType) {
		// Durations 11 and 12 each join a year pattern to a month-day pattern but use different
		// year resources. Any other duration, such as the 10 from getSameYearDateTimeDesc, gives
		// month and day only. Type 3 and unlisted types fall to the default case.
		java.lang.CharSequence format = null;
		if (duration == 11) {
			switch (dateType) {
			case 1:
				format = TextUtils.concat(WwUtil.getString(R.string.date_format_year1),
						WwUtil.getString(R.string.date_format_month_day1));
				break;
			case 2:
				format = TextUtils.concat(WwUtil.getString(R.string.date_format_year2),
						WwUtil.getString(R.string.date_format_month_day2));
				break;
			case 4:
				format = TextUtils.concat(WwUtil.getString(R.string.date_format_year2),
						WwUtil.getString(R.string.date_format_month_day4));
				break;
			default:
				format = TextUtils.concat(WwUtil.getString(R.string.date_format_year3),
						WwUtil.getString(R.string.date_format_month_day3));
				break;
			}
		} else if (duration == 12) {
			switch (dateType) {
			case 1:
				format = TextUtils.concat(WwUtil.getString(R.string.date_format_year11),
						WwUtil.getString(R.string.date_format_month_day1));
				break;
			case 2:
				format = TextUtils.concat(WwUtil.getString(R.string.date_format_year22),
						WwUtil.getString(R.string.date_format_month_day2));
				break;
			case 4:
				format = TextUtils.concat(WwUtil.getString(R.string.date_format_year22),
						WwUtil.getString(R.string.date_format_month_day4));
				break;
			default:
				format = TextUtils.concat(WwUtil.getString(R.string.date_format_year33),
						WwUtil.getString(R.string.date_format_month_day3));
				break;
			}
		} else {
			// 单纯显示月日
			switch (dateType) {
			case 4:
				format = WwUtil.getString(R.string.date_format_month_day4);
				break;
			case 1:
				format = WwUtil.getString(R.string.date_format_month_day1);
				break;
			case 2:
				format = WwUtil.getString(R.string.date_format_month_day2);
				break;
			default:
				format = WwUtil.getString(R.string.date_format_month_day3);
				break;
			}
		}
		// The pattern is applied to timemills read as milliseconds.
		CharSequence df = DateFormat.format(format, timemills);
		String formatedDate = StringUtil.toString(df);
		return formatedDate;
	}

	/**
	 * 获取消息列表消息时间的显示
	 * 
	 * @param time
	 * @param fullDate
	 * @param fullDateFormat
	 * @return
	 */
	public static String getListTimeDes(long time, boolean fullDate, boolean fullDateFormat) {
		// Turns on the relative, yesterday and weekday labels, with a 12-hour clock and date type
		// 0.
		return WeworkDateUtil.getTimeDesc(time, fullDate, fullDateFormat, true, false, 0);
	}

	/**
	 * 获取消息列表消息时间的显示
	 * 
	 * @param time
	 * @param fullDate
	 * @return
	 */
	public static String getListTimeDes(long time, boolean fullDate) {
		return getListTimeDes(time, fullDate, false);
	}
	
	/**
	 * 获取收藏列表消息时间的显示
	 * 
	 * @param time
	 * @return
	 */
	public static String getCollectionTimeDes(long time) {
		// No clock time follows older labels, and times from other years use the duration 11
		// patterns.
		return getListTimeDes(time, false, true);
	}
	
	/**
	 * Returns epoch seconds, and overwrites the shared now field.
	 */
	public static long GetStartTimeOfToday() {
		now.setToNow();// now
		return DateUtil.getStartTimeOfDay(now).toMillis(true) / 1000;
	}

	public static long GetEndTimeOfToday() {
		// Adds a fixed 86,400 seconds to today's start.
		return GetStartTimeOfToday() + 1 * 24 * 60 * 60;
	}

	public static long GetStartTimeOfYesterday() {
		now.setToNow();// now
		return DateUtil.getStartTimeOfDay(now).toMillis(true) / 1000 - 1 * 24 * 60 * 60;
	}

	public static long GetStartTimeOftheDayBeforeYesterday() {
		now.setToNow();// now
		return DateUtil.getStartTimeOfDay(now).toMillis(true) / 1000 - 2 * 24 * 60 * 60;
	}

	public static long GetStartTimeOfAWeekBefore() {
		now.setToNow();// now
		// Seven fixed 86,400-second steps back, while the weekday label in getTimeDesc covers six
		// days.
		return DateUtil.getStartTimeOfDay(now).toMillis(true) / 1000 - 7 * 24 * 60 * 60;
	}
}
