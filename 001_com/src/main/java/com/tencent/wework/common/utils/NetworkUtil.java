package com.tencent.wework.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state of the device, on top of WwNetworkUtils.
 */
public class NetworkUtil {

    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private static final String EMPTY_MAC = "02:00:00:00:00:00";

    public static boolean isNetworkConnected() {
        return WwNetworkUtils.isNetworkConnected();
    }

    public static boolean isWifiConnected() {
        return WwNetworkUtils.isWifiConnected();
    }

    public static boolean checkWifi() {
        return isWifiConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean is2G(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return isMobile(context) && WwNetworkUtils.is2G(info.getSubtype());
    }

    public static boolean is3G(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return isMobile(context) && WwNetworkUtils.is3G(info.getSubtype());
    }

    public static boolean is4G(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return isMobile(context) && WwNetworkUtils.is4G(info.getSubtype());
    }

    /** Name, class and state of the active network, for logs. */
    public static String getNetworkExtraInfo() {
        NetworkInfo info = getActiveNetworkInfo(WwUtil.APPLICATION_CONTEXT);
        if (info == null) {
            return "no active network";
        }
        return "type: " + info.getTypeName() + ", subtype: " + info.getSubtypeName() + ", class: "
                + WwNetworkUtils.getNetworkClass() + ", state: " + info.getState() + ", extra: " + info.getExtraInfo();
    }

    /** The SSID of the connected WiFi without quotes, or "" when there is none. */
    public static String getWifiName() {
        WifiInfo info = getWifiInfo(WwUtil.APPLICATION_CONTEXT);
        if (info == null || !isWifiConnected()) {
            return "";
        }
        String ssid = info.getSSID();
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getWifiName(String defaultName) {
        String name = getWifiName();
        return TextUtils.isEmpty(name) ? defaultName : name;
    }

    /** The BSSID (MAC of the access point) of the connected WiFi, or "". */
    public static String getBSSID() {
        WifiInfo info = getWifiInfo(WwUtil.APPLICATION_CONTEXT);
        if (info == null || !isWifiConnected() || info.getBSSID() == null) {
            return "";
        }
        return info.getBSSID();
    }

    public static String getGatewayMacAddress() {
        return getBSSID();
    }

    /** The MAC address of the device's WiFi interface, or "". */
    public static String getWifiMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            WwLog.w("NetworkUtil", "getWifiMac", e);
        }
        WifiInfo info = getWifiInfo(context);
        String mac = info == null ? null : info.getMacAddress();
        return mac == null || EMPTY_MAC.equals(mac) ? "" : mac;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static WifiInfo getWifiInfo(Context context) {
        if (context == null) {
            return null;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }
}
