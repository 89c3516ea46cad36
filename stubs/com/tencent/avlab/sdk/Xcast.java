package com.tencent.avlab.sdk;

/**
 * Stand-in for the screen-cast engine (a native engine that is not available here). It lists no
 * device, so a property holds an empty variant, and setting a property fails.
 */
public class Xcast {
    private static final int ERROR_NOT_AVAILABLE = -1;

    public static XcastVariant getProperty(String key) {
        return new XcastVariant();
    }

    public static int setProperty(String key, XcastVariant value) {
        return ERROR_NOT_AVAILABLE;
    }

    public static String errMsg() {
        return "cast engine not available";
    }
}
