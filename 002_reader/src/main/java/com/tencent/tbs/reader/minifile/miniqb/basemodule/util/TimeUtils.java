/*
 * Formats and classifies times in the default time zone using Calendar and SimpleDateFormat.
 * getRelativeDayIndex measures how far a time lies before the last millisecond of today, so its
 * buckets follow calendar days rather than rolling 24-hour spans from now.
 */
package com.tencent.tbs.reader.minifile.miniqb.basemodule.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {
	//复用SimpleDateFormat与Timestamp，省略重复创建。
	private static SimpleDateFormat dateFormat;
	private static Timestamp timestamp;

	/**
	 * Returns today's 23:59:59.999 in the default time zone.
	 */
	public static long getTodayEndMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		
		return calendar.getTimeInMillis();
	}
	
	/**
	 * 根据毫秒数得到格式化后的日期，
	 * 入参为0时，默认用系统当前时间,<br>
	 * 格式化失败时返回空字符串
	 * 
	 */
	public static String formatTime(long mills, String format) { 
		String strTime = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			// Zero means now, so the epoch itself cannot be formatted here; an invalid pattern
			// leaves the empty result.
			if (mills == 0) {
				strTime = formatter.format(new java.util.Date(
						System.currentTimeMillis()));
			} else {
				strTime = formatter.format(new java.util.Date(mills));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strTime;
	}

	public static Calendar getCalendar(long mills) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mills);
		return c;
	}

	public static String formatTimestamp(long time, String format) {
		String strDate = null;
		// Both objects are shared across calls: the first call creates them, and later calls reset
		// the time and pattern in place.
		if (null == timestamp) {
			timestamp = new Timestamp(time);
		} else {
			timestamp.setTime(time);
		}
		if (null == dateFormat) {
			dateFormat = new SimpleDateFormat(format);
		} else {
			dateFormat.applyPattern(format);
		}
		strDate = dateFormat.format(timestamp);
		return strDate;
	}

	public static String formatMonthDay(Calendar c) {
		long fileCreatedTime = c.getTimeInMillis();
		// Month and day without leading zeros, in a Chinese-locale pattern.
		SimpleDateFormat formatter = new SimpleDateFormat("M月d日",
				Locale.CHINESE);
		String dateStr = formatter.format(new java.util.Date(fileCreatedTime));
		return dateStr;
	}
	
	// 1: 今天, 2: 昨天, 3: 前天, 4: 其他
	public static int getRelativeDayIndex(Calendar c) {
		long time = c.getTimeInMillis();
		// For example, 10:00 today is about 14 hours before the day's end and gives 1, while 23:00
		// yesterday is 25 hours before it and gives 2. Times after today's end give a negative
		// diff and fall through to 4.
		long diff = getTodayEndMillis() - time;
		long oneDay = 24 * 60 * 60 * 1000l;
		if (0 <= diff && diff < oneDay) {
			return 1;
		} else if (oneDay <= diff && diff < 2 * oneDay) {
			return 2;
		} else if (2 * oneDay <= diff && diff < 3 * oneDay) {
			return 3;
		}
		return 4;
	}

}
