package com.garsadex.sdk.utils;

import android.util.Log;

/**
 * Stand-in for the VPN SDK's log, on Android's log.
 */
public class SFLogN {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
