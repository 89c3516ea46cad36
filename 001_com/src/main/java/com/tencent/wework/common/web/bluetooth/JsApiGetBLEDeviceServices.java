package com.tencent.wework.common.web.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wework.common.web.JsApiHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** getBLEDeviceServices: {services: [{uuid, isPrimary}]} of a connected device. */
public class JsApiGetBLEDeviceServices extends BluetoothJsApi {
    private static final String NAME = "getBLEDeviceServices";

    public JsApiGetBLEDeviceServices(JsApiHandler handler) {
        super(handler, NAME);
    }

    @Override
    protected boolean handle(JsApiHandler handler, String callbackId, Bundle data) {
        BluetoothAdapter adapter = requireAdapter(handler, callbackId);
        if (adapter == null) {
            return false;
        }
        String deviceId = data.getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            fail(callbackId, JsApiBluetoothUtil.ERR_NO_DEVICE, "no device");
            return false;
        }
        Map<String, Object> services = JsApiBluetoothUtil.getDataKeyValueSet(handler)
                .get(JsApiBluetoothUtil.KEY_SERVICES_UUID + deviceId, null);
        if (services == null) {
            fail(callbackId, JsApiBluetoothUtil.ERR_NO_SERVICE, "no service");
            return false;
        }
        JSONArray array = new JSONArray();
        for (Map.Entry<String, Object> entry : services.entrySet()) {
            try {
                JSONObject service = new JSONObject();
                service.put("uuid", entry.getKey());
                service.put("isPrimary", Boolean.TRUE.equals(entry.getValue()));
                array.put(service);
            } catch (JSONException e) {
                // not reached with these values
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("services", array);
        succeed(callbackId, result);
        return true;
    }
}
