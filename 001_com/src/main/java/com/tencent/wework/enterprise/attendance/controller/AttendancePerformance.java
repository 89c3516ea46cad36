/*
 * Times several attendance steps with static stopwatch pairs. Each start method stores the current
 * wall-clock time in its own static field, and the matching end method logs and returns the
 * elapsed milliseconds, then resets the field to 0. An end call with no pending start, or a second
 * end after the first, returns NO_VALID_VALUE. The fields are static, so each step allows one
 * measurement in flight and a repeated start restarts it; e.g. a start at 1000 ms and an end at
 * 1250 ms return 250, and an immediate second end returns -1.
 */
package com.tencent.wework.enterprise.attendance.controller;

import com.tencent.wework.common.utils.WwLog;

public class AttendancePerformance {
    private static final String LOG_TAG = "AttendancePerformance:kross";
    /**
     * Sentinel returned by each end method when its step has no pending start.
     */
    public static final long NO_VALID_VALUE = -1;
    /**
     * 0 means no measurement is pending; the end method tests against it.
     */
    private static long startManageInfoTime = 0l;
    public static void startManageInfo() {
        startManageInfoTime = System.currentTimeMillis();
    }

    /**
     * Resets the field before returning, so a repeated end yields NO_VALID_VALUE instead of a time
     * that keeps growing.
     */
    public static long endManageInfo() {
        if (startManageInfoTime != 0) {
            final long cost = System.currentTimeMillis() - startManageInfoTime;
            startManageInfoTime = 0;
            WwLog.i(LOG_TAG, "endManageInfo", cost);
            return cost;
        }
        return NO_VALID_VALUE;
    }

    /**
     * Same pattern as the manage-info pair, with a separate field, so different steps can be timed
     * at once without disturbing each other.
     */
    private static long startRequestTodayRecordTime = 0l;
    public static void startRequestTodayRecord() {
        startRequestTodayRecordTime = System.currentTimeMillis();
    }

    public static long endRequestTodayRecord() {
        if (startRequestTodayRecordTime != 0) {
            final long cost = System.currentTimeMillis() - startRequestTodayRecordTime;
            startRequestTodayRecordTime = 0;
            WwLog.i(LOG_TAG, "endRequestTodayRecord", cost);
            return cost;
        }
        return NO_VALID_VALUE;
    }

    private static long startRequestLocationTime = 0l;
    public static void startRequestLocation() {
        startRequestLocationTime = System.currentTimeMillis();
    }

    public static long endRequestLocation() {
        if (startRequestLocationTime != 0) {
            final long cost = System.currentTimeMillis() - startRequestLocationTime;
            startRequestLocationTime = 0;
            WwLog.i(LOG_TAG, "endRequestLocation", cost);
            return cost;
        }
        return NO_VALID_VALUE;
    }

    private static long startCheckExceptionTime = 0l;
    public static void startCheckException() {
        startCheckExceptionTime = System.currentTimeMillis();
    }

    public static long endCheckException() {
        if (startCheckExceptionTime != 0) {
            final long cost = System.currentTimeMillis() - startCheckExceptionTime;
            startCheckExceptionTime = 0;
            WwLog.i(LOG_TAG, "endCheckException", cost);
            return cost;
        }
        return NO_VALID_VALUE;
    }

    private static long startCreateAttendanceTime = 0l;
    public static void startCreateAttendance() {
        startCreateAttendanceTime = System.currentTimeMillis();
    }

    public static long endCreateAttendance() {
        if (startCreateAttendanceTime != 0) {
            final long cost = System.currentTimeMillis() - startCreateAttendanceTime;
            startCreateAttendanceTime = 0;
            WwLog.i(LOG_TAG, "endCreateAttendance", cost);
            return cost;
        }
        return NO_VALID_VALUE;
    }

    private static long startRequestNextScheduleTime = 0l;
    public static void startRequestNextSchedule() {
        startRequestNextScheduleTime = System.currentTimeMillis();
    }

    public static long endRequestNextSchedule() {
        if (startRequestNextScheduleTime != 0) {
            final long cost = System.currentTimeMillis() - startRequestNextScheduleTime;
            startRequestNextScheduleTime = 0;
            WwLog.i(LOG_TAG, "endRequestNextSchedule", cost);
            return cost;
        }
        return NO_VALID_VALUE;
    }


    /**
     * Pairs startClickBtn_checkException with endClickBtn_checkException, even though the field
     * name differs from the method names.
     */
    private static long startClickBtnToCheckExceptionTime = 0l;
    public static void startClickBtn_checkException() {
        startClickBtnToCheckExceptionTime = System.currentTimeMillis();
    }

    public static long endClickBtn_checkException() {
        if (startClickBtnToCheckExceptionTime != 0) {
            final long cost = System.currentTimeMillis() - startClickBtnToCheckExceptionTime;
            startClickBtnToCheckExceptionTime = 0;
            WwLog.i(LOG_TAG, "endClickBtn_checkException", cost);
            return cost;
        }
        return NO_VALID_VALUE;
    }

    private static long startAttendanceActivity2Time = 0l;
    public static void startAttendanceActivity2() {
        startAttendanceActivity2Time = System.currentTimeMillis();
    }

    public static long endAttendanceActivity2() {
        if (startAttendanceActivity2Time != 0) {
            final long cost = System.currentTimeMillis() - startAttendanceActivity2Time;
            startAttendanceActivity2Time = 0;
            WwLog.i(LOG_TAG, "endAttendanceActivity2", cost);
            return cost;
        }
        return NO_VALID_VALUE;
    }

    /**
     * Each pair owns exactly one field, so starting one step never resets another step's pending
     * measurement.
     */
    private static long startClickButton_CreateAttendanceTime = 0l;
    public static void startClickButton_CreateAttendance() {
        startClickButton_CreateAttendanceTime = System.currentTimeMillis();
    }

    public static long endClickButton_CreateAttendance() {
        if (startClickButton_CreateAttendanceTime != 0) {
            final long cost = System.currentTimeMillis() - startClickButton_CreateAttendanceTime;
            startClickButton_CreateAttendanceTime = 0;
            WwLog.i(LOG_TAG, "endClickButton_CreateAttendance", cost);
            return cost;
        }
        return NO_VALID_VALUE;
    }
}
