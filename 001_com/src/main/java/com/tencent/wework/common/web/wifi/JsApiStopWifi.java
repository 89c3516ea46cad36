package com.tencent.wework.common.web.wifi;

import android.os.Bundle;

import com.tencent.wework.common.web.JsApiHandler;

/** stopWifi: the page stops hearing Wi-Fi events. */
public class JsApiStopWifi extends WifiJsApi {
    public JsApiStopWifi(JsApiHandler handler) {
        super(handler, "stopWifi");
    }

    @Override
    protected boolean handle(JsApiHandler handler, String callbackId, Bundle data) {
        if (!JsApiStartWifi.isStarted()) {
            fail(callbackId, JsApiStartWifi.ERR_NOT_INIT, "not init");
            return false;
        }
        JsApiStartWifi.stop();
        succeed(callbackId, null);
        return true;
    }
}
