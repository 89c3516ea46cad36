/*
 * Builds the day lists behind a calendar month page or week page, plus the date helpers they use.
 * Each builder turns a Calendar into a CalendarInfo with one CalendarDayInfo per shown day. Each
 * day's day-of-week is a 0-6 column counted from Sunday or Monday, as getFirstDayOfWeek defines
 * it. Every day passes through a CalendarDayInfoTransformer, and whatever it returns is what goes
 * into the list. When needCloneCal is false, the caller's Calendar is moved in place.
 */
package com.tencent.wework.calendar.view.calendar.model;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarDataManager
{
    /**
     * Hook that may alter or replace each generated day; it also receives the year and 1-based
     * month being built.
     */
    public static interface CalendarDayInfoTransformer
    {
        CalendarDayInfo apply(CalendarDayInfo info, int year, int month);
    }

    public static final CalendarDayInfoTransformer DEFAULT_CALENDAR_DAY_INFO_TRANSFORMER = new CalendarDayInfoTransformer() {
        @Override
        public CalendarDayInfo apply(CalendarDayInfo info, int year, int month) {
            return info;
        }
    };

    /**
     * Lists only the month's own days, with no padding from neighbouring months; the leading gap
     * is carried by the first day's column.
     */
    public static CalendarInfo getMonthCalendarInfo(Calendar cal, boolean startFromMonday, boolean needCloneCal,
            final CalendarDayInfoTransformer calendarDayInfoTransformer) {
        CalendarDayInfoTransformer infoTransformer =
                calendarDayInfoTransformer != null ? calendarDayInfoTransformer : DEFAULT_CALENDAR_DAY_INFO_TRANSFORMER;

        Calendar calendar = cal;
        if (needCloneCal) {
            calendar = (Calendar) cal.clone();
        }
        // Moving to the 1st makes the column computed next belong to the month's first day;
        // without cloning, this changes the caller's date.
        calendar.set(Calendar.DATE, 1);

        int startDayOfWeek = getFirstDayOfWeek(calendar, startFromMonday);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int week = startDayOfWeek;
        ArrayList<CalendarDayInfo> dayInfos = new ArrayList<>();
        int days = getDaysOfMonth(isLeapYear(year), month);
        // Rows needed for the leading gap plus the days, rounded up: a 31-day month whose 1st is
        // in column 5 needs ceil(36 / 7) = 6 rows.
        int weekCount = (int) Math.ceil((startDayOfWeek + days) * 1.0 / 7);
        CalendarInfo calendarInfo = new CalendarInfo(year, month, dayInfos, weekCount, startFromMonday);
        for (int i = 1; i <= days; i++) {
            CalendarDayInfo calendarDayInfo = new CalendarDayInfo(i, month, year, week, startFromMonday);
            dayInfos.add(infoTransformer.apply(calendarDayInfo, year, month));
            week++;
            week = week % 7;
        }
        calendarInfo.setDays(dayInfos);
        return calendarInfo;
    }

    /**
     * Returns the seven days of the row holding the given date, crossing into the next month when
     * the row runs past its end.
     */
    public static CalendarInfo getWeekCalendarInfo(Calendar cal, boolean startFromMonday, boolean needCloneCal,
            CalendarDayInfoTransformer calendarDayInfoTransformer) {
        CalendarDayInfoTransformer infoTransformer =
                calendarDayInfoTransformer != null ? calendarDayInfoTransformer : DEFAULT_CALENDAR_DAY_INFO_TRANSFORMER;

        Calendar todayInfo = cal;
        if (needCloneCal) {
            todayInfo = (Calendar) cal.clone();
        }
        int year = todayInfo.get(Calendar.YEAR);
        int month = todayInfo.get(Calendar.MONTH) + 1;
        int day = todayInfo.get(Calendar.DATE);
        // Counts plain seven-day blocks from the 1st, not calendar rows: the 15th gives (15 - 1) /
        // 7 + 1 = 3.
        int week = (day - 1) / 7 + 1;
        int startDayOfWeek = getFirstDayOfWeek(cal, startFromMonday);
        CalendarInfo calendarInfo = new CalendarInfo(year, month, week, null, 1, startFromMonday);
        // Steps back by the date's column to the row's first day, which may fall in the previous
        // month or year; month and year are re-read from it below.
        todayInfo.add(Calendar.DATE, -startDayOfWeek);

        ArrayList<CalendarDayInfo> dayInfos = new ArrayList<>();
        day = todayInfo.get(Calendar.DATE);
        // leap year of the original date, month/year of the first day of the week
        boolean leapYear = isLeapYear(year);
        month = todayInfo.get(Calendar.MONTH) + 1;
        year = todayInfo.get(Calendar.YEAR);
        int days = getDaysOfMonth(leapYear, month);
        for (int i = 0; i < 7; i++) {
            // Past the end of the starting month, the day restarts at 1 and the Calendar advances
            // one month to give the new month and year. For a row starting on the 29th of a 31-day
            // month, columns 0-2 get 29, 30 and 31, and column 3 gets the 1st. A seven-day row
            // crosses a month end at most once, so days is not recomputed.
            if (day > days) {
                day = 1;
                todayInfo.add(Calendar.MONTH, 1);
                year = todayInfo.get(Calendar.YEAR);
                month = todayInfo.get(Calendar.MONTH) + 1;
                CalendarDayInfo calendarDayInfo = new CalendarDayInfo(day, month, year, i, startFromMonday);
                dayInfos.add(infoTransformer.apply(calendarDayInfo, year, month));
            } else {
                CalendarDayInfo calendarDayInfo = new CalendarDayInfo(day, month, year, i, startFromMonday);
                dayInfos.add(infoTransformer.apply(calendarDayInfo, year, month));
            }
            day++;
        }
        calendarInfo.setDays(dayInfos);
        return calendarInfo;
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and becomes a 0-6 column; with Monday
     * first, Monday is 0 and Sunday wraps from -1 to 6.
     */
    public static int getFirstDayOfWeek(Calendar cal, boolean startFromMonday) {
        int startDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (startFromMonday) {
            startDayOfWeek--;
            if (startDayOfWeek < 0) {
                startDayOfWeek += 7;
            }
        }
        return startDayOfWeek;
    }

    /**
     * Gregorian rule: 2000 and 2024 are leap years, 1900 is not.
     */
    public static boolean isLeapYear(int year) {
        if ((year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Signed month count from b to a; a in March and b in November of the year before give 1 * 12
     * + (2 - 10) = 4.
     */
    public static int getDiffMonths(Calendar a, Calendar b) {
        return (a.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + (a.get(Calendar.MONTH) - b.get(Calendar.MONTH));
    }

    /**
     * Same row count as getMonthCalendarInfo but always with Sunday in column 0, so a Monday-first
     * layout can need one row more or fewer.
     */
    public static int getWeekCountOfMonth(Calendar cal, boolean needCloneCal) {
        Calendar calendar = cal;
        if(needCloneCal){
            calendar = (Calendar) cal.clone();
        }
        calendar.set(Calendar.DATE, 1);

        int startDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int days = getDaysOfMonth(isLeapYear(year), month);
        return (int) Math.ceil((startDayOfWeek + days) * 1.0 / 7);
    }

    /**
     * Month is 1-based; any value outside 1-12 falls to the default and gives 31.
     */
    public static int getDaysOfMonth(boolean isLeapYear, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;

            case 4:
            case 6:
            case 9:
            case 11:
                return 30;

            case 2:
                return isLeapYear ? 29 : 28;

            default:
                return 31;
        }
    }
}
