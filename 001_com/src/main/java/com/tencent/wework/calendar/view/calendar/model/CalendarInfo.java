/*
 * Describes one calendar page: its year, 1-based month, day list, number of week rows and
 * start-day setting. mWeek is set only by the week-page constructor.
 */
package com.tencent.wework.calendar.view.calendar.model;

import java.util.ArrayList;

public class CalendarInfo
{
    /**
     * May be null until setDays runs; getDays returns this same list, not a copy.
     */
    private ArrayList<CalendarDayInfo> mDays;
    private int mYear;
    private int mMonth;
    /**
     * Seven-day block index within the month, as computed by
     * CalendarDataManager.getWeekCalendarInfo; stays 0 for month pages.
     */
    private int mWeek;
    private int mWeekCount;
    private boolean mStartFromMonday;

    public CalendarInfo(int year, int month,int week, ArrayList<CalendarDayInfo> days, int weekCount, boolean startFromMonday){
        this.mYear = year;
        this.mMonth = month;
        this.mDays = days;
        this.mWeek = week;
        this.mWeekCount = weekCount;
        this.mStartFromMonday = startFromMonday;
    }

    public CalendarInfo(int year, int month, ArrayList<CalendarDayInfo> days, int weekCount, boolean startFromMonday){
        this.mYear = year;
        this.mMonth = month;
        this.mDays = days;
        this.mWeekCount = weekCount;
        this.mStartFromMonday = startFromMonday;
    }

    /**
     * Stores only the start-day flag; year, month, week and week count stay 0 and days stays null
     * until the setters run.
     */
    public CalendarInfo(int year, int month, boolean startFromMonday){
        this.mStartFromMonday = startFromMonday;
    }

    public void setYear(int year) {
        this.mYear = year;
    }

    public int getYear() {
        return mYear;
    }

    public void setMonth(int month) {
        this.mMonth = month;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getWeek() {
        return mWeek;
    }

    public void setWeek(int week) {
        this.mWeek = week;
    }

    public void setWeekCount(int weekCount) {
        this.mWeekCount = weekCount;
    }

    public int getWeekCount() {
        return mWeekCount;
    }

    public void setDays(ArrayList<CalendarDayInfo> days) {
        this.mDays = days;
    }

    public ArrayList<CalendarDayInfo> getDays() {
        return mDays;
    }

    public boolean isStartFromMonday() {
        return mStartFromMonday;
    }
}
