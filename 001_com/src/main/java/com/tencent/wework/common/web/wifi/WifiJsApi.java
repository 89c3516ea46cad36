package com.tencent.wework.common.web.wifi;

import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.I3rdJsInterface;
import com.tencent.wework.common.web.JsApiHandler;

import java.util.HashMap;
import java.util.Map;

/** Common checks of the Wi-Fi JS APIs; each call is reported with 0 (success) or 1 (failure). */
abstract class WifiJsApi extends I3rdJsInterface {
    protected final String tag;

    WifiJsApi(JsApiHandler handler, String name) {
        super(handler, name);
        tag = "MicroMsg.JsApi." + name;
    }

    @Override
    public final void run(JsApiHandler handler, String callbackId, Bundle data) {
        long start = System.currentTimeMillis();
        boolean ok;
        try {
            ok = handle(handler, callbackId, data == null ? new Bundle() : data);
        } catch (SecurityException e) {
            WwLog.w(tag, "permission denied", e);
            fail(callbackId, JsApiStartWifi.ERR_SYSTEM_CONFIG, "permission denied");
            ok = false;
        } catch (RuntimeException e) {
            WwLog.w(tag, "failed", e);
            fail(callbackId, JsApiStartWifi.ERR_SYSTEM_INTERNAL, "system internal error");
            ok = false;
        }
        report(configAppId, start, ok ? 0 : 1);
    }

    protected abstract boolean handle(JsApiHandler handler, String callbackId, Bundle data);

    /** The Wi-Fi manager when the module is started and Wi-Fi is on; null after failing the call. */
    @Nullable
    protected WifiManager requireWifi(JsApiHandler handler, String callbackId) {
        if (!JsApiStartWifi.isStarted()) {
            fail(callbackId, JsApiStartWifi.ERR_NOT_INIT, "not init");
            return null;
        }
        WifiManager manager = JsApiStartWifi.wifiManager(handler.getContext());
        if (manager == null) {
            fail(callbackId, JsApiStartWifi.ERR_SYSTEM_NOT_SUPPORT, "system not support");
            return null;
        }
        if (!manager.isWifiEnabled()) {
            fail(callbackId, JsApiStartWifi.ERR_WIFI_OFF, "wifi is disable");
            return null;
        }
        return manager;
    }

    protected void fail(String callbackId, int errCode, String reason) {
        WwLog.w(tag, "fail", errCode, reason);
        notifyFail(callbackId, errCode, reason);
    }

    protected void succeed(String callbackId, @Nullable Map<String, Object> result) {
        Map<String, Object> map = result == null ? new HashMap<String, Object>() : result;
        map.put("errCode", JsApiStartWifi.ERR_OK);
        notifySuccess(callbackId, map);
    }
}
