package com.tencent.wework.enterprise.mail.view;

import android.content.Context;
import android.icu.util.ChineseCalendar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.util.Calendar;

/**
 * Start and end of a mail's calendar event, read-only: each side shows the date with its weekday
 * and, unless the event lasts all day, the time below it. The year is shown when either side
 * falls outside the current year. An event that repeats by the lunar calendar also shows the
 * lunar month/day after each date.
 */
public class ScheduleTimeReadView extends LinearLayout {

    private final TextView mStartDateTv;
    private final TextView mStartTimeTv;
    private final TextView mEndDateTv;
    private final TextView mEndTimeTv;

    public ScheduleTimeReadView(Context context) {
        this(context, null);
    }

    public ScheduleTimeReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = WwUtil.dip2px(16);
        setPadding(padding, padding / 2, padding, padding / 2);

        LinearLayout start = newSide(context);
        mStartDateTv = newText(context, start, 17);
        mStartTimeTv = newText(context, start, 14);
        LinearLayout end = newSide(context);
        mEndDateTv = newText(context, end, 17);
        mEndTimeTv = newText(context, end, 14);
        addView(start, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(end, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private static LinearLayout newSide(Context context) {
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(VERTICAL);
        side.setGravity(Gravity.CENTER_HORIZONTAL);
        return side;
    }

    private static TextView newText(Context context, LinearLayout parent, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        parent.addView(textView);
        return textView;
    }

    /**
     * Times are in milliseconds.
     */
    public void setTime(long startTime, long endTime, boolean allDayEvent, boolean isLunar) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        boolean showYear = start.get(Calendar.YEAR) != thisYear || end.get(Calendar.YEAR) != thisYear;
        mStartDateTv.setText(getDateText(start, showYear, isLunar));
        mEndDateTv.setText(getDateText(end, showYear, isLunar));
        mStartTimeTv.setVisibility(allDayEvent ? GONE : VISIBLE);
        mEndTimeTv.setVisibility(allDayEvent ? GONE : VISIBLE);
        mStartTimeTv.setText(CalendarUtil.getTimeString(start));
        mEndTimeTv.setText(CalendarUtil.getTimeString(end));
    }

    private static String getDateText(Calendar calendar, boolean showYear, boolean isLunar) {
        String text = (showYear ? CalendarUtil.getDayString(calendar) : CalendarUtil.getMonthDayString(calendar))
                + " " + CalendarUtil.getWeekString(calendar);
        if (isLunar) {
            ChineseCalendar lunar = new ChineseCalendar(calendar.getTime());
            text += " (" + (lunar.get(ChineseCalendar.MONTH) + 1) + "/" + lunar.get(ChineseCalendar.DAY_OF_MONTH) + ")";
        }
        return text;
    }
}
