package org.wwchromium.base;

import java.util.IllegalFormatException;

/**
 * Stand-in for the browser-core base library's log; messages are format templates for the
 * arguments and go to the Android log.
 */
public class Log {

    public static void d(String tag, String message, Object... args) {
        android.util.Log.d(tag, format(message, args));
    }

    public static void w(String tag, String message, Object... args) {
        android.util.Log.w(tag, format(message, args));
    }

    private static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (IllegalFormatException e) {
            return message;
        }
    }
}
