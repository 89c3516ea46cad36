/*
 * Answers the JS call registered as getBluetoothDevices by returning every device record held by
 * JsApiBluetoothUtil as a JSON array with an ok message. If Bluetooth has not been set up, it
 * fails with code 10000 instead, and on both paths it calls report with the start time and status
 * 1 on failure or 0 on success.
 */
package com.tencent.wework.common.web.bluetooth;

import android.os.Bundle;
import android.util.Log;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.I3rdJsInterface;
import com.tencent.wework.common.web.JsApiHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsApiGetBluetoothDevices extends I3rdJsInterface {
    private static final String NAME = "getBluetoothDevices";
    private static final String TAG = "MicroMsg.JsApiGetBluetoothDevices";
    private static final int CTRL_INDEX = 178;

    public JsApiGetBluetoothDevices(JsApiHandler h) {
        super(h, NAME);
    }

    @Override
    public void run(JsApiHandler h, String sourceId, Bundle data) {
        // Taken before any work, so both report calls get the time at which the request began.
        long beginTime = System.currentTimeMillis();
        WwLog.i(TAG, "getBluetoothDevices!");
        Map<String, Object> retMap = new HashMap<>();
        // A request that arrives before initialisation returns early, so the device map is never
        // read.
        if (!JsApiBluetoothUtil.bluetoothIsInit) {
            WwLog.e(TAG, "bluetooth is not init!");
            notifyFail(sourceId, 10000, "not init");
            report(this.configAppId, beginTime, 1);
            return;
        }
        Map<String, JSONObject> deviceMap = JsApiBluetoothUtil.getDeviceInfos();
        JSONArray deviceArray = new JSONArray();
        // Only the map values are sent and the keys are dropped, so the array order follows the
        // map's iteration order.
        for (String key : deviceMap.keySet()) {
            deviceArray.put(deviceMap.get(key));
        }
        Map<String, Object> retJson = new HashMap<>();
        try {
            // The message is the handler's event name with ":ok" appended.
            retJson.put("errMsg", this.event + ":ok");
            retJson.put("devices", deviceArray);
        } catch (Exception e) {
            WwLog.e(TAG, "put json value error : %s", Log.getStackTraceString(e));
        }
        WwLog.i(TAG, "retJson %s", retJson);
        notifySuccess(sourceId, retJson);
        report(this.configAppId, beginTime, 0);
    }
}
