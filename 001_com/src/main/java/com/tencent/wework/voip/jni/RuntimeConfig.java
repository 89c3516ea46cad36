/*
 * String constants naming the native libraries used by the voip code.
 */
package com.tencent.wework.voip.jni;

public class RuntimeConfig {
    public static final String SO_VOIPMAIN = "voipMain";
    public static final String SO_XCAST = "xcast";
    public static final String SO_XCASTENGINE = "xcastengine";
    public static final String SO_STLPORT_SHARED = "stlport_shared";
}
