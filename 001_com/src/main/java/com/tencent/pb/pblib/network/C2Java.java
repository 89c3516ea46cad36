package com.tencent.pb.pblib.network;

import com.tencent.pb.common.network.NetTaskHelper;

/**
 * Called by the native network library: ends of the tasks started through {@link Java2C} and the
 * server time it learns.
 */
public class C2Java {

    public static void onTaskEnd(int taskId, int errCode, byte[] data) {
        NetTaskHelper.getSingleInstance().onTaskEnd(taskId, errCode, data);
    }

    public static void onLongLinkStateChange(int state) {
        com.tencent.pb.common.network.NetworkUtil.sLonglinkState = state;
    }

    public static void onServerTime(long serverTimeMillis) {
        NetTaskHelper.updateServerTime(serverTimeMillis);
    }
}
