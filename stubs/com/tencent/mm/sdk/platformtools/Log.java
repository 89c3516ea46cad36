// Stand-in for the mini-program runtime's log facade: formats printf-style messages and writes them to android.util.Log,
// from the level set with setLevel up (verbose 0, debug 1, info 2, warning 3, error 4).
package com.tencent.mm.sdk.platformtools;

public final class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    private static volatile int sLevel = LEVEL_INFO;

    private Log() {
    }

    /** The lowest level written from now on; there is no native log here, so jni changes nothing. */
    public static void setLevel(int level, boolean jni) {
        sLevel = level;
    }


    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            StringBuilder builder = new StringBuilder(format);
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
            return builder.toString();
        }
    }

    public static void v(String tag, String format, Object... args) {
        if (sLevel <= LEVEL_VERBOSE) {
            android.util.Log.v(tag, format(format, args));
        }
    }

    public static void d(String tag, String format, Object... args) {
        if (sLevel <= LEVEL_DEBUG) {
            android.util.Log.d(tag, format(format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (sLevel <= LEVEL_INFO) {
            android.util.Log.i(tag, format(format, args));
        }
    }

    public static void w(String tag, String format, Object... args) {
        if (sLevel <= LEVEL_WARNING) {
            android.util.Log.w(tag, format(format, args));
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (sLevel <= LEVEL_ERROR) {
            android.util.Log.e(tag, format(format, args));
        }
    }

    public static void printErrStackTrace(String tag, Throwable throwable, String format, Object... args) {
        android.util.Log.e(tag, format(format, args), throwable);
    }
}
