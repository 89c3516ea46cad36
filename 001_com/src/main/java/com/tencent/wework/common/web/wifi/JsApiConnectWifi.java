package com.tencent.wework.common.web.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wework.common.web.JsApiHandler;

/**
 * connectWifi: joins the network "SSID" (optionally the access point "BSSID") with "password"
 * (none for an open network). Success means the system accepted the request; the connection
 * itself is announced as onWifiConnected. Apps may no longer add networks on newer systems, where
 * this fails with 12009.
 */
@SuppressWarnings("deprecation")
public class JsApiConnectWifi extends WifiJsApi {
    public JsApiConnectWifi(JsApiHandler handler) {
        super(handler, "connectWifi");
    }

    @Override
    protected boolean handle(JsApiHandler handler, String callbackId, Bundle data) {
        WifiManager manager = requireWifi(handler, callbackId);
        if (manager == null) {
            return false;
        }
        String ssid = data.getString("SSID");
        if (TextUtils.isEmpty(ssid)) {
            fail(callbackId, JsApiStartWifi.ERR_INVALID_SSID, "invalid SSID");
            return false;
        }
        String bssid = data.getString("BSSID");
        String password = data.getString("password");
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (!TextUtils.isEmpty(bssid)) {
            config.BSSID = bssid;
        }
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int networkId = manager.addNetwork(config);
        if (networkId == -1) {
            fail(callbackId, JsApiStartWifi.ERR_SYSTEM_CONFIG, "add network failed");
            return false;
        }
        if (!manager.enableNetwork(networkId, true)) {
            fail(callbackId, JsApiStartWifi.ERR_SYSTEM_INTERNAL, "enable network failed");
            return false;
        }
        manager.reconnect();
        succeed(callbackId, null);
        return true;
    }
}
