/*
 * Defines the integer log priority codes 0 to 6 that C2Java switches on, and logs C2Java's class
 * name when this class is initialized.
 */
package com.tencent.pbc.log;

import com.tencent.wework.common.utils.WwLog;

public class MMNativeLogJni {
    static {
        WwLog.log(2, "MMNativeLogJni", C2Java.class.toString());
    }

    public static final int ELevelVerbose = 0;
    public static final int ELevelDebug = 1;
    public static final int ELevelInfo = 2;
    public static final int ELevelWarn = 3;
    public static final int ELevelError = 4;
    public static final int ELevelFatal = 5;
    public static final int ELevelNone = 6;
    /**
     * ELevelAll shares 0 with verbose, the lowest priority.
     */
    public static final int ELevelAll = ELevelVerbose;
}
