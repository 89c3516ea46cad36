package com.tencent.youtu.sdkkitframework.common;

/**
 * Stand-in for the face liveness SDK's logger; keeps the log level.
 */
public class YtLogger {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
