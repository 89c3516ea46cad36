/*
 * Shows a read-only detail screen for one mail calendar entry. setCalender must be given a
 * non-null entry before the view is created, because onCreateView binds the widgets and then
 * initViews reads mCalender directly. initViews fills the title, location, remarks, distinct
 * attendee count, reminder text, time range and repeat row. Reminder text uses fixed labels for
 * known minute values and computes a description otherwise, with separate rules for all-day and
 * timed events. Tapping the attendee row opens an attendee fragment that receives the same
 * calendar object.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.mail.view.ScheduleTimeReadView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;

/**
 * 功能：日历详情
 */

public class CalenderDetailFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {
    /**
     * Entry shown by this screen, with start and end in seconds and reminder in minutes before
     * start; set only through setCalender.
     */
    private WwMail.Calendar mCalender;
    private TextView mTitle;
    private TextView mLoc;
    private ScheduleTimeReadView mTime;
    private CommonItemView mAlarm;
    private CommonItemView mRepeat;
    private CommonItemView mAttendees;
    private TextView mRemarks;

    /**
     * Reminder values are minutes before the event start, and -1 means no reminder; a negative
     * value other than -1 places the alert after the start.
     */
    private static final int ALART_TIME_NONE = -1;
    private static final int ALART_TIME_OCCUR = 0;
    /**
     * For an all-day event starting at local midnight, -540 minutes puts the alert at 09:00 on the
     * event day.
     */
    private static final int ALART_TIME_OCCUR_AFTER_9_HOUR = -9 * 60;
    /**
     * 900 minutes before midnight is 15 hours back, which is 09:00 on the previous day.
     */
    private static final int ALART_TIME_1_DAY_AFTER_9_HOUR = 15 * 60;
    /**
     * 39 hours before midnight is 09:00 two days before.
     */
    private static final int ALART_TIME_2_DAY_AFTER_9_HOUR = (1 * 24 + 15) * 60;
    /**
     * 150 hours, or 6 days and 15 hours, before midnight is 09:00 seven days before.
     */
    private static final int ALART_TIME_1_WEEK_AFTER_9_HOUR = (6 * 24 + 15) * 60;

