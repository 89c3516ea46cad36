package com.tencent.wework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.ConnectReceiver;
import com.tencent.wework.timer.WwScheduledJobs;

/**
 * The main process's receiver of system events (network, screen, power, media): each event gives
 * the scheduled jobs a chance to run, marked with where it came from.
 */
public class WwMainReceiver extends BroadcastReceiver {
    private static final String TAG = "WwMainReceiver";
    private static WwMainReceiver sInstance;

    public static synchronized void register() {
        Context context = WwUtil.APPLICATION_CONTEXT;
        if (sInstance != null || context == null) {
            return;
        }
        ConnectReceiver.registerReceiver();
        sInstance = new WwMainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        try {
            context.registerReceiver(sInstance, filter);
            IntentFilter mediaFilter = new IntentFilter();
            mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mediaFilter.addDataScheme("file");
            context.registerReceiver(sInstance, mediaFilter);
        } catch (RuntimeException e) {
            WwLog.w(TAG, "register", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        WwScheduledJobs.FromType from;
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                from = WwScheduledJobs.FromType.NETWORK_CHANGE;
                break;
            case Intent.ACTION_SCREEN_ON:
            case Intent.ACTION_USER_PRESENT:
                from = WwScheduledJobs.FromType.SCREEN_ON;
                break;
            case Intent.ACTION_POWER_CONNECTED:
            case Intent.ACTION_POWER_DISCONNECTED:
            case Intent.ACTION_BATTERY_LOW:
                from = WwScheduledJobs.FromType.BATTERY;
                break;
            case Intent.ACTION_MEDIA_MOUNTED:
            case Intent.ACTION_MEDIA_UNMOUNTED:
                from = WwScheduledJobs.FromType.MEDIA;
                break;
            default:
                from = WwScheduledJobs.FromType.RECEIVERS;
                break;
        }
        Bundle extras = new Bundle();
        extras.putSerializable(WwScheduledJobs.KEY_EXTRAS_FROM, from);
        WwScheduledJobs.doJobs(extras);
    }
}
