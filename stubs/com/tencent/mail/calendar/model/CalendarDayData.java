package com.tencent.mail.calendar.model;

/**
 * Stand-in for the calendar UI library's day cell data: the date of one cell of the month
 * calendar (month 1..12) with its status mark.
 */
public class CalendarDayData {

    private final int mYear;
    private final int mMonth;
    private final int mDay;
    private final MonthStatus.Status mStatus;

    public CalendarDayData(int year, int month, int day, MonthStatus.Status status) {
        mYear = year;
        mMonth = month;
        mDay = day;
        mStatus = status;
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    public MonthStatus.Status getStatus() {
        return mStatus;
    }
}
