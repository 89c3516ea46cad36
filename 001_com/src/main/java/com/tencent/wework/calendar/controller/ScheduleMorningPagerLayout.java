package com.tencent.wework.calendar.controller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The morning page of the followed people's week schedule; CalendarWeekContainer hands it the
 * morning events.
 */
public class ScheduleMorningPagerLayout extends ScheduleWeekPagerLayout {

    public ScheduleMorningPagerLayout(Context context) {
        super(context);
    }

    public ScheduleMorningPagerLayout(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
