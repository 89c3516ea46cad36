/*
 * Converts between epoch milliseconds, a local "day position" (whole days since 1970-01-01 in the
 * default time zone) and display strings for calendar and schedule screens. Most day-position
 * helpers parse 1970-1-1 as local midnight, add the day count with Calendar, move to a month
 * boundary, and convert back through getDayPosFrom1970, so both directions use the same default
 * zone. Display helpers check the 24-hour setting on the application context and load localized
 * text through WwUtil. No state is shared between calls; each call builds its own Calendar or
 * SimpleDateFormat. Units differ: getAMPMHourMinite, isAm and getAppointmentTimeInfo take seconds,
 * while the other timestamp inputs are milliseconds.
 */
package com.tencent.wework.enterprise.todo.calendar.utils

import android.annotation.SuppressLint
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.Time
import com.veltevio.wxwork.R
import com.tencent.android.support.util.DateTimeUtil
import com.tencent.wework.common.utils.DateUtil
import com.tencent.wework.common.utils.WwUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * 提供的一些时间冗余需求
 *
 */
class CalendarUtil {
    companion object {
        /**
         * Reads the year in the default zone and calendar, so two instants a few hours apart
         * around New Year can give different years.
         */
        fun getYear(time: Long): Int {
            val instance = Calendar.getInstance()
            instance.timeInMillis = time
            return instance.get(Calendar.YEAR)
        }

        fun isSameYear(time1: Long, time2: Long): Boolean {
            val year1 = getYear(time1)
            val year2 = getYear(time2)
            return year1 == year2
        }

        /**
         * In 24-hour mode this uses the pattern from the calendar_hour_format resource; otherwise
         * it passes to DateUtil.formatDetailTimeCompat with false.
         */
        private fun getHourMin(time: Long): String {
            return if (DateFormat.is24HourFormat(WwUtil.APPLICATION_CONTEXT)) {
                DateTimeUtil.timestamp2string(WwUtil.getString(R.string.calendar_hour_format), time)
            } else {
                DateUtil.formatDetailTimeCompat(time, false)
            }
        }

        /**
         * In 12-hour mode the end time drops its AM/PM marker when start and end fall in the same
         * half of the day: start 13:00 and end 15:30 give "3:30". When the halves differ, the full
         * DateUtil format is used so the marker stays visible.
         */
        private fun getEndTimeHourMin(startTime: Long, endTime: Long): String {
            if (DateFormat.is24HourFormat(WwUtil.APPLICATION_CONTEXT)) {
                return DateTimeUtil.timestamp2string(WwUtil.getString(R.string.calendar_hour_format), endTime)
            }
            val startTime1 = Time()
            startTime1.set(startTime)

            val endTime1 = Time()
            endTime1.set(endTime)
            return if ((startTime1.hour < 12 && endTime1.hour < 12) ||
                    ((startTime1.hour >= 12 && endTime1.hour >= 12))) {
                // Hour 12 is kept as is, because 12 % 12 would show 12:45 as "0:45".
                if (endTime1.hour == 12) {
                    String.format("%1\$d:%2\$02d", endTime1.hour, endTime1.minute)
                } else {
                    String.format("%1\$d:%2\$02d", (endTime1.hour % 12), endTime1.minute)
                }
            } else {
                return DateUtil.formatDetailTimeCompat(endTime, false)
            }
        }

        /**
         * 是否是明天
         */
        private fun isTomorrow(time: Long): Boolean {
            // Works on day positions, not on hours, so 23:59 today and 00:01 the next day already
            // count as tomorrow.
            val todayDayPos = getTodayDayPos()
            val yearMonthDay = getDayPosFrom1970(time)
            return (yearMonthDay - todayDayPos == 1L)
        }

        /**
         * 补全2位
         */
        fun supplement2Byte(value: Int): String {
            // Pads by string length: 7 gives "07" and 12 gives "12". A negative value such as -5
            // already has two characters, so it is returned unchanged.
            return if (value.toString().length >= 2) {
                value.toString()
            } else {
                "0$value"
            }
        }

        fun getDayPreAfterDesc(time: Long): String {
            val today = getTodayDayPos()
            val yearMonthDay = getDayPosFrom1970(time).toInt()
            var preAfterDay = ""
            // Only offsets of -1, 0 and 1 get a label; the trailing space lets the caller put it
            // directly before a time. Any other day returns an empty string with no space.
            when (yearMonthDay - today) {
                -1 -> preAfterDay = WwUtil.getString(R.string.calendar_schedule_yestoday)
                0 -> preAfterDay = WwUtil.getString(R.string.calendar_schedule_today)
                1 -> preAfterDay = WwUtil.getString(R.string.calendar_schedule_tommorow)
            }
            return if (!TextUtils.isEmpty(preAfterDay)) "$preAfterDay " else preAfterDay
        }

        //根据距离1970年1月1日的天数，获取下个月最后一天距离1970年1月1日的天数
        @Suppress("SimpleDateFormat")
        @Throws(ParseException::class)
        fun getNextMonth(dayMount: Int): Int {
            // Returns the last day of the next month. The roll by -1 on DATE wraps inside the
            // month without changing it, so day 1 becomes the last day. Example: 2024-01-31 plus
            // one month clamps to 2024-02-29; setting day 1 gives Feb 1, and rolling gives Feb 29.
            val date = SimpleDateFormat("yyyy-MM-dd").parse("1970-1-1")
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = date
            calendar.add(Calendar.DATE, dayMount)
            calendar.add(Calendar.MONTH, 1)
            calendar[Calendar.DATE] = 1
            calendar.roll(Calendar.DATE, -1)
            val endDate = calendar.time
            return getDayPosFrom1970(endDate).toInt()
        }

        //根据距离1970年1月1日的天数，获取上个月第一天距离1970年1月1日的天数
        @Suppress("SimpleDateFormat")
        @Throws(ParseException::class)
        fun getPreMonth(dayMount: Int): Int {
            // Any day in March 2024 goes back to Feb 15 or a clamped day, then is set to day 1, so
            // the result is the day position of 2024-02-01.
            val date = SimpleDateFormat("yyyy-MM-dd").parse("1970-1-1")
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = date
            calendar.add(Calendar.DATE, dayMount)
            calendar.add(Calendar.MONTH, -1)
            calendar[Calendar.DATE] = 1
            val endDate = calendar.time
            return getDayPosFrom1970(endDate).toInt()
        }

        /**
         * Adds any number of months and then snaps to day 1. An add of -1 gives the same result as
         * getPreMonth, and an add of 1 gives the first day of the next month.
         */
        @Suppress("SimpleDateFormat")
        @Throws(ParseException::class)
        fun getYearMonthDay(dayMount: Int, add: Int): Int {
            val date = SimpleDateFormat("yyyy-MM-dd").parse("1970-1-1")
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = date
            calendar.add(Calendar.DATE, dayMount)
            calendar.add(Calendar.MONTH, add)
            calendar[Calendar.DATE] = 1
            val endDate = calendar.time
            return getDayPosFrom1970(endDate).toInt()
        }

        //根据距离1970年1月1日的天数，获取所在月第一天距离1970年1月1日的天数；若已是第一天，则取上个月第一天
        @Suppress("SimpleDateFormat")
        @Throws(ParseException::class)
        fun getSnapperPreMonth(dayMount: Int): Int {
            val date = SimpleDateFormat("yyyy-MM-dd").parse("1970-1-1")
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = date
            calendar.add(Calendar.DATE, dayMount)
            // Snaps to the first day of the current month, or goes back one month when the day is
            // already the first: March 10 gives March 1, and March 1 gives February 1.
            if (calendar.get(Calendar.DATE) == 1) {
                calendar.add(Calendar.MONTH, -1)
            }
            calendar[Calendar.DATE] = 1
            val endDate = calendar.time
            return getDayPosFrom1970(endDate).toInt()
        }

        //根据距离1970年1月1日的天数，获取下个月第一天距离1970年1月1日的天数
        @Suppress("SimpleDateFormat")
        @Throws(ParseException::class)
        fun getSnapperNextMonth(dayMount: Int): Int {
            val date = SimpleDateFormat("yyyy-MM-dd").parse("1970-1-1")
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = date
            calendar.add(Calendar.DATE, dayMount)
            // Every day in January gives the day position of February 1 of the same year.
            calendar[Calendar.DATE] = 1
            calendar.add(Calendar.MONTH, 1)
            val endDate = calendar.time
            return getDayPosFrom1970(endDate).toInt()
        }

        /**
         * 根据距离1970.1.1的哪一天计算出这个月第一天距离1970.1.1的天数
         */
        @Throws(ParseException::class)
        fun getMonthFirstDayByDayPos(dayMount: Int): Int {
            val date = SimpleDateFormat("yyyy-MM-dd").parse("1970-1-1")
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = date
            calendar.add(Calendar.DATE, dayMount)
            // Uses arithmetic instead of a second conversion: subtract (day of month - 1). Day
            // position 45 is 1970-02-15, so 45 - 15 + 1 = 31, which is the position of February 1.
            return dayMount - (calendar.get(Calendar.DAY_OF_MONTH)) + 1
        }

        /**
         * 获取当前系统的年份
         */
        fun getCurrentYear(): Int {
            val instance = Calendar.getInstance()
            instance.setTime(Date())
            return instance.get(Calendar.YEAR)
        }

        /**
         * 获取当前是哪一天
         */
        fun getCurrentDayOfMonth(): String {
            // The "dd" pattern always pads to two digits, for example "05", in the default zone.
            @Suppress("SimpleDateFormat")
            val simpleDateFormat = SimpleDateFormat("dd")
            return simpleDateFormat.format(Date())
        }

        /**
         * 获取今天是哪一天
         */
        fun getTodayDayPos(): Int {
            return getDayPosFrom1970(Date()).toInt()
        }

        /**
         * 获取从1970年1月1日到指定日期的具体天数
         * 单位：天
         */
        @Suppress("DEPRECATION")
        fun getDayPosFrom1970(end_date: Date): Long {
            @Suppress("SimpleDateFormat")
            val myFormatter: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")
            val start_date: Date = myFormatter.parse("19700101")
            val tz = TimeZone.getDefault()
            // The zone offset at each instant is added to both ends, so the difference counts
            // local calendar days, and a daylight-saving shift does not leave a part of a day.
            // Example in UTC+8: start is -28,800,000 ms plus an offset of 28,800,000, which gives
            // 0. Local 00:30 on 1970-01-02 is 59,400,000 ms; adding 28,800,000 gives 88,200,000,
            // and dividing by 86,400,000 gives 1.
            return (end_date.time + tz.getOffset(end_date.time) - start_date.time - tz.getOffset(start_date.time)) / (24 * 60 * 60 * 1000)
        }

        /**
         * 获取从1970年1月1日到指定时间戳的具体天数
         * 单位：天
         */
        @Suppress("DEPRECATION")
        fun getDayPosFrom1970(timeStamp: Long): Long {
            @Suppress("SimpleDateFormat")
            val myFormatter: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")
            val start_date: Date = myFormatter.parse("19700101")
            val tz = TimeZone.getDefault()
            // Same calculation as the Date overload, but takes epoch milliseconds directly.
            return (timeStamp + tz.getOffset(timeStamp) - start_date.time - tz.getOffset(start_date.time)) / (24 * 60 * 60 * 1000)
        }

        /**
         * 根据距离1970年1月1日的天数后 获取时间戳
         * 单位：毫秒
         */
        @Suppress("SimpleDateFormat")
        @SuppressLint("RestrictedApi")
        @Throws(ParseException::class)
        fun getTimestampByDayPos(dayPos: Int): Long {
            // This is the reverse of getDayPosFrom1970: it returns local midnight of the given
            // day. Calendar.add on DATE keeps wall-clock midnight across daylight-saving changes.
            val date = SimpleDateFormat("yyyy-MM-dd").parse("1970-1-1")
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendar.add(Calendar.DATE, dayPos)
            return calendar.timeInMillis
        }

        /**
         * 获取指定时间戳中的小时和分钟，格式为 HH:mm
         */
        @Suppress("SimpleDateFormat")
        fun getHourMinOfToday(time: Long): String {
            // Treats time as a millisecond offset from local midnight of 1970-01-01, so 34,200,000
            // formats as "09:30".
            val date = SimpleDateFormat("yyyy-MM-dd").parse("1970-1-1")
            val timeFormat = SimpleDateFormat("HH:mm")
            return timeFormat.format(date.time + time)
        }

        /**
         * 根据距离1970年1月1日的天数 获取时间 （年）
         */
        @Suppress("SimpleDateFormat")
        @SuppressLint("RestrictedApi")
        @Throws(ParseException::class)
        fun getYearByDayPos(dayPos: Int): Int {
            val date = SimpleDateFormat("yyyy-MM-dd").parse("1970-1-1")
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendar.add(Calendar.DATE, dayPos)
            return calendar.get(Calendar.YEAR)
        }

        /**
         * 根据距离1970年1月1日的天数 获取时间 （年月）
         */
        @Suppress("SimpleDateFormat")
        @SuppressLint("RestrictedApi")
        @Throws(ParseException::class)
        fun getYearMonthByDayPos(dayPos: Int): String {
            val date = SimpleDateFormat("yyyy-MM-dd").parse("1970-1-1")
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendar.add(Calendar.DATE, dayPos)
            val year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH starts at 0, so 1 is added before it fills the year-month resource
            // string.
            val month = calendar.get(Calendar.MONTH) + 1
            return WwUtil.getString(R.string.calendar_year_month, year, month)
        }

        /**
         * 根据年月，获取该月的第一天时间戳
         */
        fun getFirstDayTimeOfMonth(year: Int, month: Int, addMonth: Int): Long {
            // The month argument starts at 0, because it is assigned directly to Calendar.MONTH.
            // The day is set to 1 before year and month are set, so a current day such as the 31st
            // cannot spill into the next month. Hour, minute and second come from the current
            // time.
            val c = Calendar.getInstance()
            c[Calendar.DAY_OF_MONTH] = 1
            c[Calendar.YEAR] = year
            c[Calendar.MONTH] = month
            c.add(Calendar.MONTH, addMonth)
            c[Calendar.DAY_OF_MONTH] = 1
            return c.timeInMillis
        }

        /**
         * 根据时间戳获取时间HH:mm am/pm
         */
        @Suppress("SimpleDateFormat")
        fun getAMPMHourMinite(time: Long): String {
            // Input is in seconds. "hh" gives 01–12 with no AM/PM marker, so callers pair it with
            // isAm.
            val date = Date(time * 1000)
            val sdf = SimpleDateFormat("hh:mm")
            //12 hour
            return sdf.format(date)
        }

        /**
         * 是否是上午
         */
        fun isAm(time: Long): Boolean {
            val calendar = Calendar.getInstance()
            // Input is in seconds; AM_PM is 0 for the morning half of the day.
            calendar.timeInMillis = time * 1000
            return calendar.get(Calendar.AM_PM) == 0
        }

        /**
         * 获取当前时间戳 （向上凑整）
         */
        fun getCurrentTime(): Long {
            val currentTimeMillis = System.currentTimeMillis()
            //按15分钟向上取整
            var m = DateTimeUtil.timestamp2string("m", currentTimeMillis).toInt()
            // Rounds up to the next quarter hour. At 10:07:40 the minute is 7, so (15 - 7) * 60 =
            // 480 s, which gives 10:15:40. Seconds are not cleared, and an exact quarter such as
            // 10:15 moves on to 10:30.
            m = (15 - m % 15) * 60
            return currentTimeMillis + m.toLong() * 1000
        }

        /**
         * 获取日程通知的时间描述
         *
         * @param time （秒）
         */
        @SuppressLint("SimpleDateFormat")
        fun getAppointmentTimeInfo(time: Long): String {
            // Input is in seconds. The text starts with a date label (today, tomorrow, month and
            // day within this year, or a full date), followed by the time in the device's 12- or
            // 24-hour style.
            val now = System.currentTimeMillis()
            val timeL = time * 1000
            val today = getTodayDayPos()
            val yearMonthDay = getDayPosFrom1970(timeL).toInt()
            val sdf = SimpleDateFormat("yyyy/MM/dd")
            val sdf1 = SimpleDateFormat("MM/dd")
            val date = Date(timeL)
            //今年
            val thisYear = getYear(now)
            //日程日的年
            val yearTime = getYear(timeL)
            val ca = Calendar.getInstance()
            ca.timeInMillis = timeL
            // Today and tomorrow are checked before the year, so an event on January 1 seen on
            // December 31 still gets the tomorrow label.
            val dataStr = if (yearMonthDay == today) {
                //today
                WwUtil.getString(R.string.calendar_calendar_the_same_day_notification)
            } else if (yearMonthDay - today == 1) {
                //tommorow
                WwUtil.getString(R.string.calendar_calendar_1day9_before_notification)
            } else if (thisYear == yearTime) {
                //同一年
                "${ca.get(Calendar.MONTH) + 1} " + WwUtil.getString(R.string.calendar_schedule_month) + "${ca.get(Calendar.DAY_OF_MONTH)}" + WwUtil.getString(
                    R.string.calendar_schedule_day
                )
            } else {
                "${ca.get(Calendar.YEAR)} " + WwUtil.getString(R.string.calendar_schedule_year) + "${ca.get(Calendar.MONTH) + 1} " + WwUtil.getString(R.string.calendar_schedule_month) + "${ca.get(Calendar.DAY_OF_MONTH)}" + WwUtil.getString(
                    R.string.calendar_schedule_day
                )
            }
            val amOrPm = if (ca.get(Calendar.AM_PM) == 0) {
                WwUtil.getString(R.string.appointment_fmt_am)
            } else {
                WwUtil.getString(R.string.appointment_fmt_pm)
            }
            val is24 = DateFormat.is24HourFormat(WwUtil.APPLICATION_CONTEXT)
            return if (is24) {
                // HOUR_OF_DAY is not padded and the minute is, so 09:05 shows as "9:05".
                val hourMinute = "${ca.get(Calendar.HOUR_OF_DAY)}:${
                    supplement2Byte(
                        ca.get(Calendar.MINUTE)
                    )
                }"
                "$dataStr $hourMinute"
            } else {
                var hour = ca.get(Calendar.HOUR)
                // Calendar.HOUR runs from 0 to 11, so midnight and noon are shown as 12: 00:05
                // becomes "12:05" after the AM marker.
                hour = if (hour == 0) {
                    12


                } else {
                    hour
                }
                val hourMinute = "$hour:${supplement2Byte(ca.get(Calendar.MINUTE))}"
                "$dataStr $amOrPm $hourMinute"
            }
        }
    }
}
