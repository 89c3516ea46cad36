/*
 * Wraps a CalendarPickerView in a bottom-sheet dialog. The constructor stores a copy of the start
 * time and the pick type. onCreate builds the picker and passes it the start date, the hour and
 * minute, and the type. The picker's callbacks are forwarded to an optional external listener, and
 * onDone also dismisses the dialog.
 */
package com.tencent.wework.calendar.view.picker;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qmui.widget.dialog.QMUIBottomSheet;

import java.util.Calendar;

/**
 * @desc ：calendar要用的时候直接new一个就行了
 */
public class CalendarPickerDialog extends QMUIBottomSheet implements CalendarPickerView.ActionListener {

    /**
     * 最初时间
     */
    private Calendar mOriginCalendar;

    private
    @CalendarPickerView.PICK_TYPE
    int mPickType = CalendarPickerView.DATE_PICKER_TYPE_DATE_TIME;

    private CalendarPickerView mPickerView;

    private CalendarPickerView.ActionListener mActionListener;


    public CalendarPickerDialog(Context context, Calendar originTime,
                                @CalendarPickerView.PICK_TYPE int pickType) {
        super(context);
        // Cloned so that later changes to the caller's Calendar don't move the start time.
        mOriginCalendar = (Calendar) originTime.clone();
        this.mPickType = pickType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPickerView = new CalendarPickerView(getContext());
        setContentView(mPickerView);
        mPickerView.setActionLister(this);
        mPickerView.setStartPageMonth(mOriginCalendar);
        // Only the hour and minute are taken here; the date comes from setStartPageMonth above.
        mPickerView.setTime(mOriginCalendar.get(Calendar.HOUR_OF_DAY), mOriginCalendar.get(Calendar.MINUTE));
        mPickerView.setDatePickerType(mPickType);
    }

    public void setActionListener(CalendarPickerView.ActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    @Override
    public void onDone(Calendar dateTime) {
        // The dialog is dismissed before the result is forwarded, even when no listener is set.
        dismiss();
        if (mActionListener != null) {
            mActionListener.onDone(dateTime);
        }
    }

    @Override
    public void onTimeChanged(int hourOfDay, int minuteOfHour, Calendar date) {
        if (mActionListener != null) {
            mActionListener.onTimeChanged(hourOfDay, minuteOfHour, date);
        }
    }

    @Override
    public void onSelectDate(int year, int month, int day, Calendar date) {
        if (mActionListener != null) {
            mActionListener.onSelectDate(year, month, day, date);
        }
    }
}
