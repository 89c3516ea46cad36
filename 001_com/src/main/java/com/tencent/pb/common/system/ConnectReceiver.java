package com.tencent.pb.common.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.pb.common.network.NetTaskHelper;
import com.tencent.pb.common.network.NetworkUtil;
import com.tencent.wework.common.utils.Log;

/**
 * Registered for connectivity changes while a call sdk is in use: when the network comes back the
 * long link is set up again.
 */
public class ConnectReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            return;
        }
        boolean connected = NetworkUtil.isNetworkConnected();
        Log.d(TAG, "onReceive connected: ", connected);
        if (connected) {
            NetTaskHelper.getSingleInstance().resetLonglink();
        }
    }
}
