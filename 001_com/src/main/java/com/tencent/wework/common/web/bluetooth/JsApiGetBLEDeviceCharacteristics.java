package com.tencent.wework.common.web.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wework.common.web.JsApiHandler;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * getBLEDeviceCharacteristics: {characteristics: [{uuid, properties: {read, write, notify,
 * indicate}}]} of one service of a connected device.
 */
public class JsApiGetBLEDeviceCharacteristics extends BluetoothJsApi {
    private static final String NAME = "getBLEDeviceCharacteristics";

    public JsApiGetBLEDeviceCharacteristics(JsApiHandler handler) {
        super(handler, NAME);
    }

    @Override
    protected boolean handle(JsApiHandler handler, String callbackId, Bundle data) {
        BluetoothAdapter adapter = requireAdapter(handler, callbackId);
        if (adapter == null) {
            return false;
        }
        String deviceId = data.getString("deviceId");
        String serviceId = JsApiBluetoothUtil.upper(data.getString("serviceId"));
        if (TextUtils.isEmpty(deviceId)) {
            fail(callbackId, JsApiBluetoothUtil.ERR_NO_DEVICE, "no device");
            return false;
        }
        if (TextUtils.isEmpty(serviceId)) {
            fail(callbackId, JsApiBluetoothUtil.ERR_NO_SERVICE, "no service");
            return false;
        }
        String key = "" + (JsApiBluetoothUtil.KEY_GATT_SERVICE + deviceId + serviceId).hashCode();
        JSONArray characteristics = JsApiBluetoothUtil.getDataKeyValueSet(handler).get(key, null);
        if (characteristics == null) {
            fail(callbackId, JsApiBluetoothUtil.ERR_NO_CHARACTERISTIC, "no characteristic");
            return false;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("characteristics", characteristics);
        succeed(callbackId, result);
        return true;
    }
}
