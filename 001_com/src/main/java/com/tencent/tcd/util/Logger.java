package com.tencent.tcd.util;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sdk's loggers by tag; each writes to the Android log.
 */
public class Logger {

    private static final String DEFAULT_TAG = "TCD";
    private static final Map<String, Logger> LOGGERS = new ConcurrentHashMap<>();

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        Logger logger = LOGGERS.get(tag);
        if (logger == null) {
            logger = new Logger(tag);
            LOGGERS.put(tag, logger);
        }
        return logger;
    }

    public static Logger withTag(String tag) {
        return getLogger(tag);
    }

    public static Logger getDefault() {
        return getLogger(DEFAULT_TAG);
    }

    public static Logger getInstance() {
        return getDefault();
    }

    public static void log(String tag, String message) {
        getLogger(tag).log((Object) message);
    }

    public static void log(String message) {
        getDefault().log((Object) message);
    }

    public static void logFormat(String format, Object... args) {
        getDefault().log(format, args);
    }

    public void log(Object message) {
        Log.i(tag, String.valueOf(message));
    }

    /**
     * Formats with String.format when arguments are given.
     */
    public void log(String format, Object... args) {
        Log.i(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
