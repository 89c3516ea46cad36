package com.tencent.pb.pblib.xlog;

/**
 * Front of the native log switch: whether the network library also logs to the console.
 */
public class LogLogicJni {
    public static native void setConsoleLogOpen(boolean isOpen);
}
