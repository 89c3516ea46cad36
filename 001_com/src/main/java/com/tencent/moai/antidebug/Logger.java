package com.tencent.moai.antidebug;

/**
 * Where the anti-debug check reports: its log lines, and the exit it is about to make.
 */
public class Logger {

    public interface ILogger {
        void log(int level, String tag, String msg);

        /** Called just before the process ends because a debugger was found. */
        void onExit(int code);
    }

    private static ILogger sLogger;
    private static int sMinLevel;

    static void set(ILogger logger, int minLevel) {
        sLogger = logger;
        sMinLevel = minLevel;
    }

    static void log(int level, String tag, String msg) {
        ILogger logger = sLogger;
        if (logger != null && level >= sMinLevel) {
            logger.log(level, tag, msg);
        }
    }

    static void exit(int code) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.onExit(code);
        }
    }
}
