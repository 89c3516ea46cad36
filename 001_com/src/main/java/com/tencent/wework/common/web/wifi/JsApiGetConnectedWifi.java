package com.tencent.wework.common.web.wifi;

import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.tencent.wework.common.web.JsApiHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** getConnectedWifi: {wifi: {SSID, BSSID, secure, signalStrength}} of the current connection. */
public class JsApiGetConnectedWifi extends WifiJsApi {
    public JsApiGetConnectedWifi(JsApiHandler handler) {
        super(handler, "getConnectedWifi");
    }

    @Override
    protected boolean handle(JsApiHandler handler, String callbackId, Bundle data) {
        WifiManager manager = requireWifi(handler, callbackId);
        if (manager == null) {
            return false;
        }
        JSONObject wifi = JsApiStartWifi.connectedWifi(handler.getContext());
        if (wifi == null) {
            fail(callbackId, JsApiStartWifi.ERR_SYSTEM_INTERNAL, "wifi is not connected");
            return false;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("wifi", wifi);
        succeed(callbackId, result);
        return true;
    }
}
