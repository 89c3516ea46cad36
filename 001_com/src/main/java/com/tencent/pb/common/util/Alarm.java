package com.tencent.pb.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.SparseArray;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.logic.AppStateManager;

/**
 * One-shot wake-up alarms for the native core: start sets an alarm under its request code, and
 * when it goes off the core is told through AppStateManager.OnAlarm with the same code. A second
 * start under one code replaces the first.
 */
public class Alarm extends BroadcastReceiver {
    private static final String TAG = "Alarm";
    private static final String ACTION = "ALARM_ACTION(" + Process.myPid() + ")";
    private static final String KEY_ID = "ID";

    private static final SparseArray<AlarmItem> sAlarms = new SparseArray<>();
    private static Alarm sReceiver;

    public static boolean start(int id, int afterMs, Context context) {
        if (context == null || afterMs < 0) {
            Log.w(TAG, "start bad args id: ", id, " afterMs: ", afterMs);
            return false;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return false;
        }
        synchronized (sAlarms) {
            if (sReceiver == null) {
                sReceiver = new Alarm();
                IntentFilter filter = new IntentFilter(ACTION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Only the alarms of this app, which it sends itself, reach the receiver.
                    context.getApplicationContext().registerReceiver(sReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.getApplicationContext().registerReceiver(sReceiver, filter);
                }
            }
            cancel(id, alarmManager);
            long triggerAtTime = SystemClock.elapsedRealtime() + afterMs;
            Intent intent = new Intent(ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra(KEY_ID, id);
            PendingIntent sender = PendingIntent.getBroadcast(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, sender);
            sAlarms.put(id, new AlarmItem(sender, triggerAtTime));
        }
        Log.d(TAG, "start id: ", id, " afterMs: ", afterMs);
        return true;
    }

    public static boolean stop(int id, Context context) {
        if (context == null) {
            return false;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return false;
        }
        synchronized (sAlarms) {
            return cancel(id, alarmManager);
        }
    }

    private static boolean cancel(int id, AlarmManager alarmManager) {
        AlarmItem item = sAlarms.get(id);
        if (item == null) {
            return false;
        }
        sAlarms.remove(id);
        alarmManager.cancel(item.mIntent);
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        int id = intent.getIntExtra(KEY_ID, -1);
        synchronized (sAlarms) {
            if (sAlarms.get(id) == null) {
                // Stopped after it was already on its way.
                return;
            }
            sAlarms.remove(id);
        }
        Log.d(TAG, "onReceive id: ", id);
        AppStateManager.OnAlarm(id);
    }
}
