package com.tencent.tbs.common.beacon;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the browser host's statistics uploader (a report server client); it uploads
 * nothing.
 */
public class X5CoreBeaconUploader {
    private static final X5CoreBeaconUploader INSTANCE = new X5CoreBeaconUploader();

    public static X5CoreBeaconUploader getInstance(Context context) {
        return INSTANCE;
    }

    public void setLogAble(boolean logAble) {
    }

    public void upLoadToBeacon(String eventName, Map<String, String> values) {
    }

    public void userBehaviorStatistics(String behavior) {
    }

    public void userBehaviorStatistics(String behavior, int count, boolean realTime, boolean immediate, String extra) {
    }
}
