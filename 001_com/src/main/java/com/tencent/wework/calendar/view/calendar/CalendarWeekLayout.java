/*
 * Week form of the calendar layout: the weekday header from CalendarBaseLayout above a
 * CalendarWeekPager.
 */
package com.tencent.wework.calendar.view.calendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wework.calendar.view.calendar.pager.CalendarWeekPager;

public class CalendarWeekLayout extends CalendarBaseLayout<CalendarWeekPager> {

    public CalendarWeekLayout(@NonNull Context context) {
        super(context);
    }

    public CalendarWeekLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @NonNull
    @Override
    protected CalendarWeekPager onCreatePager() {
        // Called from the base constructor; it needs only getContext.
        return new CalendarWeekPager(getContext());
    }
}
