package com.tencent.wework.launch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;

/**
 * Follows the network connection for the whole app: registered once at start
 * ({@link #registerReceiver()}), it keeps {@link #isOffline()} current so pages can refuse
 * actions that need the network ({@link #checkOffline}).
 */
public class ConnectReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectReceiver";

    private static volatile boolean sOffline = false;
    private static ConnectReceiver sInstance;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean offline = !NetworkUtil.isNetworkConnected();
        if (offline != sOffline) {
            Log.i(TAG, "network offline", offline);
        }
        sOffline = offline;
    }

    public static synchronized void registerReceiver() {
        Context context = WwUtil.APPLICATION_CONTEXT;
        if (sInstance != null || context == null) {
            return;
        }
        sInstance = new ConnectReceiver();
        sOffline = !NetworkUtil.isNetworkConnected();
        context.registerReceiver(sInstance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregisterReceiver() {
        Context context = WwUtil.APPLICATION_CONTEXT;
        if (sInstance == null || context == null) {
            return;
        }
        try {
            context.unregisterReceiver(sInstance);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "unregisterReceiver", e);
        }
        sInstance = null;
    }

    /** Whether there is no network connection; asked of the system when not registered. */
    public static boolean isOffline() {
        return sInstance == null ? !NetworkUtil.isNetworkConnected() : sOffline;
    }

    /**
     * @param tipRes the message shown when offline, or 0 for none
     * @return true (after showing the message) when there is no network
     */
    public static boolean checkOffline(Context context, @StringRes int tipRes) {
        if (!isOffline()) {
            return false;
        }
        if (tipRes != 0) {
            ToastUtil.showToast(tipRes, Toast.LENGTH_SHORT);
        }
        return true;
    }
}
