package com.tencent.wework.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

/** Alarms of the scheduled jobs, on the elapsed-time clock so they survive clock changes. */
public final class WwAlarmManager {
    private static final String TAG = "WwAlarmManager";

    private WwAlarmManager() {
    }

    /**
     * Sets one alarm that may fire somewhat later than asked (the system batches inexact alarms
     * to save power) and wakes the device. A new alarm with the same pending intent replaces it.
     *
     * @param delayMs how long from now
     */
    public static void registerSingleInexactlyAlarm(long delayMs, PendingIntent operation) {
        AlarmManager manager = (AlarmManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.ALARM_SERVICE);
        if (manager == null || operation == null) {
            return;
        }
        try {
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + Math.max(0, delayMs), operation);
        } catch (RuntimeException e) {
            WwLog.w(TAG, "registerSingleInexactlyAlarm failed", e);
        }
    }

    public static void cancel(PendingIntent operation) {
        AlarmManager manager = (AlarmManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.ALARM_SERVICE);
        if (manager != null && operation != null) {
            manager.cancel(operation);
        }
    }
}
