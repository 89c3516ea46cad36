/*
 * Static facade that forwards each log call to a single ILog installed through setLog. Until one
 * is set, or after setting null, every call is silently dropped. The sink is one static field, so
 * whichever setLog ran last applies across the whole process.
 */
package com.google.android.exoplayer2.log;

public class Logger {

    public static boolean DEBUG = true;

    private static ILog mILog;

    public static void setLog(ILog log) {
        mILog = log;
    }

    public static void v(String tag, String s, Object... obj) {
        if (mILog != null) {
            mILog.v(tag, s, obj);
        }
    }

    public static void i(String tag, String s, Object... obj) {
        if (mILog != null) {
            mILog.i(tag, s, obj);
        }
    }

    public static void w(String tag, String s, Object... obj) {
        if (mILog != null) {
            mILog.w(tag, s, obj);
        }
    }

    public static void d(String tag, String s, Object... obj) {
        if (mILog != null) {
            mILog.d(tag, s, obj);
        }
    }

    public static void e(String tag, String s, Object... obj) {
        if (mILog != null) {
            mILog.e(tag, s, obj);
        }
    }

    public static void printErrStackTrace(String tag, Throwable e, String s, Object... obj) {
        if (mILog != null) {
            mILog.printErrStackTrace(tag, e, s, obj);
        }
    }

}
