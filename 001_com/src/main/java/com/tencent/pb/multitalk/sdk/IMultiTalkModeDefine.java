/*
 * Talk modes numbered from zero: default, seize-mic and live, for use with setMultiTalkMode.
 */
package com.tencent.pb.multitalk.sdk;

public interface IMultiTalkModeDefine {
    public static final int MULTITALK_MODE_DEFAULT = 0;
    public static final int MULTITALK_MODE_SEIZE_MIC = 1;
    public static final int MULTITALK_MODE_LIVE    = 2;
}
