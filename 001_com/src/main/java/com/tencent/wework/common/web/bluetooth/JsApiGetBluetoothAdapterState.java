package com.tencent.wework.common.web.bluetooth;

import android.os.Bundle;

import com.tencent.wework.common.web.JsApiHandler;

/** getBluetoothAdapterState: {available, discovering}. */
public class JsApiGetBluetoothAdapterState extends BluetoothJsApi {
    private static final String NAME = "getBluetoothAdapterState";

    public JsApiGetBluetoothAdapterState(JsApiHandler handler) {
        super(handler, NAME);
    }

    @Override
    protected boolean handle(JsApiHandler handler, String callbackId, Bundle data) {
        if (!JsApiBluetoothUtil.bluetoothIsInit) {
            fail(callbackId, JsApiBluetoothUtil.ERR_NOT_INIT, "not init");
            return false;
        }
        succeed(callbackId, adapterState(JsApiBluetoothUtil.getAdapter(handler.getContext())));
        return true;
    }
}
