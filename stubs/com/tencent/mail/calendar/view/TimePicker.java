package com.tencent.mail.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the calendar UI library's time picker: hour and minute wheels (and an AM/PM wheel
 * in the 12-hour view) built from number pickers. The minute wheel steps by the minute span; the
 * hour wheel of the 24-hour view can be limited to a range. The listener hears every change of
 * hour or minute, whether made by the user or by the setters.
 */
public class TimePicker extends LinearLayout implements android.widget.NumberPicker.OnValueChangeListener {

    public interface OnTimeChangedListener {
        void onTimeChanged(TimePicker view, int hourOfDay, int minute);
    }

    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private final NumberPicker mAmPmPicker;
    private OnTimeChangedListener mOnTimeChangedListener;

    private int mHour;
    private int mMinute;
    private boolean mIs24HourView = true;
    private int mMinuteSpan = 1;
    private int mMinHour = 0;
    private int mMaxHour = 23;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mHourPicker = new NumberPicker(context);
        mMinutePicker = new NumberPicker(context);
        mAmPmPicker = new NumberPicker(context);
        addView(mHourPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mMinutePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mAmPmPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mHourPicker.setOnValueChangedListener(this);
        mMinutePicker.setOnValueChangedListener(this);
        mAmPmPicker.setOnValueChangedListener(this);
        Calendar now = Calendar.getInstance();
        mHour = now.get(Calendar.HOUR_OF_DAY);
        mMinute = now.get(Calendar.MINUTE);
        updatePickers();
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mOnTimeChangedListener = listener;
    }

    public void setIs24HourView(boolean is24HourView) {
        if (mIs24HourView == is24HourView) {
            return;
        }
        mIs24HourView = is24HourView;
        updatePickers();
    }

    public int getCurrentHour() {
        return mHour;
    }

    public int getCurrentMinute() {
        return mMinute;
    }

    public void setCurrentHour(int hour) {
        setTime(hour, mMinute);
    }

    public void setCurrentMinute(int minute) {
        setTime(mHour, minute);
    }

    /**
     * The minute wheel then offers 0, span, 2 * span, ...; the current minute is rounded down to
     * a multiple of the span.
     */
    public void setMinuteSpan(int minuteSpan) {
        mMinuteSpan = Math.max(1, Math.min(30, minuteSpan));
        setTime(mHour, mMinute);
    }

    public void setMinuteWrapSelectorWheel(boolean wrapSelectorWheel) {
        mMinutePicker.setWrapSelectorWheel(wrapSelectorWheel);
    }

    /**
     * Limits the hour wheel of the 24-hour view to minHour..maxHour; the current hour is moved into
     * the range.
     */
    public void setHourRange(int minHour, int maxHour) {
        mMinHour = Math.max(0, Math.min(23, minHour));
        mMaxHour = Math.max(mMinHour, Math.min(23, maxHour));
        setTime(mHour, mMinute);
    }

    private void setTime(int hour, int minute) {
        hour = Math.max(0, Math.min(23, hour));
        if (mIs24HourView) {
            hour = Math.max(mMinHour, Math.min(mMaxHour, hour));
        }
        minute = Math.max(0, Math.min(59, minute)) / mMinuteSpan * mMinuteSpan;
        boolean changed = hour != mHour || minute != mMinute;
        mHour = hour;
        mMinute = minute;
        updatePickers();
        if (changed) {
            notifyTimeChanged();
        }
    }

    private void updatePickers() {
        if (mIs24HourView) {
            setRange(mHourPicker, mMinHour, mMaxHour, twoDigits(mMinHour, mMaxHour - mMinHour + 1, 1, false));
            mHourPicker.setValue(mHour);
            mAmPmPicker.setVisibility(GONE);
        } else {
            setRange(mHourPicker, 0, 11, twoDigits(0, 12, 1, true));
            mHourPicker.setValue(mHour % 12);
            String[] amPm = DateFormatSymbols.getInstance().getAmPmStrings();
            setRange(mAmPmPicker, 0, 1, amPm);
            mAmPmPicker.setValue(mHour >= 12 ? 1 : 0);
            mAmPmPicker.setVisibility(VISIBLE);
        }
        int count = (59 / mMinuteSpan) + 1;
        setRange(mMinutePicker, 0, count - 1, twoDigits(0, count, mMinuteSpan, false));
        mMinutePicker.setValue(mMinute / mMinuteSpan);
    }

    private static void setRange(NumberPicker picker, int min, int max, String[] displayedValues) {
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(displayedValues);
    }

    private static String[] twoDigits(int first, int count, int step, boolean twelveForZero) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            int value = first + i * step;
            values[i] = String.format(Locale.US, "%02d", twelveForZero && value == 0 ? 12 : value);
        }
        return values;
    }

    @Override
    public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
        int hour = mHour;
        int minute = mMinute;
        if (picker == mHourPicker) {
            hour = mIs24HourView ? newVal : newVal + (mHour >= 12 ? 12 : 0);
        } else if (picker == mAmPmPicker) {
            hour = mHour % 12 + (newVal == 1 ? 12 : 0);
        } else if (picker == mMinutePicker) {
            minute = newVal * mMinuteSpan;
        }
        if (hour != mHour || minute != mMinute) {
            mHour = hour;
            mMinute = minute;
            notifyTimeChanged();
        }
    }

    private void notifyTimeChanged() {
        if (mOnTimeChangedListener != null) {
            mOnTimeChangedListener.onTimeChanged(this, mHour, mMinute);
        }
    }
}
