package com.tencent.tcd.util;

import android.content.Context;

import com.tencent.tcd.DeviceInfoHolder;
import com.tencent.tcd.bean.DeviceInfo;

public class SystemUtil {

    /**
     * The network may have changed since the device info was collected: once the engine runs,
     * its network fields are read again.
     */
    public static void onEngineStarted(DeviceInfo deviceInfo) {
        Context context = DeviceInfoHolder.getContext();
        if (deviceInfo == null || context == null) {
            return;
        }
        deviceInfo.netType = NetworkUtil.getNetType(context);
        boolean isWifi = "wifi".equals(deviceInfo.netType);
        deviceInfo.wfSSID = isWifi ? NetworkUtil.getWifiSsid(context) : "-";
        deviceInfo.wfMac = isWifi ? NetworkUtil.getWifiMac(context) : "-";
        Logger.log("SystemUtil", String.format("engine started, netType = %s", deviceInfo.netType));
    }
}
