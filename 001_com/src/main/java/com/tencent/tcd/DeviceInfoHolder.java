/*
 * Keeps one process-wide DeviceInfo snapshot and the application context. init stores the context,
 * fills the snapshot at once except for the GPU string, which arrives later through GpuCallback,
 * and then starts the native bridge.
 */
package com.tencent.tcd;

import android.content.Context;

import com.tencent.tcd.bean.DeviceInfo;
import com.tencent.tcd.jni.JniBridge;
import com.tencent.tcd.util.DeviceInfoUtil;
import com.tencent.tcd.util.NetworkUtil;

public class DeviceInfoHolder {

    private static Context appContext = null;
    /**
     * Package-visible so that GpuCallback can write the gpu field, which may happen on another
     * thread.
     */
    static DeviceInfo deviceInfo = null;

    public static Context getContext() {
        return appContext;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    private static void collectDeviceInfo() {
        deviceInfo = new DeviceInfo();

        deviceInfo.androidId = DeviceInfoUtil.getAndroidId(appContext);
        deviceInfo.model = DeviceInfoUtil.getModel();
        deviceInfo.osVersion = DeviceInfoUtil.getOsVersion();
        deviceInfo.netType = NetworkUtil.getNetType(appContext);
        deviceInfo.mac = DeviceInfoUtil.getWifiMac();
        deviceInfo.wiredMac = DeviceInfoUtil.getWiredMac();
        deviceInfo.rom = DeviceInfoUtil.getRomSize();
        deviceInfo.ram = DeviceInfoUtil.getRamSize();
        deviceInfo.cpu = DeviceInfoUtil.getCpuInfo();

        // deviceInfo is already assigned at this point, so the callback never sees null, whether
        // it runs now or later on the probe thread.
        DeviceInfoUtil.requestGpuInfo(new GpuCallback());

        deviceInfo.res = DeviceInfoUtil.getScreenResolution(appContext);

        boolean isWifi = "wifi".equals(deviceInfo.netType);
        // The SSID and Wi-Fi MAC are read only when netType is exactly "wifi"; any other value,
        // including null, stores "-".
        deviceInfo.wfSSID = isWifi ? NetworkUtil.getWifiSsid(appContext) : "-";
        deviceInfo.wfMac = isWifi ? NetworkUtil.getWifiMac(appContext) : "-";
    }

    public static void init(Context context) {
        // Later calls do nothing, even when they pass a different context.
        if (appContext != null) {
            return;
        }

        appContext = context.getApplicationContext();

        collectDeviceInfo();

        JniBridge.init(appContext, true);
    }

    public static String getVersion() {
        return TCDConstants.TCD_SDK_VERSION;
    }
}
