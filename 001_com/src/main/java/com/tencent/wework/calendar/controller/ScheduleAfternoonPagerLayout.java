package com.tencent.wework.calendar.controller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The afternoon page of the followed people's week schedule; CalendarWeekContainer hands it the
 * afternoon events.
 */
public class ScheduleAfternoonPagerLayout extends ScheduleWeekPagerLayout {

    public ScheduleAfternoonPagerLayout(Context context) {
        super(context);
    }

    public ScheduleAfternoonPagerLayout(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
