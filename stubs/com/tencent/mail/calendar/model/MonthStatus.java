package com.tencent.mail.calendar.model;

import java.util.Arrays;

/**
 * Stand-in for the calendar UI library's month status: one mark a day of one month, which the
 * month calendar draws under the day numbers. Month is 1..12; index 0 of monthStatus is day 1.
 */
public class MonthStatus {

    public enum Status {
        NONE, OK, EXCEPTION
    }

    public final int year;
    public final int month;
    public final Status[] monthStatus = new Status[31];

    public MonthStatus(int year, int month) {
        this.year = year;
        this.month = month;
        Arrays.fill(monthStatus, Status.NONE);
    }

    public Status getStatus(int day) {
        Status status = day >= 1 && day <= monthStatus.length ? monthStatus[day - 1] : null;
        return status == null ? Status.NONE : status;
    }
}
