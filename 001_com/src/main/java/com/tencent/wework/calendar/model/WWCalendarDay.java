/*
 * Calendar date as three public ints; equals and hashCode both use year, month and day, so equal
 * dates act as the same hash key.
 */
package com.tencent.wework.calendar.model;

public class WWCalendarDay {
    public int year;
    public int month;
    public int day;

    @Override
    public boolean equals(Object o) {
        if (o instanceof WWCalendarDay) {
            WWCalendarDay myDay = (WWCalendarDay) o;
            return myDay.year == this.year &&
                    myDay.month == this.month &&
                    myDay.day == this.day;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Integer's hash is the value itself, so this is the plain sum, e.g. 2024+2+1=2027.
        return Integer.valueOf(year).hashCode() + Integer.valueOf(month).hashCode() + Integer.valueOf(day).hashCode();
    }
}
