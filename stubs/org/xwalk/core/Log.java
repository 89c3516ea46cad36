package org.xwalk.core;

/**
 * Stand-in for the XWalk browser core's log; writes to the Android log.
 */
public class Log {

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
