package com.valmeza.etas.utils;

import android.util.Log;

/**
 * Stand-in for the device-authentication SDK's log, on Android's log.
 */
public class MyLog {
    private static final String TAG = "etas";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
