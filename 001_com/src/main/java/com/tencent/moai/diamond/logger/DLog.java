/*
 * Static logging front end that filters messages by a minimum level and forwards them to a
 * replaceable Logger, which by default writes to the Android log and persists nothing. The v, d,
 * i, w and e helpers pass fixed priorities 2 to 6, the values of Log.VERBOSE through Log.ERROR,
 * into println. println drops anything below sLogLevel and returns -1 for it. The level and logger
 * are plain static fields with no synchronization, shared by every caller.
 */
package com.tencent.moai.diamond.logger;

import android.util.Log;

@SuppressWarnings("UnusedDeclaration")
public class DLog {
    /**
     * Fallback logger: log goes to android.util.Log.println and returns its result, while persist
     * stores nothing and returns 0.
     */
    private static final Logger DEFAULT_LOGGER = new Logger() {
        @Override
        public int log(int priority, String tag, String msg) {
            return Log.println(priority, tag, msg);
        }

        @Override
        public int persist(int priority, String tag, String msg) {
            return 0;
        }
    };

    /**
     * Active sink; setLogger(null) resets it to DEFAULT_LOGGER, so it is never null.
     */
    private static Logger sLogger = DEFAULT_LOGGER;

    /**
     * Minimum level that passes; VERBOSE lets everything through, while Log.WARN (5) would drop
     * the v, d and i calls.
     */
    private static int sLogLevel = Log.VERBOSE;

    /**
     * True when level is at or above the threshold; with sLogLevel 4, a level of 3 gives false.
     */
    public static boolean isLoggable(int level) {
        return sLogLevel <= level;
    }

    public static void setLogLevel(int logLvl) {
        sLogLevel = logLvl;
    }

    public static void setLogger(Logger logger) {
        if (logger == null)
            sLogger = DEFAULT_LOGGER;
        else
            sLogger = logger;
    }

    private static int println(int level, String tag, String msg) {
        if (level < sLogLevel)
            return -1;
        return sLogger.log(level, tag, msg);
    }

    /**
     * Filtered messages are neither logged nor persisted; otherwise the message is logged first
     * and persist's result is returned, which is 0 for the default logger.
     */
    private static int printPersist(int level, String tag, String msg) {
        if (level < sLogLevel)
            return -1;
        sLogger.log(level, tag, msg);
        return sLogger.persist(level, tag, msg);
    }

    public static int v(String tag, String msg) {
        return println(2, tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        // The stack trace goes on its own line after the message.
        return println(2, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static int d(String tag, String msg) {
        return println(3, tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return println(3, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static int i(String tag, String msg) {
        return println(4, tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return println(4, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static int w(String tag, String msg) {
        return println(5, tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return println(5, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static int w(String tag, Throwable tr) {
        return println(5, tag, Log.getStackTraceString(tr));
    }

    public static int e(String tag, String msg) {
        return println(6, tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return println(6, tag, msg + '\n' + Log.getStackTraceString(tr));
    }


    /**
     * The caller picks the level here, and it is filtered against sLogLevel the same way.
     */
    public static int persist(int level, String tag, String msg) {
        return printPersist(level, tag, msg);
    }
}
