package com.tencent.tbs.reader.minifile.miniqb.basemodule.utils;

import android.util.Log;

/**
 * Info log of the mini reader's file module.
 */
public class MiniQbLog {

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }
}
