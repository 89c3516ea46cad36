package com.tencent.wecall.voip.utils;

/**
 * Other per-model settings from the server; -1 means not given.
 */
public class CommonInfo {
    /** 1 when Bluetooth SCO must be switched off too when playing stops. */
    public int htcvoicemode;
    /** How the proximity sensor is to be read. */
    public int proximityTriggle;
    /** How long a call waits when it turns into a phone call, in seconds. */
    public int transToPstnPauseTimeInSeconds;

    public CommonInfo() {
        reset();
    }

    public void reset() {
        htcvoicemode = -1;
        proximityTriggle = -1;
        transToPstnPauseTimeInSeconds = -1;
    }
}
