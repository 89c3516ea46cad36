package com.tencent.feedback.anr;

import android.content.Context;

/**
 * Stand-in for the crash-report SDK's ANR monitor; it watches nothing.
 */
public class ANRReport {

    public static void startANRMonitor(Context context) {
    }
}
