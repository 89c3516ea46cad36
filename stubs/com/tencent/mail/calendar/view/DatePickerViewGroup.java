package com.tencent.mail.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wework.common.controller.base.PopupFrame;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the calendar UI library's date and time picker that a PopupFrame shows: a title bar
 * with the done button, a date tab and a time tab (each showing the value picked), the platform's
 * month calendar on the date tab and a TimePicker on the time tab. Types: 0 time only, 1 date only,
 * 2 date and time, 3 date and a 12-hour time. Done hands the picked day and time (seconds 0) to
 * onPickConfirm and closes the frame; a tap outside or back hands the start value to onPickCancle.
 * Months given to onSelectDate are 1..12.
 */
public class DatePickerViewGroup extends LinearLayout implements PopupFrame.IPopupContent, View.OnClickListener,
        CalendarView.OnDateChangeListener, TimePicker.OnTimeChangedListener {

    public interface DatePickerListener {
        void onSelectDate(int year, int month, int day, Calendar calendar);

        void onTimeChanged(int hourOfDay, int minute, Calendar calendar);

        void onPickConfirm(Calendar calendar);

        void onPickCancle(Calendar calendar);
    }

    /**
     * A listener for callers that only need some of the callbacks.
     */
    public static class SimpleDatePickerListener implements DatePickerListener {
        @Override
        public void onSelectDate(int year, int month, int day, Calendar calendar) {
        }

        @Override
        public void onTimeChanged(int hourOfDay, int minute, Calendar calendar) {
        }

        @Override
        public void onPickConfirm(Calendar calendar) {
        }

        @Override
        public void onPickCancle(Calendar calendar) {
        }
    }

    private static final int TAB_DATE = 0;
    private static final int TAB_TIME = 1;

    private static final int TYPE_TIME = 0;
    private static final int TYPE_DATE = 1;
    private static final int TYPE_DATE_TIME = 2;
    private static final int TYPE_DATE_AM_PM = 3;

    private static final int COLOR_SELECTED = 0xFF4A90E2;
    private static final int COLOR_NORMAL = 0xFF8B8B8B;

    private final TextView mTitleView;
    private final Button mDoneButton;
    private final TextView mTipView;
    private final LinearLayout mTabRow;
    private final TextView mDateTab;
    private final TextView mTimeTab;
    private final CalendarView mCalendarView;
    private final TimePicker mTimePicker;

    private PopupFrame mPopupFrame;
    private DatePickerListener mListener;
    private int mType = TYPE_DATE_TIME;
    private int mTab = TAB_DATE;
    private boolean mTitleOnly;
    private boolean mDismissWhenDone = true;
    private int mLimitStartHour = 0;
    private int mLimitEndHour = 23;

    private int mYear;
    private int mMonth;
    private int mDay;
    private Calendar mOriginal;

    public static DatePickerViewGroup getDatePickerGroup(Context context) {
        return new DatePickerViewGroup(context);
    }

    public DatePickerViewGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Taps inside the picker must not reach the dimmed frame behind it.
        setClickable(true);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(padding, 0, padding, 0);
        mTitleView = new TextView(context);
        titleBar.addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDoneButton = new Button(context);
        mDoneButton.setText(android.R.string.ok);
        mDoneButton.setOnClickListener(this);
        titleBar.addView(mDoneButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTipView = new TextView(context);
        mTipView.setPadding(padding, 0, padding, 0);
        mTipView.setVisibility(GONE);
        addView(mTipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTabRow = new LinearLayout(context);
        mTabRow.setOrientation(HORIZONTAL);
        mDateTab = newTab(context, padding);
        mTimeTab = newTab(context, padding);
        mTabRow.addView(mDateTab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTabRow.addView(mTimeTab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mCalendarView = new CalendarView(context);
        mCalendarView.setOnDateChangeListener(this);
        addView(mCalendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTimePicker = new TimePicker(context);
        mTimePicker.setOnTimeChangedListener(this);
        addView(mTimePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setStartPageMonth(Calendar.getInstance());
        setTime(mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
        setDatePickerType(TYPE_DATE_TIME);
    }

    private TextView newTab(Context context, int padding) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, padding, 0, padding);
        tab.setOnClickListener(this);
        return tab;
    }

    public void setDatePickerListener(DatePickerListener listener) {
        mListener = listener;
    }

    public void setTitle(String title, boolean titleOnly) {
        mTitleView.setText(title);
        mTitleOnly = titleOnly;
        updateTabs();
    }

    public void setTip(String tip) {
        mTipView.setText(tip);
        mTipView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    public void setDismissWhenDone(boolean dismissWhenDone) {
        mDismissWhenDone = dismissWhenDone;
    }

    public void setDatePickerType(int type) {
        setDatePickerType(type, 0);
    }

    /**
     * subType names a variant of the type; the plain variant (0), the one every caller asks for,
     * is the only one drawn.
     */
    public void setDatePickerType(int type, int subType) {
        if (type != TYPE_TIME && type != TYPE_DATE && type != TYPE_DATE_AM_PM) {
            type = TYPE_DATE_TIME;
        }
        mType = type;
        mTimePicker.setIs24HourView(type != TYPE_DATE_AM_PM);
        updateTabs();
        updateTimeTab();
        changeTabSelected(type == TYPE_TIME ? TAB_TIME : TAB_DATE);
    }

    public void changeTabSelected(int tab) {
        mTab = tab == TAB_TIME ? TAB_TIME : TAB_DATE;
        mCalendarView.setVisibility(mTab == TAB_DATE ? VISIBLE : GONE);
        mTimePicker.setVisibility(mTab == TAB_TIME ? VISIBLE : GONE);
        mDateTab.setTextColor(mTab == TAB_DATE ? COLOR_SELECTED : COLOR_NORMAL);
        mTimeTab.setTextColor(mTab == TAB_TIME ? COLOR_SELECTED : COLOR_NORMAL);
    }

    private void updateTabs() {
        mTabRow.setVisibility(mTitleOnly ? GONE : VISIBLE);
        mDateTab.setVisibility(mType == TYPE_TIME ? GONE : VISIBLE);
        mTimeTab.setVisibility(mType == TYPE_DATE ? GONE : VISIBLE);
    }

    public void setStartPageMonth(Calendar startMonth) {
        mOriginal = (Calendar) startMonth.clone();
        mYear = startMonth.get(Calendar.YEAR);
        mMonth = startMonth.get(Calendar.MONTH);
        mDay = startMonth.get(Calendar.DAY_OF_MONTH);
        mCalendarView.setDate(startMonth.getTimeInMillis(), false, true);
        updateDateTab();
    }

    public void setTime(int hour, int minute) {
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        updateTimeTab();
    }

    public void setMinuteSpan(int minuteSpan) {
        mTimePicker.setMinuteSpan(minuteSpan);
        updateTimeTab();
    }

    public void setMinuteWrapSelectorWheel(boolean wrapSelectorWheel) {
        mTimePicker.setMinuteWrapSelectorWheel(wrapSelectorWheel);
    }

    /**
     * Limits the hours that can be picked to startHour..endHour.
     */
    public void limitTimeHour(int startHour, int endHour) {
        mLimitStartHour = startHour;
        mLimitEndHour = endHour;
        mTimePicker.setHourRange(startHour, endHour);
        updateTimeTab();
    }

    /**
     * The last hour that can be picked for true, the first one for false.
     */
    public int getLimitHour(boolean end) {
        return end ? mLimitEndHour : mLimitStartHour;
    }

    private Calendar getPickedCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, mDay, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private void updateDateTab() {
        Calendar date = Calendar.getInstance();
        date.set(mYear, mMonth, mDay);
        mDateTab.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date.getTime()));
    }

    private void updateTimeTab() {
        int hour = mTimePicker.getCurrentHour();
        int minute = mTimePicker.getCurrentMinute();
        if (mType == TYPE_DATE_AM_PM) {
            String[] amPm = DateFormatSymbols.getInstance().getAmPmStrings();
            mTimeTab.setText(String.format(Locale.getDefault(), "%02d:%02d %s", hour % 12 == 0 ? 12 : hour % 12, minute,
                    amPm[hour >= 12 ? 1 : 0]));
        } else {
            mTimeTab.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
        }
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        mYear = year;
        mMonth = month;
        mDay = dayOfMonth;
        updateDateTab();
        if (mListener != null) {
            mListener.onSelectDate(year, month + 1, dayOfMonth, getPickedCalendar());
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        updateTimeTab();
        if (mListener != null) {
            mListener.onTimeChanged(hourOfDay, minute, getPickedCalendar());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mDoneButton) {
            onDone();
        } else if (v == mDateTab) {
            changeTabSelected(TAB_DATE);
        } else if (v == mTimeTab) {
            changeTabSelected(TAB_TIME);
        }
    }

    private void cancel() {
        if (mListener != null) {
            mListener.onPickCancle(mOriginal != null ? (Calendar) mOriginal.clone() : getPickedCalendar());
        }
    }

    @Override
    public void setPopupFrame(PopupFrame frame) {
        mPopupFrame = frame;
    }

    @Override
    public void onPopupFrameShow(boolean isHomePage, Animation.AnimationListener listener) {
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideIn.setDuration(250);
        slideIn.setAnimationListener(listener);
        startAnimation(slideIn);
    }

    @Override
    public void onPopupFrameDismiss(boolean isHomePage) {
        clearAnimation();
    }

    @Override
    public void onDone() {
        if (mListener != null) {
            mListener.onPickConfirm(getPickedCalendar());
        }
        if (mDismissWhenDone && mPopupFrame != null && mPopupFrame.hasShow()) {
            mPopupFrame.dismiss();
        }
    }

    @Override
    public void onTouchContentOutRect() {
        cancel();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public void setDoneButtonVisible(boolean visible) {
        mDoneButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
