package com.tencent.wework.common.web.wifi;

import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.tencent.wework.common.web.JsApiHandler;

/**
 * getWifiList: starts a scan; the list arrives as the event onGetWifiList. When the system refuses
 * a new scan (it limits how often apps may scan) the last results are sent instead.
 */
public class JsApiGetWifiList extends WifiJsApi {
    public JsApiGetWifiList(JsApiHandler handler) {
        super(handler, "getWifiList");
    }

    @Override
    protected boolean handle(JsApiHandler handler, String callbackId, Bundle data) {
        WifiManager manager = requireWifi(handler, callbackId);
        if (manager == null) {
            return false;
        }
        @SuppressWarnings("deprecation")
        boolean scanning = manager.startScan();
        if (!scanning) {
            JsApiStartWifi.sendWifiList(handler.getContext(), handler);
        }
        succeed(callbackId, null);
        return true;
    }
}