    /**
     * Presets for timed events, counted in minutes before the start: 5, 15, 60, 1440, 2880 and
     * 10080.
     */
    private static final int ALART_TIME_5_MIN = 5;
    private static final int ALART_TIME_15_MIN = 15;
    private static final int ALART_TIME_1_HOUR = 60;
    private static final int ALART_TIME_1_DAY = 24 * 60;
    private static final int ALART_TIME_2_DAY = 2 * 24 * 60;
    private static final int ALART_TIME_1_WEEK = 7 * 24 * 60;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.calender_detail_layout, null);

        setTopBar((TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view));
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.calender_detail_title);
        getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);

        getTopBar().setOnButtonClickedListener(this);

        mTitle = (TextView) mRootView.findViewById(com.tencent.R.id.title);
        mLoc = (TextView) mRootView.findViewById(R.id.loc);
        mTime = (ScheduleTimeReadView) mRootView.findViewById(com.tencent.R.id.time);
        mAlarm = (CommonItemView) mRootView.findViewById(R.id.alarm);
        mRepeat = (CommonItemView) mRootView.findViewById(R.id.repeat);
        mAttendees = (CommonItemView) mRootView.findViewById(R.id.attendees);
        mRemarks = (TextView) mRootView.findViewById(R.id.remark);


        // Must run after every findViewById above, because initViews writes straight into those
        // views.
        initViews();

        return mRootView;
    }

    private void initViews() {
        mTitle.setText(StringUtil.utf8String(mCalender.subject));
        mLoc.setText(StringUtil.utf8String(mCalender.location));
        mRemarks.setText(StringUtil.utf8String(mCalender.body));
        // Counts distinct email strings, organizer included; for example, organizer a plus
        // attendees a and b gives 2. If the attendee array is null or empty, the count is not set,
        // even when there is an organizer.
        if (mCalender.attendees != null && mCalender.attendees.length > 0) {
            int attendeesCnt;
            HashSet<String> hashSet = new HashSet<String>();
            if (mCalender.organizer != null) {
                hashSet.add(StringUtil.utf8String(mCalender.organizer.email));
            }
            for (WwMail.Calendar.Attendee attendee : mCalender.attendees) {
                // Null attendee slots are skipped.
                if (attendee != null) {
                    hashSet.add(StringUtil.utf8String(attendee.email));
                }
            }
            attendeesCnt = hashSet.size();
            mAttendees.setButtonTwo(String.valueOf(attendeesCnt));
        }
        mAttendees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalenderAttendeesFragment calenderAttendeesFragment = new CalenderAttendeesFragment();
                calenderAttendeesFragment.setCalender(mCalender);
                addFragment(calenderAttendeesFragment, R.id.fragment_container);
            }
        });

        // startTime is stored in seconds, so it is multiplied by 1000 to get milliseconds.
        mAlarm.setButtonTwo(getAlarmTxt(mCalender.allDayEvent, mCalender.reminder, mCalender.startTime * 1000L));

        // The last flag is true only when a recurrence exists and its calendarType is 15.
        mTime.setTime(mCalender.startTime * 1000L, mCalender.endTime * 1000L, mCalender.allDayEvent, mCalender.recurrence != null && mCalender.recurrence.calendarType == 15);

        // The repeat row is shown only when a recurrence has a nonzero interval, occurrence count
        // or end; a recurrence with all three zero is hidden.
        if (mCalender.recurrence != null && (mCalender.recurrence.interval != 0 || mCalender.recurrence.occurrences != 0 || mCalender.recurrence.until != 0)) {
            mRepeat.setVisibility(View.VISIBLE);
            mRepeat.setButtonTwo(recDescriptionWithType());
        } else {
            mRepeat.setVisibility(View.GONE);
        }

    }

    public void setCalender(WwMail.Calendar calender) {
        if (calender == null) return;
        this.mCalender = calender;
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        if (buttonType == TopBarView.ButtonID.LEFT_BUTTON1) {
            onBackClick();
        }
    }

    /**
     * Picks a repeat label from recurrence.type, and chooses the interval-formatted variant
     * whenever interval is not 1, including 0. Types 2 and 3 share labels, as do 5 and 6. Unknown
     * types and a null recurrence give the "none" label.
     */
    private String recDescriptionWithType() {
        if (mCalender.recurrence == null) {
            return WwUtil.getString(R.string.calender_detail_repeat_none);
        }
        switch (mCalender.recurrence.type) {
            case 0:
                if (mCalender.recurrence.interval != 1) {
                    return getString(R.string.calender_detail_repeat_1, mCalender.recurrence.interval);
                }
                return getString(R.string.calender_detail_repeat_0);
            case 1:
                // A dayOfWeek bitmask with exactly bits 1 to 5 set, value 62, takes its own label
                // before the interval is checked.
                if (mCalender.recurrence.dayOfWeek == 2 + 4 + 8 + 16 + 32) {
                    return getString(R.string.calender_detail_repeat_2);
                }
                if (mCalender.recurrence.interval != 1) {
                    return getString(R.string.calender_detail_repeat_4, mCalender.recurrence.interval);
                }
                return getString(R.string.calender_detail_repeat_3);
            case 2:
            case 3:
                if (mCalender.recurrence.interval != 1) {
                    return getString(R.string.calender_detail_repeat_6, mCalender.recurrence.interval);
                }
                return getString(R.string.calender_detail_repeat_5);
            case 5:
            case 6:
                if (mCalender.recurrence.interval != 1) {
                    return getString(R.string.calender_detail_repeat_8, mCalender.recurrence.interval);
                }
                return getString(R.string.calender_detail_repeat_7);
            default:
                return WwUtil.getString(R.string.calender_detail_repeat_none);
        }
    }

    /**
     * The long reminder is cast to int for the switch. All-day events match the 9-hour presets and
     * otherwise fall to a calendar-day description. Timed events match the minute presets and
     * otherwise fall to a day/hour/minute breakdown. The startTime parameter is not read.
     */
    private String getAlarmTxt(boolean allDayEvent, long alartTime, long startTime) {
        String result = "";
        if (allDayEvent) {
            switch ((int) alartTime) {
                case ALART_TIME_1_DAY_AFTER_9_HOUR:
                    result = WwUtil.getString(R.string.calendar_schedule_remind_style_onedaybefore);
                    break;
                case ALART_TIME_1_WEEK_AFTER_9_HOUR:
                    result = WwUtil.getString(R.string.calendar_schedule_remind_style_oneweekbefore);
                    break;
                case ALART_TIME_2_DAY_AFTER_9_HOUR:
                    result = WwUtil.getString(R.string.calendar_schedule_remind_style_twodaybefore);
                    break;
                case ALART_TIME_NONE:
                    result = WwUtil.getString(R.string.calendar_schedule_remind_style_none);
                    break;
                case ALART_TIME_OCCUR_AFTER_9_HOUR:
                    result = WwUtil.getString(R.string.calendar_schedule_remind_style_thatday);
                    break;
                default:
                    result = customAlartTimeDescriptionWithAlartTime(alartTime, null);
                    break;
            }
        } else {
            switch ((int) alartTime) {
                case ALART_TIME_1_DAY:
                    result = WwUtil.getString(R.string.calendar_schedule_remind_style_oneday);
                    break;
                case ALART_TIME_1_HOUR:
                    result = WwUtil.getString(R.string.calendar_schedule_remind_style_onehour);
                    break;
                case ALART_TIME_15_MIN:
                    result = WwUtil.getString(R.string.calendar_schedule_remind_style_fifteenminute);
                    break;
                case ALART_TIME_5_MIN:
                    result = WwUtil.getString(R.string.calendar_schedule_remind_style_fiveminute);
                    break;
                case ALART_TIME_NONE:
                    result = WwUtil.getString(R.string.calendar_schedule_remind_style_none);
                    break;
                case ALART_TIME_OCCUR:
                    result = WwUtil.getString(R.string.calendar_schedule_remind_style_eventtime);
                    break;
                default:
                    result = minuteTransferToDay(alartTime);
                    break;
            }
        }

        return result;
    }

    /**
     * Splits minutes into days, hours and minutes, skipping zero parts, then appends a before or
     * after suffix. For example, 1530 gives 1 day, 1 hour and 30 minutes before. A negative value
     * is made positive and marked as after. -1 returns the "none" label.
     */
    private String minuteTransferToDay(long minute) {
        StringBuilder sb = new StringBuilder();
        boolean before = true;
        if (minute == -1) {
            return WwUtil.getString(R.string.calendar_schedule_remind_style_none);
        }
        if (minute < 0) {
            minute = -minute;
            before = false;

        }

        long dayTemp = minute / (24 * 60);
        if (dayTemp != 0) {
            sb.append(dayTemp);
            sb.append(WwUtil.getString(R.string.calender_detail_day));
            minute = minute % (24 * 60);
        }
        long hourTemp = minute / 60;
        if (hourTemp != 0) {
            sb.append(hourTemp);
            sb.append(WwUtil.getString(R.string.calender_detail_hour));
            minute = minute % 60;
        }

        if (minute != 0) {
            sb.append(minute);
            sb.append(WwUtil.getString(R.string.calender_detail_min));
        }

        if (before) {
            sb.append(WwUtil.getString(R.string.calender_detail_before));
        } else {
            sb.append(WwUtil.getString(R.string.calender_detail_after));
        }

        return sb.toString();

    }

    /**
     * Works out the alert instant as start minus alartTime minutes. Both the alert and the start
     * are cut to local midnight, and their gap in whole days is rounded so that 23- or 25-hour
     * days still count as one. For example, alartTime 4200 with a start at midnight puts the alert
     * 70 hours earlier, which is 3 days before at 02:00.
     */
    private String customAlartTimeDescriptionWithAlartTime(long alartTime, String alertStringPart) {
        Calendar alertDate = new GregorianCalendar();
        alertDate.setTimeInMillis(mCalender.startTime * 1000L - alartTime * 60 * 1000);
        alertDate.set(Calendar.HOUR_OF_DAY, 0);
        alertDate.set(Calendar.MINUTE, 0);
        alertDate.set(Calendar.SECOND, 0);
        Calendar startDate = new GregorianCalendar();
        startDate.setTimeInMillis(mCalender.startTime * 1000L);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        int days = (int) Math.round((startDate.getTimeInMillis() - alertDate.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));

        StringBuilder timeBuilder = new StringBuilder();

        // Optional prefix; the only call here passes null.
        if (alertStringPart != null) {
            timeBuilder.append(alertStringPart);
        }

        if (days > 0) {
            // A 7-day gap uses the one-week label instead of the day count.
            if (days == 7) {
                timeBuilder.append(WwUtil.getString(R.string.calendar_detail_oneweekbefore));
            } else {
                timeBuilder.append(WwUtil.getString(R.string.calender_detail_daybefore, days));
            }
        } else if (days < 0) {
            timeBuilder.append(WwUtil.getString(R.string.calender_detail_dayafter, -days));
        } else {
            timeBuilder.append(WwUtil.getString(R.string.calender_detail_curday));
        }

        // The alert's clock time is appended after the day phrase in every branch.
        timeBuilder.append(DateTimeUtil.getHHmm2(mCalender.startTime * 1000L - alartTime * 60 * 1000));

        return timeBuilder.toString();
    }

}
