package com.tencent.pb.pblib.xlog;

/**
 * Front of the native log of the network library: where it writes its log files, and from which
 * level on.
 */
public class Xlog {
    public static native void appenderOpen(String logDir, String namePrefix, int appendMode);

    public static native void setLogLevel(int logLevel);

    public native void appenderClose();
}
