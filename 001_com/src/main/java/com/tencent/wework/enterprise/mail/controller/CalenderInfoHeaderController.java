/*
 * Fills a clickable header row with an event's date-time range and location. setCalender changes
 * nothing unless MailUtil accepts the entry; only then does the row become visible. The start date
 * gets a year part only when it is not in the current year, followed by the weekday. For timed
 * events the start clock time and a dash follow. When start and end fall on the same day, the text
 * stops early; otherwise the end date, end weekday and, for timed events, end clock time are
 * appended.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.R;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 功能：日历头（主题-内容（日历））
 */

public class CalenderInfoHeaderController {
    private static final String TAG = "ReadMail";
    private View mRoot;

    private TextView mTimeView;
    private TextView mLocView;
    private WwMail.Calendar mCalender;

    /**
     * root must contain both text views. Clicks anywhere on the root go to the given listener.
     */
    public CalenderInfoHeaderController(View root, View.OnClickListener listener) {
        mRoot = root;
        mTimeView = (TextView) mRoot.findViewById(R.id.tv_main);
        mLocView = (TextView) mRoot.findViewById(R.id.location);
        mRoot.setOnClickListener(listener);
    }

    public void setCalender(WwMail.Calendar calender) {
        if (!MailUtil.isCalenderValid(calender)) return;
        WwLog.d(TAG, "setCalender", calender.startTime, calender.endTime, calender.allDayEvent, calender.reminder, calender.timeZone);
        mCalender = calender;
        mRoot.setVisibility(View.VISIBLE);
        mLocView.setText(StringUtil.utf8String(mCalender.location));
        StringBuilder timeBuilder = new StringBuilder();

        boolean isStartInCurrentYear = DateTimeUtil.isSameYear(mCalender.startTime * 1000L,
                System.currentTimeMillis());
        boolean isStartEndSameYear = DateTimeUtil.isSameYear(mCalender.startTime * 1000L,
                mCalender.endTime * 1000L);

        Calendar calender1 = new GregorianCalendar();
        calender1.setTimeInMillis(mCalender.startTime * 1000L);
        Calendar endCalender = new GregorianCalendar();
        endCalender.setTimeInMillis(mCalender.endTime * 1000L);
        // Same day means the same year and the same DAY_OF_YEAR, both taken in the device's
        // default time zone.
        boolean isStartEndSameDay = isStartEndSameYear
                && calender1.get(Calendar.DAY_OF_YEAR) == endCalender.get(Calendar.DAY_OF_YEAR);
        if (!isStartInCurrentYear) {
            timeBuilder.append(DateFormat.format(WwUtil.getString(com.veltevio.wxwork.R.string.date_format_year33), mCalender.startTime * 1000L));
        }
        timeBuilder.append(DateFormat.format(WwUtil.getString(com.veltevio.wxwork.R.string.date_format_month_day3), mCalender.startTime * 1000L));
        timeBuilder.append(" ");
        // DAY_OF_WEEK counts from 1, Sunday, so subtracting 1 gives a 0–6 index for getDayStr.
        timeBuilder.append(WeworkStringUtil.getDayStr(calender1.get(Calendar.DAY_OF_WEEK) - 1));
        timeBuilder.append(" ");
        // On the same day, a timed event shows only the end time after the dash, without the end
        // date.
        if (!mCalender.allDayEvent) {
            timeBuilder.append(DateTimeUtil.getHHmm2(mCalender.startTime * 1000L)).append(" - ");
            if (isStartEndSameDay) {
                timeBuilder.append(DateTimeUtil.getHHmm2(mCalender.endTime * 1000L));
                mTimeView.setText(timeBuilder);
                return;
            }
        } else {
            // On the same day, an all-day event shows the start date alone.
            if (isStartEndSameDay) {
                mTimeView.setText(timeBuilder);
                return;
            }
            timeBuilder.append("- ");
        }

        // Reached only when start and end fall on different days. All-day events omit the end
        // time.
        if (!isStartInCurrentYear) {
            timeBuilder.append(DateFormat.format(WwUtil.getString(com.veltevio.wxwork.R.string.date_format_year33), mCalender.endTime * 1000L));
        }
        timeBuilder.append(DateFormat.format(WwUtil.getString(com.veltevio.wxwork.R.string.date_format_month_day3), mCalender.endTime * 1000L));
        timeBuilder.append(" ");
        // calender1 is reused to hold the end time, since the start weekday was already written.
        calender1.setTimeInMillis(mCalender.endTime * 1000L);
        timeBuilder.append(WeworkStringUtil.getDayStr(calender1.get(Calendar.DAY_OF_WEEK) - 1));
        timeBuilder.append(" ");
        if (!mCalender.allDayEvent) {
            timeBuilder.append(DateTimeUtil.getHHmm2(mCalender.endTime * 1000L));
        }
        mTimeView.setText(timeBuilder);
    }
}
