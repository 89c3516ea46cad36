package com.tencent.wework.common.web.bluetooth;

import android.os.Bundle;

import com.tencent.wework.common.web.JsApiHandler;

/** closeBluetoothAdapter: closes the page's connections, stops discovery and forgets all state. */
public class JsApiCloseBluetoothAdapter extends BluetoothJsApi {
    private static final String NAME = "closeBluetoothAdapter";

    public JsApiCloseBluetoothAdapter(JsApiHandler handler) {
        super(handler, NAME);
    }

    @Override
    protected boolean handle(JsApiHandler handler, String callbackId, Bundle data) {
        if (!JsApiBluetoothUtil.bluetoothIsInit) {
            fail(callbackId, JsApiBluetoothUtil.ERR_NOT_INIT, "not init");
            return false;
        }
        JsApiBluetoothUtil.clean(handler);
        succeed(callbackId, null);
        return true;
    }
}
