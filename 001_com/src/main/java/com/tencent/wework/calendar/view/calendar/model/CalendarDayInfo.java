/*
 * Holds one calendar cell: its date, its 0-6 column in the week row, the row's start-day setting,
 * optional per-day extra data and a schedule flag.
 */
package com.tencent.wework.calendar.view.calendar.model;

import android.os.Bundle;

public class CalendarDayInfo
{
    private int mDay;
    private int mMonth;
    /**
     * Column index, not Calendar.DAY_OF_WEEK; its meaning depends on mStartFromMonday.
     */
    private int mDayOfWeek;
    private int mYear;
    private boolean mStartFromMonday;
    /**
     * Arbitrary per-day data; null until setExtraInfo is called.
     */
    private Bundle mExtraInfo;

    private boolean existSchedule;

    /**
     * Month is 1-based when built by CalendarDataManager; no range is checked here.
     */
    public CalendarDayInfo(int day, int month, int year, int dayOfWeek, boolean isStartFromMonday){
        this.mDay = day;
        this.mMonth = month;
        this.mDayOfWeek = dayOfWeek;
        this.mYear = year;
        this.mStartFromMonday = isStartFromMonday;
    }

    public void setMonth(int month) {
        this.mMonth = month;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setYear(int year) {
        this.mYear = year;
    }

    public int getYear() {
        return mYear;
    }

    public void setDay(int day) {
        this.mDay = day;
    }

    public int getDay() {
        return mDay;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.mDayOfWeek = dayOfWeek;
    }

    public int getDayOfWeek() {
        return mDayOfWeek;
    }

    public boolean isStartFromMonday() {
        return mStartFromMonday;
    }

    public void setStartFromMonday(boolean startFromMonday) {
        this.mStartFromMonday = startFromMonday;
    }

    /**
     * Turns the column back into a weekday: Monday-first columns 5 and 6, and Sunday-first columns
     * 6 and 0, are Saturday and Sunday.
     */
    public boolean isWeekend(){
        int weekDay = mDayOfWeek + 1;
        boolean weekend = false;
        if(isStartFromMonday()){
            weekend = weekDay == 6 || weekDay == 7;
        } else{
            weekend = weekDay == 7 || weekDay == 1;
        }
        return weekend;
    }

    public void setExtraInfo(Bundle extraInfo){
        mExtraInfo = extraInfo;
    }

    public Bundle getExtraInfo(){
        return mExtraInfo;
    }

    public boolean isExistSchedule() {
        return existSchedule;
    }

    public void setExistSchedule(boolean existSchedule) {
        this.existSchedule = existSchedule;
    }
}
