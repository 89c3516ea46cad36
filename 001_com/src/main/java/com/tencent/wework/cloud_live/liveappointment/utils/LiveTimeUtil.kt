/*
 * Formats live start and end timestamps for display, and converts picker selections to epoch
 * seconds. Range formatters build each end from a month-day part plus an hour-minute part. The
 * month-day pattern depends on whether the timestamp falls in the current year. All patterns come
 * from string resources, and SimpleDateFormat and Calendar use the device's default locale and
 * time zone.
 */
package com.tencent.wework.cloud_live.liveappointment.utils

import android.text.format.DateFormat

import com.veltevio.wxwork.R
import com.tencent.android.support.util.DateTimeUtil
import com.tencent.wework.common.utils.DateUtil
import com.tencent.wework.common.utils.WwUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object LiveTimeUtil {

    fun getOneHourFormatTime(): Long {

        val current = System.currentTimeMillis()
        // This parses the current time, formatted with the live_meeting_m pattern, as an integer.
        val startMins = Integer.parseInt(DateTimeUtil.timestamp2string(WwUtil.getString(R.string.live_meeting_m), current))
        // Adds (60 - startMins % 60) minutes and keeps the current seconds. If startMins is 25, it
        // adds 35 minutes. If startMins is 0, it adds a full 60.
        return current + (60 - (startMins % 60)) * 60 * 1000L
    }

    fun getDateInt(pickedDayAndTime: Calendar): Int {
        // Calendar.MONTH is zero-based, hence +1. Seconds are not included, so they are dropped.
        val date = "${pickedDayAndTime.get(Calendar.YEAR)}-${pickedDayAndTime.get(Calendar.MONTH) + 1}" +
                "-${pickedDayAndTime.get(Calendar.DAY_OF_MONTH)} ${pickedDayAndTime.get(Calendar.HOUR_OF_DAY)}:${pickedDayAndTime.get(Calendar.MINUTE)}"
        // Parses the text back to milliseconds and divides by 1000, giving epoch seconds as an
        // Int.
        return (DateTimeUtil.string2timestamp("yyyy-M-d H:mm", date) / 1000).toInt()
    }

    fun getFormatTime(startTimeVal: Long): String {
        return getMonthDay(startTimeVal) + " " + getHourMin(startTimeVal)
    }

    fun getFormatTimeWithOutDayPreAfterDesc(startTimeVal: Long): String {
        return getMonthDayWithOutDayPreAfterDesc(startTimeVal) + " " + getHourMin(startTimeVal)
    }

    fun getFormatTime(startTimeVal: Long, endTimeVal: Long): String {
        val startTime = getMonthDay(startTimeVal)
        val endTime = getMonthDay(endTimeVal)
        // For a same-day range the date is printed once: start date, start time, " - ", end time.
        // Otherwise both ends get a date and a time.
        return if (DateUtil.isSameDay(startTimeVal, endTimeVal)) {
            startTime + " " + getHourMin(startTimeVal) + " - " + getEndTimeHourMin(startTimeVal, endTimeVal)
        } else {
            startTime + " " + getHourMin(startTimeVal) + " - " + endTime + " " + getHourMin(endTimeVal)
        }
    }

    private fun getMonthDay(time: Long): String {
        val date = Date(time)
        // Date().time is the current moment, so the same-year pattern applies only within the
        // current calendar year. A timestamp from eleven months ago in the previous year uses the
        // other pattern.
        return if (isSameYear(Date().time, time)) {
            val fmt = SimpleDateFormat(WwUtil.getString(R.string.same_year_time_format))
            fmt.format(date)
        } else {
            val fmt: SimpleDateFormat = SimpleDateFormat(WwUtil.getString(R.string.diff_year_time_format))
            fmt.format(date)
        }
    }

    /**
     * 获取不带前后天描述的显示时间
     */
    fun getFormatTimeWithOutDayPreAfterDesc(startTimeVal: Long, endTimeVal: Long): String {
        val startTime: String = getMonthDayWithOutDayPreAfterDesc(startTimeVal)
        val endTime: String = getMonthDayWithOutDayPreAfterDesc(endTimeVal)
        // Uses the same layout as the two-argument getFormatTime, but each date comes from
        // getMonthDayWithOutDayPreAfterDesc.
        return if (DateUtil.isSameDay(startTimeVal, endTimeVal)) {
            (startTime + " " + getHourMin(startTimeVal) + " - " + getEndTimeHourMin(startTimeVal, endTimeVal))
        } else {
            (startTime + " " + getHourMin(startTimeVal) + " - " + endTime + " " + getHourMin(endTimeVal))
        }
    }


    private fun getMonthDayWithOutDayPreAfterDesc(time: Long): String {
        val date = Date(time)
        return if (isSameYear(Date().time, time)) {
            val fmt = SimpleDateFormat(WwUtil.getString(R.string.same_year_time_format))
            fmt.format(date)
        } else {
            val fmt: SimpleDateFormat = SimpleDateFormat(WwUtil.getString(R.string.diff_year_time_format))
            fmt.format(date)
        }
    }

    private fun getHourMin(time: Long): String {
        val fmt = if (DateFormat.is24HourFormat(WwUtil.APPLICATION_CONTEXT)) {
            WwUtil.getString(R.string.calendar_hour_format)
        } else {
            WwUtil.getString(R.string.calendar_hour_format)
        }
        // Returns only the hour-minute text. Callers add the date and separator.
        return DateTimeUtil.timestamp2string(fmt, time)
    }


    private fun getEndTimeHourMin(startTime: Long, endTime: Long): String {
        val fmt = if (DateFormat.is24HourFormat(WwUtil.APPLICATION_CONTEXT)) {
            WwUtil.getString(R.string.calendar_hour_format)
        } else {
            WwUtil.getString(R.string.calendar_hour_format)
        }

        // Only endTime is formatted; startTime does not change the result.
        return DateTimeUtil.timestamp2string(fmt, endTime)
    }


    /**
     * 获取时间戳的年份数值
     */
    private fun getYear(time: Long): Int {
        // Calendar.getInstance uses the default time zone, so year boundaries follow device local
        // time.
        val cal = Calendar.getInstance()
        cal.timeInMillis = time
        return cal[Calendar.YEAR]
    }


    /**
     * 传进两个时间戳，看是不是同一年
     */
    private fun isSameYear(time1: Long, time2: Long): Boolean {
        // Two timestamps are the same year when their local calendar years match, for example late
        // on 31 December and early on 1 January are not.
        return getYear(time1) == getYear(time2)
    }

}
