package com.tencent.wework.common.web.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;

import com.tencent.wework.common.web.JsApiHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getConnectedBluetoothDevices: {devices: [{name, deviceId}]} of the GATT devices connected to
 * the phone. With "services" given, only devices whose discovered services include one of them
 * are listed (devices this page has not connected to have no known services and are left out).
 */
public class JsApiGetConnectedBluetoothDevices extends BluetoothJsApi {
    private static final String NAME = "getConnectedBluetoothDevices";

    public JsApiGetConnectedBluetoothDevices(JsApiHandler handler) {
        super(handler, NAME);
    }

    @Override
    protected boolean handle(JsApiHandler handler, String callbackId, Bundle data) {
        BluetoothAdapter adapter = requireAdapter(handler, callbackId);
        if (adapter == null) {
            return false;
        }
        BluetoothManager manager = (BluetoothManager) handler.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        List<BluetoothDevice> devices = manager.getConnectedDevices(BluetoothProfile.GATT);
        List<String> services = JsApiBluetoothUtil.getStringList(data, "services");
        JSONArray array = new JSONArray();
        for (BluetoothDevice device : devices) {
            if (!services.isEmpty()) {
                Map<String, Boolean> known = JsApiBluetoothUtil.getDataKeyValueSet(handler)
                        .get(JsApiBluetoothUtil.KEY_SERVICES_UUID + device.getAddress(), null);
                boolean match = false;
                if (known != null) {
                    for (String uuid : services) {
                        if (known.containsKey(uuid)) {
                            match = true;
                            break;
                        }
                    }
                }
                if (!match) {
                    continue;
                }
            }
            try {
                JSONObject info = new JSONObject();
                info.put("name", device.getName() == null ? "" : device.getName());
                info.put("deviceId", device.getAddress());
                array.put(info);
            } catch (JSONException e) {
                // not reached with string values
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("devices", array);
        succeed(callbackId, result);
        return true;
    }
}
