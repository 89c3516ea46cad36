/*
 * Month form of the calendar layout: the weekday header from CalendarBaseLayout above a
 * CalendarMonthPager.
 */
package com.tencent.wework.calendar.view.calendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wework.calendar.view.calendar.pager.CalendarMonthPager;

public class CalendarMonthLayout extends CalendarBaseLayout<CalendarMonthPager> {
    public CalendarMonthLayout(@NonNull Context context) {
        super(context);
    }

    public CalendarMonthLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    protected CalendarMonthPager onCreatePager() {
        // This runs inside the base constructor, before this class's fields are initialized, and
        // it needs only getContext.
        return new CalendarMonthPager(getContext());
    }
}
