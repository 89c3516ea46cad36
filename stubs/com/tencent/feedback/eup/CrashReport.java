package com.tencent.feedback.eup;

import android.content.Context;

/**
 * Stand-in for the crash-report SDK (a report-server client that is not available here). It
 * collects and uploads nothing; the Java crash test hook still crashes, as the debug menu asks.
 */
public class CrashReport {

    public static void setLogAble(boolean logAble, boolean detailLog) {
    }

    public static void setDeviceId(Context context, String deviceId) {
    }

    public static void initCrashReport(Context context, CrashHandleListener listener, Object uploadHandler,
            boolean isUploadProcess, Object strategy) {
    }

    public static void initNativeCrashReport(Context context, String tombDirectory, boolean logAble) {
    }

    public static void setCrashReportAble(boolean enabled) {
    }

    public static void setNativeCrashReportAble(boolean enabled) {
    }

    public static void testJavaCrash() {
        throw new RuntimeException("crash report test: java crash");
    }

    /** No native crash handler is present here, so there is nothing to test. */
    public static void testNativeCrash() {
    }

    /** No ANR monitor is present here, so there is nothing to test. */
    public static void testANRCrash() {
    }
}
