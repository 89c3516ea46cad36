/*
 * Turns timestamps into the localized strings shown beside list messages and collection items, and
 * computes epoch-second starts of recent days. The short getTimeDesc overloads supply defaults and
 * end in the thirteen-argument form. That form measures the time against the current day and
 * chooses a relative phrase, clock time, yesterday label, weekday, month-day or year-bearing date,
 * optionally followed by the clock time. getFormatedPureDate assembles date patterns from resource
 * strings by duration code and date type. All calls share and reset the static then and now Time
 * fields.
 */
package com.tencent.wework.common.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.veltevio.wxwork.R;

public class WeworkDateUtil2 {

	/**
	 * Set to the described time at the start of each getTimeDesc call and read for the rest of it.
	 */
	private final static Time then = new Time();
	/**
	 * Refreshed with setToNow by each method that reads it, so it carries no value from one call
	 * to the next.
	 */
	private final static Time now = new Time();

	public static String getTimeDesc(long time, boolean fullDate, boolean fullDateFormat, boolean showTimeMoreThanMin,
			boolean show24Hour, int showdateType) {
		// One flag stands in for the relative, yesterday and weekday options at once.
		return getTimeDesc(time, fullDate, fullDateFormat, showTimeMoreThanMin, showTimeMoreThanMin, showTimeMoreThanMin,
				show24Hour, showdateType);
	}

	public static String getTimeDesc(long time, boolean fullDate, boolean fullDateFormat, boolean showRelativeTime,
			boolean showYesterday, boolean showWeek, boolean show24Hour, int showdateType) {
		// showDate and hideYear are fixed to false here.
		return getTimeDesc(time, fullDate, fullDateFormat, showRelativeTime, false, showYesterday, showWeek, show24Hour,
				showdateType, false);
	}

	public static String getTimeDesc(long time, boolean fullDate, boolean fullDateFormat, boolean showRelativeTime,
			boolean showDate, boolean showYesterday, boolean showWeek, boolean show24Hour, int showdateType) {
		return getTimeDesc(time, fullDate, fullDateFormat, showRelativeTime, showDate, showYesterday, showWeek,
				show24Hour, showdateType, false);
	}

	public static String getSameYearDateTimeDesc(long time, boolean fullDate, int dateTypeConfig) {
		// Duration 10 reaches the month-day-only branch of getFormatedPureDate. Type 0 maps to 1
		// for a full date and to 3 otherwise; other types pass through unchanged.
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
		// Leaves out the weekday variant and the three-minute instant window.
		return getTimeDesc(time, fullDate, fullDateFormat, showRelativeTime, showDate, showYesterday, showWeek,
				show24Hour, showdateType, hideYear, false, false);
	}

	public static String getTimeDesc(long time, boolean fullDate, boolean fullDateFormat, boolean showRelativeTime,
			boolean showDate, boolean showYesterday, boolean showWeek, boolean show24Hour, int showdateType,
			boolean hideYear, boolean showInfoWeek, boolean threeMinute) {
		// Clock times are formatted with minuteInsteadSecond off.
		return getTimeDesc(time, fullDate, fullDateFormat, showRelativeTime, showDate, showYesterday, showWeek,
				show24Hour, showdateType, hideYear, showInfoWeek, threeMinute, false);
	}

