package com.tencent.wework.common.web.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;

import com.tencent.wework.common.web.JsApiHandler;

/** stopBluetoothDevicesDiscovery: stops the scan; the devices found so far are kept. */
public class JsApiStopBluetoothDevicesDiscovery extends BluetoothJsApi {
    private static final String NAME = "stopBluetoothDevicesDiscovery";

    public JsApiStopBluetoothDevicesDiscovery(JsApiHandler handler) {
        super(handler, NAME);
    }

    @Override
    protected boolean handle(JsApiHandler handler, String callbackId, Bundle data) {
        BluetoothAdapter adapter = requireAdapter(handler, callbackId);
        if (adapter == null) {
            return false;
        }
        boolean wasScanning = JsApiBluetoothUtil.stopScan(adapter);
        succeed(callbackId, adapterState(adapter));
        if (wasScanning) {
            handler.sendJsEvent("onBluetoothAdapterStateChange", adapterState(adapter));
        }
        return true;
    }
}
