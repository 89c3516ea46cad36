package com.tencent.common.utils;

import android.util.Log;

/**
 * Stand-in for the browser host's log helper; writes to the Android log.
 */
public class LogUtils {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
