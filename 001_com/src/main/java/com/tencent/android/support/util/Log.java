/*
 * A static logging facade that formats messages and hands them to a replaceable LogProxy, which by
 * default writes to android.util.Log. The v to e helpers use priorities 2 to 6, the values of
 * android.util.Log VERBOSE to ERROR.
 */
package com.tencent.android.support.util;

import com.google.common.base.Joiner;

public class Log {
    private static LogProxy sLogger;

    static {
        // android.util.Log is written in full because this class's own name shadows it.
        sLogger = new LogProxy() {
            @Override
            public int printf(int priority, String tag, String format, Object... args) {
                return android.util.Log.println(priority, tag, String.format(format, args));
            }

            @Override
            public int println(int priority, String tag, String msg) {
                return android.util.Log.println(priority, tag, msg);
            }
        };
    }

    public static void setLogger(LogProxy logger) {
        // The logger must not be null; every later call goes straight to it.
        sLogger = logger;
    }

    public static int v(String tag, Object... msg) {
        return println(2, tag, msg);
    }

    public static int d(String tag, Object... msg) {
        return println(3, tag, msg);
    }

    public static int i(String tag, Object... msg) {
        return println(4, tag, msg);
    }

    public static int w(String tag, Object... msg) {
        return println(5, tag, msg);
    }

    public static int e(String tag, Object... msg) {
        return println(6, tag, msg);
    }

    public static int printf(int priority, String tag, String format, Object... args) {
        return sLogger.printf(priority, tag, format, args);
    }

    public static int println(int priority, String tag, Object... args) {
        //将exceptions都转换成stacktrace
        for (int i = 0; i < args.length; ++i) {
            if (args[i] instanceof Throwable) {
                // Throwables are replaced in the args array itself, so an array a caller passes
                // explicitly is changed too.
                args[i] = android.util.Log.getStackTraceString((Throwable) args[i]);
            }
        }
        // Arguments are joined by single spaces with nulls written as [null]: e("T", "failed",
        // null) logs failed [null].
        return sLogger.println(priority, tag, Joiner.on(' ').useForNull("[null]").join(args));
    }

    public interface LogProxy {
        int printf(int priority, String tag, String format, Object... args);
        int println(int priority, String tag, String msg);
    }
}
