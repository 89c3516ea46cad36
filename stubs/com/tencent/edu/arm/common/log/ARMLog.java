package com.tencent.edu.arm.common.log;

import android.util.Log;

/**
 * Stand-in for the screen-casting library's log, on Android's log; the message is a format applied
 * to the arguments.
 */
public class ARMLog {

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }
}
