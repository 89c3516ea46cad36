package com.tencent.wework.common.web.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.IWebPageEventListener;
import com.tencent.wework.common.web.JsApiHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Wi-Fi module of a web page (startWifi is registered by the web fragment itself, which asks
 * for the location permission first and then calls {@link #doStartWifi}).
 *
 * <p>Once started, scan results go to the page as onGetWifiList {wifiList: [...]} and a new
 * connection as onWifiConnected {wifi: {...}}, each Wi-Fi given as {SSID, BSSID, secure,
 * signalStrength}. stopWifi or the end of the page stops it.
 */
public final class JsApiStartWifi {
    private static final String TAG = "MicroMsg.JsApiStartWifi";

    public static final int ERR_OK = 0;
    public static final int ERR_NOT_INIT = 12000;
    public static final int ERR_SYSTEM_NOT_SUPPORT = 12001;
    public static final int ERR_PASSWORD = 12002;
    public static final int ERR_TIMEOUT = 12003;
    public static final int ERR_DUPLICATE = 12004;
    public static final int ERR_WIFI_OFF = 12005;
    public static final int ERR_INVALID_SSID = 12008;
    public static final int ERR_SYSTEM_CONFIG = 12009;
    public static final int ERR_SYSTEM_INTERNAL = 12010;

    private static JsApiHandler sHandler;
    private static BroadcastReceiver sReceiver;
    private static Context sContext;

    private JsApiStartWifi() {
    }

    public static synchronized boolean isStarted() {
        return sReceiver != null;
    }

    public static synchronized void doStartWifi(final JsApiHandler handler, String callbackId) {
        if (sReceiver != null && sHandler == handler) {
            return;
        }
        stop();
        sHandler = handler;
        sContext = handler.getContext().getApplicationContext();
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    sendWifiList(context, handler);
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info != null && info.isConnected()) {
                        JSONObject wifi = connectedWifi(context);
                        if (wifi != null) {
                            Map<String, Object> event = new HashMap<>();
                            event.put("wifi", wifi);
                            handler.sendJsEvent("onWifiConnected", event);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        sContext.registerReceiver(sReceiver, filter);
        IWebPageEventListener.add(handler.getWebview(), new IWebPageEventListener() {
            @Override
            public void onPageChange() {
            }

            @Override
            public void onFinish() {
                synchronized (JsApiStartWifi.class) {
                    if (sHandler == handler) {
                        stop();
                    }
                }
            }
        });
        WwLog.i(TAG, "doStartWifi", callbackId);
    }

    public static synchronized void stop() {
        if (sReceiver != null && sContext != null) {
            try {
                sContext.unregisterReceiver(sReceiver);
            } catch (IllegalArgumentException e) {
                WwLog.d(TAG, "unregisterReceiver", e);
            }
        }
        sReceiver = null;
        sHandler = null;
        sContext = null;
    }

    @Nullable
    static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    static void sendWifiList(Context context, JsApiHandler handler) {
        WifiManager manager = wifiManager(context);
        if (manager == null) {
            return;
        }
        List<ScanResult> results;
        try {
            results = manager.getScanResults();
        } catch (SecurityException e) {
            WwLog.w(TAG, "getScanResults denied", e);
            return;
        }
        JSONArray list = new JSONArray();
        if (results != null) {
            for (ScanResult result : results) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                list.put(toJson(result.SSID, result.BSSID, isSecure(result.capabilities),
                        WifiManager.calculateSignalLevel(result.level, 100)));
            }
        }
        Map<String, Object> event = new HashMap<>();
        event.put("wifiList", list);
        handler.sendJsEvent("onGetWifiList", event);
    }

    @Nullable
    static JSONObject connectedWifi(Context context) {
        WifiManager manager = wifiManager(context);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1) {
            return null;
        }
        String ssid = unquote(info.getSSID());
        boolean secure = true;
        try {
            List<ScanResult> results = manager.getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    if (TextUtils.equals(result.BSSID, info.getBSSID())) {
                        secure = isSecure(result.capabilities);
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            // keep the default
        }
        return toJson(ssid, info.getBSSID(), secure, WifiManager.calculateSignalLevel(info.getRssi(), 100));
    }

    static JSONObject toJson(String ssid, String bssid, boolean secure, int signalStrength) {
        JSONObject wifi = new JSONObject();
        try {
            wifi.put("SSID", ssid == null ? "" : ssid);
            wifi.put("BSSID", bssid == null ? "" : bssid);
            wifi.put("secure", secure);
            wifi.put("signalStrength", signalStrength);
        } catch (JSONException e) {
            // not reached with these values
        }
        return wifi;
    }

    static boolean isSecure(String capabilities) {
        return capabilities != null && (capabilities.contains("WEP") || capabilities.contains("PSK")
                || capabilities.contains("EAP") || capabilities.contains("SAE"));
    }

    static String unquote(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
