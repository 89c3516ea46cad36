/*
 * Builds the readable time strings shown for meetings: month-day plus clock text, start-end
 * ranges, and day labels relative to now. Each method reads its pattern from a string resource
 * through WwUtil.getString and formats it with SimpleDateFormat or DateUtil, so the output depends
 * on locale, time zone and resources. The range methods share one shape: the begin text; then,
 * only if the end is later, a separator; an end-date prefix when begin and end fall on different
 * days; and the end clock text. formatTime and formatProgressTime always treat their input as
 * seconds. formatTimeNew, formatTimeCard, getBeginDate and getBeginWeekend decide between seconds
 * and milliseconds by comparing against Int.MAX_VALUE.
 */
package com.tencent.wework.multitalk.util

import android.text.format.DateFormat
import android.text.format.Time
import com.veltevio.wxwork.R
import com.tencent.android.support.util.DateTimeUtil
import com.tencent.wework.common.utils.DateUtil
import com.tencent.wework.common.utils.WwUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object MeetingTimeUtil {

    /**
     * 获取月日+时分
     */
    fun getFormatTime(startTimeVal: Long): String {
        return getMonthDay(startTimeVal) + " " + getHourMin(startTimeVal)
    }

    /**
     * 获取月日+时分
     */
    fun getFormatTime(startTimeVal: Long, endTimeVal: Long): String {
        val sbBegin = getMonthDay(startTimeVal)
        val sbEnd = getMonthDay(endTimeVal)

        // On the same day the end is shown by clock only; across days the end repeats its
        // month-day before its clock, giving "MD HM - MD HM".
        var timeText = if (DateUtil.isSameDay(startTimeVal, endTimeVal)) {
            sbBegin + " " + getHourMin(startTimeVal) + " - " + getEndTimeHourMin(
                startTimeVal,
                endTimeVal
            )
        } else {
            sbBegin + " " + getHourMin(startTimeVal) + " - " + sbEnd + " " + getHourMin(
                endTimeVal
            )
        }
        return timeText
    }


    private fun getMonthDay(time: Long): String {
        val date = Date(time)
        val simpleDateFormat: SimpleDateFormat
        // Compares calendar years in the default time zone. A timestamp in the current year uses
        // same_year_time_format; any other year uses diff_year_time_format.
        if (getYear(time) == getYear(Date().time)) {
            simpleDateFormat =
                SimpleDateFormat(WwUtil.getString(R.string.same_year_time_format))
        } else {
            simpleDateFormat = SimpleDateFormat(
                WwUtil.getString(R.string.diff_year_time_format)
            )
        }
        return simpleDateFormat.format(date)
    }

    fun getHourMin(time: Long): String {
        val is24H = DateFormat.is24HourFormat(WwUtil.APPLICATION_CONTEXT)
        var hour = DateTimeUtil.timestamp2string(
            WwUtil.getString(R.string.calendar_hour_format), time
        )
        return hour
    }

    private fun getEndTimeHourMin(startTime: Long, endTime: Long): String {
        val is24H = DateFormat.is24HourFormat(WwUtil.APPLICATION_CONTEXT)
        var hour = DateTimeUtil.timestamp2string(
            WwUtil.getString(R.string.calendar_hour_format), endTime
        )
        return hour
    }

    /**
     * Uses the default Calendar, so the year returned depends on the device time zone.
     */
    private fun getYear(time: Long): Int {
        val cal = Calendar.getInstance()
        cal.setTimeInMillis(time)
        return cal.get(Calendar.YEAR)
    }

    fun formatTime(beginTime: Long, endTime: Long): String {
        // beginTime endTime是秒，转换为毫秒
        val mBeginTime = beginTime * 1000
        val mEndTime = endTime * 1000
        val currentTime = System.currentTimeMillis()

        val separator = " - "

        //beginTime和现在的时间比较，是否是同一天，同一年
        val beginRet = Time()
        beginRet.set(mBeginTime)
        val endRet = Time()
        endRet.set(mEndTime)
        val nowRet = Time()
        nowRet.set(currentTime)
        var beginDate = DateUtil.formatSimpleDateString(
            WwUtil.getString(
                R.string.cloud_meeting_item_time_default_format
            ), mBeginTime
        )
        var endDate = DateUtil.formatSimpleDateString(
            WwUtil.getString(R.string.cloud_meeting_item_time_default_format),
            mEndTime
        )
        val is24Hour = DateFormat.`is24HourFormat`(WwUtil.APPLICATION_CONTEXT)
        // In 12-hour mode the resource pattern output is replaced for both ends by
        // DateUtil.formatDetailTimeCompat.
        if (!is24Hour) {
            beginDate = DateUtil.formatDetailTimeCompat(mBeginTime, false)
            endDate = DateUtil.formatDetailTimeCompat(mEndTime, false)
        }

        val sb = StringBuilder()
        // The begin prefix is chosen relative to now and checked in this order: today, tomorrow,
        // the day after tomorrow, or else a formatted date.
        if (DateUtil.isSameDay(nowRet, beginRet)) {
            sb.append(WwUtil.getString(R.string.today))        //当天"今天"
        } else if (DateUtil.isTomorrow(nowRet, beginRet)) {
            sb.append(WwUtil.getString(R.string.tomorrow))    //明天"明天"
        } else if (DateUtil.isTomorrowAfterday(nowRet, beginRet)) {
            sb.append(WwUtil.getString(R.string.today_after_tomorrow))   //后天"后天"
        } else {
            sb.append(
                DateUtil.formatSimpleDateString(
                    WwUtil.getString(R.string.cloud_meeting_item_time_with_date),
                    mBeginTime
                )
            )
        }
        sb.append(" ")
        sb.append(beginDate)
        //endTime大于beginTime时，则拼接结束时间如下; 否则结束时间不需要拼接
        if (endTime > beginTime) {
            sb.append(separator)
            // The end gets a day prefix only when it falls on a different day from the begin.
            // "Today" is not among the options, so an end that is today, after a begin on an
            // earlier day, gets the formatted date instead.
            if (!DateUtil.isSameDay(beginRet, endRet)) {
                if (DateUtil.isTomorrow(nowRet, endRet)) {
                    sb.append(WwUtil.getString(R.string.tomorrow))    //明天"明天"
                    sb.append(" ")
                } else if (DateUtil.isTomorrowAfterday(nowRet, endRet)) {
                    sb.append(WwUtil.getString(R.string.today_after_tomorrow))   //后天"后天"
                    sb.append(" ")
                } else {
                    sb.append(
                        DateUtil.formatSimpleDateString(
                            WwUtil.getString(R.string.cloud_meeting_item_time_with_date),
                            mEndTime
                        )
                    )
                    sb.append(" ")
                }
            }
            sb.append(endDate)

        }
        return sb.toString()
    }

    /**
     * 适用于时间单位为秒的格式化日期
     */
    fun formatTimeNew(beginTime: Long, endTime: Long): String {
        // Values up to Int.MAX_VALUE are taken as seconds and scaled, so 1,700,000,000 becomes
        // 1,700,000,000,000 ms; larger values pass through as milliseconds. Int.MAX_VALUE * 1000
        // still fits in a Long, so the scaling cannot overflow.
        return formatTimeMillisNew(if (beginTime <= Int.MAX_VALUE) beginTime * 1000 else beginTime,
                if (endTime <= Int.MAX_VALUE) endTime * 1000 else endTime
        )
    }

    /**
     * 格式化日期，传进来的时间为毫秒级别
     */
    fun formatTimeMillisNew(mBeginTime: Long, mEndTime: Long): String {
        val separator = " - "

        val beginRet = Time()
        beginRet.set(mBeginTime)
        val endRet = Time()
        endRet.set(mEndTime)
        val nowRet = Time()
        nowRet.setToNow()
        var beginDate = DateUtil.formatSimpleDateString(
            WwUtil.getString(
                R.string.cloud_meeting_item_time_default_format
            ), mBeginTime
        )
        var endDate = DateUtil.formatSimpleDateString(
            WwUtil.getString(R.string.cloud_meeting_item_time_default_format),
            mEndTime
        )
        val is24Hour = DateFormat.`is24HourFormat`(WwUtil.APPLICATION_CONTEXT)

        val sb = StringBuilder()
        // Unlike formatTime, there is no leading today/tomorrow label and no 12-hour substitution;
        // the result starts directly with the begin clock text.
        sb.append(beginDate)

        if (mEndTime > mBeginTime) {
            sb.append(separator)

            if (!DateUtil.isSameDay(beginRet, endRet)) {
                if (DateUtil.isTomorrow(nowRet, endRet)) {
                    sb.append(WwUtil.getString(R.string.tomorrow))    //明天"明天"
                    sb.append(" ")
                } else if (DateUtil.isTomorrowAfterday(nowRet, endRet)) {
                    sb.append(WwUtil.getString(R.string.today_after_tomorrow))   //后天"后天"
                    sb.append(" ")
                } else {
                    val format = WwUtil.getString(R.string.voip_meeting_time_M_d)
                    // The year pattern is used only when begin and end fall in different years,
                    // such as a range that crosses into a new year; otherwise the month-day
                    // pattern is used.
                    val time = if (!DateUtil.isSameYear(beginRet, endRet)) {
                        WwUtil.getString(R.string.voip_meeting_time_y_M_d)
                    } else {
                        format
                    }

                    sb.append(
                        DateUtil.formatSimpleDateString(
                            time,
                            mEndTime
                        )
                    )
                    sb.append(" ")
                }
            }
            sb.append(endDate)
        }
        return sb.toString()
    }

    fun formatTimeCard(beginTime: Long, endTime: Long): String {
        // Applies the same Int.MAX_VALUE rule as formatTimeNew, with the branches written the
        // other way round.
        val mBeginTime = if (beginTime > Int.MAX_VALUE) beginTime else beginTime * 1000
        val mEndTime = if (endTime > Int.MAX_VALUE) endTime else endTime * 1000

        val separator = " - "

        val beginRet = Time()
        beginRet.set(mBeginTime)
        val endRet = Time()
        endRet.set(mEndTime)
        val nowRet = Time()
        nowRet.setToNow()
        var beginDate = DateUtil.formatSimpleDateString(
            WwUtil.getString(
                R.string.voip_meeting_time_M_d_E_H_m
            ), mBeginTime
        )
        var endDate = DateUtil.formatSimpleDateString(
            WwUtil.getString(R.string.voip_meeting_time_H_m),
            mEndTime
        )
        val is24Hour = DateFormat.`is24HourFormat`(WwUtil.APPLICATION_CONTEXT)

        val sb = StringBuilder()
        sb.append(beginDate)

        if (endTime > beginTime) {
            sb.append(separator)

            // An end on a different day from the begin repeats its date in the M_d_E pattern
            // before its clock text; an end on the same day shows the clock only.
            if (!DateUtil.isSameDay(beginRet, endRet)) {
                sb.append(
                    DateUtil.formatSimpleDateString(
                        WwUtil.getString(R.string.voip_meeting_time_M_d_E),
                        mEndTime
                    )
                )
                sb.append(" ")
            }
            sb.append(endDate)
        }
        return sb.toString()
    }

    /**
     * Return the begin date of the meeting, such as 今天/明天/后天/月/日
     */
    fun getBeginDate(beginTime: Long): String {
        val mBeginTime = if (beginTime > Int.MAX_VALUE) beginTime else beginTime * 1000
        val beginRet = Time()
        beginRet.set(mBeginTime)
        val nowRet = Time()
        nowRet.setToNow()
        val beginDate = StringBuilder()

        // The checks run in order: today, tomorrow, the day after tomorrow. Any other day, past or
        // future, falls through to the year and month-day form.
        if (DateUtil.isSameDay(nowRet, beginRet)) {
            beginDate.append(WwUtil.getString(R.string.today)) //当天"今天"
        } else if (DateUtil.isTomorrow(nowRet, beginRet)) {
            beginDate.append(WwUtil.getString(R.string.tomorrow)) //明天"明天"
        } else if (DateUtil.isTomorrowAfterday(nowRet, beginRet)) {
            beginDate.append(WwUtil.getString(R.string.today_after_tomorrow)) //后天"后天"
        } else {
            val year = WwUtil.getString(R.string.cloud_meeting_item_time_year)
            val day = WwUtil.getString(R.string.cloud_meeting_item_time_month_day)
            val dateYear = DateUtil.formatSimpleDateString(year, mBeginTime)
            val dateDay = DateUtil.formatSimpleDateString(day, mBeginTime)
            //如果年份不等于当前年份，先显示年份并换行；当前年份只显示月日
            if (!DateUtil.isSameYear(beginRet, nowRet)) {
                beginDate.append(dateYear)
                beginDate.append("\n")
            }
            beginDate.append(dateDay)
        }
        return beginDate.toString()
    }

    /**
     * Return the begin weekend such as :周五
     */
    fun getBeginWeekend(beginTime: Long): String {
        val mBeginTime = if (beginTime > Int.MAX_VALUE) beginTime else beginTime * 1000
        val semeter = WwUtil.getString(R.string.cloud_meeting_item_time_weekend)
        // Formats the begin time with the weekday pattern resource, after the same
        // seconds-or-milliseconds conversion used by getBeginDate.
        val beginWeek = DateUtil.formatSimpleDateString(semeter, mBeginTime)
        return beginWeek
    }

    fun formatProgressTime(startTime: Long): String {
        // startTime is in seconds and is scaled unconditionally.
        val startTimeStr =
            DateUtil.formatSimpleDateString(
                WwUtil.getString(R.string.cloud_meeting_item_time_default_format),
                startTime * 1000
            )
        // The today string is always prefixed, whatever day startTime falls on.
        return WwUtil.getString(R.string.today) + " " + startTimeStr
    }
}
