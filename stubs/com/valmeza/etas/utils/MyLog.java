package com.valmeza.etas.utils;

import android.util.Log;

public class MyLog {
    private static final String TAG = "etas";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
