package com.tencent.tbs.reader.minifile.miniqb.debug;

import android.util.Log;

/**
 * Debug reports of the mini reader: numbered codes and error codes with a formatted detail, also
 * written to the file log.
 */
public class DebugLog {

    private static final String TAG = "MiniQbDebug";

    public static void report(int code, String detail) {
        Log.i(TAG, "report " + code + (detail == null ? "" : ": " + detail));
        FileLogger.log(TAG, "report %d %s", code, detail);
    }

    public static void reportError(int code, String format, Object... args) {
        String detail = String.format(format, args);
        Log.e(TAG, "error " + code + ": " + detail);
        FileLogger.log(TAG, "error %d %s", code, detail);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * level is the one-letter module mark and id the module number, both put before the message.
     */
    public static void log(char level, int id, String format, Object[] args) {
        String message = String.format(format, args);
        Log.d(TAG, "[" + level + id + "] " + message);
    }

    public static void logTrace(String trace) {
        Log.d(TAG, trace);
        FileLogger.log(TAG, "%s", trace);
    }
}
