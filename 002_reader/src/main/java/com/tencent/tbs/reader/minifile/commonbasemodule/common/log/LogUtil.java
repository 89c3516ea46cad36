package com.tencent.tbs.reader.minifile.commonbasemodule.common.log;

import android.util.Log;

/**
 * Log helper of the reader's base module, writing to the Android log.
 */
public class LogUtil {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