	public static String getTimeDesc(long time, boolean fullDate, boolean fullDateFormat, boolean showRelativeTime,
			boolean showDate, boolean showYesterday, boolean showWeek, boolean show24Hour, int showdateType,
			boolean hideYear, boolean showInfoWeek, boolean threeMinute, boolean minuteInsteadSecond) {
		// Survives only on the same-day path, where showDate both picks the date label and appends
		// the clock time; the other paths overwrite it with fullDate.
		boolean showTime = showDate;
		then.set(time); // when

		// Epoch minutes of the described time, compared against the midnight boundaries below.
		long minuteDiff = time / 1000 / 60;

		now.setToNow();// now

		long today = DateUtil.getStartTimeOfDay(now).toMillis(true) / 1000 / 60;// 0am of today, in minutes

		// One day back from today's midnight, at 1440 minutes per day.
		long yesterday = today - 1440;
		// Six days back: 8640 / 1440 = 6.
		long oneWeekBefore = today - 8640;
		// Whole-minute distance in either direction, truncated: 179,999 ms gives 2 and 180,000 ms
		// gives 3.
		long timeGapFromNow = Math.abs(now.toMillis(false) - time) / 60 / 1000;

		StringBuilder text = new StringBuilder();
		// Order matters: the same-day test wins, then yesterday, then weekday, then year checks.
		if (DateUtil.isSameDay(now, then)) {
			// The instant window covers a gap below 3 minutes when threeMinute is set and below 1
			// minute otherwise, so a 2-minute gap takes the instant phrase only with threeMinute.
			if (showRelativeTime
					&& (threeMinute && timeGapFromNow < 3 || !threeMinute && timeGapFromNow < 1)) {
				if (threeMinute) {
					if (fullDate) {
						text.append(DateUtil.formatDetailTimeCompat(then, show24Hour, minuteInsteadSecond));
					} else {
						text.append(WwUtil.getString(R.string.three_minte_before));
					}
				} else {
					if (fullDate) {
						text.append(DateUtil.formatDetailTimeCompat(then, show24Hour, minuteInsteadSecond));
					} else {
						text.append(WwUtil.getString(com.tencent.R.string.common_lib_just_now));
					}
				}
			} else if (showRelativeTime && timeGapFromNow < 60) {
				// For gaps that passed the instant test but are under an hour, fullDate shows the
				// clock time instead of a relative phrase.
				if (fullDate) {
					text.append(DateUtil.formatDetailTimeCompat(then, show24Hour, minuteInsteadSecond));
				} else {
					// A gap of 1 arrives here only without threeMinute and gets the one-minute
					// string; e.g. a gap of 20 fills minutes_before with 20.
					if (timeGapFromNow > 1) {
						text.append(WwUtil.getString(R.string.minutes_before, timeGapFromNow));
					} else {
						text.append(WwUtil.getString(R.string.one_minute_before));
					}
				}

			} else {
				// With showDate on, the same-day label is the month-day date, and the clock time
				// is appended afterwards because showTime is still true.
				if (showDate) {
					text.append(getSameYearDateTimeDesc(time, fullDateFormat, showdateType));
				} else {
					text.append(DateUtil.formatDetailTimeCompat(then, show24Hour, minuteInsteadSecond));
				}
			}
		} else if (showYesterday && minuteDiff >= yesterday && minuteDiff < today) {
			// yesterday
			text.append(WwUtil.getString(R.string.yesterday));
			// For older times the clock time depends only on fullDate.
			showTime = fullDate;
		} else if (showWeek && minuteDiff >= oneWeekBefore && minuteDiff < today) {
			// then.weekDay gives the weekday of the described time.
			text.append(DateUtil.getWeekDesc(then.weekDay));
			showTime = fullDate;
		} else if (DateUtil.isSameYear(now, then) || hideYear) {
			text.append(getSameYearDateTimeDesc(time, fullDateFormat, showdateType));
			showTime = fullDate;
		} else {
			// Year-bearing dates use duration 11 when fullDateFormat is set, defaulting to type 1,
			// and duration 12 otherwise, defaulting to type 3.
			CharSequence df =
					fullDateFormat ? getFormatedPureDate(time, 11, showdateType == 0 ? 1 : showdateType)
							: getFormatedPureDate(time, 12, showdateType == 0 ? 3 : showdateType);
			text.append(df.toString());
			showTime = fullDate;
		}

		// The resource is given the label, the EEE weekday abbreviation and the clock time;
		// without showTime only the label returns.
		if (showInfoWeek) {
			return showTime ? WwUtil.getString(R.string.message_list_time_format_with_weeek,
					text.toString(), DateFormat.format("EEE", then.toMillis(true)).toString(), DateUtil.formatDetailTimeCompat(then, show24Hour, minuteInsteadSecond))
					: text.toString();
		}
		// The label and the clock time are joined by a format resource.
		return showTime ? WwUtil.getString(R.string.message_list_time_format, text.toString(),
				DateUtil.formatDetailTimeCompat(then, show24Hour, minuteInsteadSecond)) : text.toString();
	}
	

	public static String getGridTimeTips(long timemills) {
		Time updateTime = new Time();
		updateTime.set(timemills);

		Time now = new Time();
		now.setToNow();

		return "";
	}

	/**
	 * 根据年份,日期,取得指定格式的日期
	 */
	public static String getFormatedPureDate(long timemills, int duration, int dateType) {
		// Each of durations 11 and 12 concatenates a year pattern with a month-day pattern from
		// its own year resources. Other durations use a month-day pattern alone, and unlisted
		// types use the type-3 resources.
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
		// The timestamp is treated as milliseconds.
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
		// Relative, yesterday and weekday labels are all on, with a 12-hour clock and default date
		// type.
		return WeworkDateUtil2.getTimeDesc(time, fullDate, fullDateFormat, true, false, 0);
	}

	/**
	 * 获取消息列表消息时间的显示
	 * 
	 * @param time
	 * @param fullDate
	 * @return
	 */
	public static String getListTimeDes(long time, boolean fullDate) {
		// fullDateFormat is false, so times from other years take duration 12 patterns.
		return getListTimeDes(time, fullDate, false);
	}
	
	/**
	 * 获取收藏列表消息时间的显示
	 * 
	 * @param time
	 * @return
	 */
	public static String getCollectionTimeDes(long time) {
		// A collection time never gets an appended clock time outside the current day, and older
		// years use duration 11.
		return getListTimeDes(time, false, true);
	}
	
	/**
	 * Start of the current day in epoch seconds; the call resets the shared now field.
	 */
	public static long GetStartTimeOfToday() {
		now.setToNow();// now
		return DateUtil.getStartTimeOfDay(now).toMillis(true) / 1000;
	}

	public static long GetEndTimeOfToday() {
		// One fixed 86,400-second day past today's start.
		return GetStartTimeOfToday() + 1 * 24 * 60 * 60;
	}

	public static long GetStartTimeOfYesterday() {
		now.setToNow();// now
		// Today's start minus 86,400 seconds.
		return DateUtil.getStartTimeOfDay(now).toMillis(true) / 1000 - 1 * 24 * 60 * 60;
	}

	public static long GetStartTimeOftheDayBeforeYesterday() {
		now.setToNow();// now
		// Two fixed days, 172,800 seconds, before today's start.
		return DateUtil.getStartTimeOfDay(now).toMillis(true) / 1000 - 2 * 24 * 60 * 60;
	}

	public static long GetStartTimeOfAWeekBefore() {
		now.setToNow();// now
		// 604,800 seconds, seven fixed days, before today's start.
		return DateUtil.getStartTimeOfDay(now).toMillis(true) / 1000 - 7 * 24 * 60 * 60;
	}
}
