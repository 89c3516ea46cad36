/*
 * Handles a web page's JavaScript call to stop a Bluetooth LE beacon scan. It checks the API
 * level, the Bluetooth manager and the adapter, then looks up the scanner stored under the page's
 * session id and stops the scan with it. Each exit reports the request start time with 1 on
 * failure or 0 on success. After a successful stop it also sends an onBeaconServiceChange event to
 * the page.
 */
package com.tencent.wework.common.web.iBeacon;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mm.compatible.util.CApiLevel;
import com.tencent.mm.model.DataCenter;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.I3rdJsInterface;
import com.tencent.wework.common.web.JsApiHandler;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class JsApiStopBeaconDiscovery extends I3rdJsInterface {
    private static final String TAG = "MicroMsg.JsApiStopBeaconDiscovery";
    private static final String NAME = "stopBeaconDiscovery";
    private static final int CTRL_INDEX = 222;

    public JsApiStopBeaconDiscovery(JsApiHandler jsApiHandler) {
        super(jsApiHandler, NAME);
    }

    @Override
    public void run(JsApiHandler handler, String callbackId, Bundle params) {
        long reqStartTimeMillis = System.currentTimeMillis();
        WwLog.i(TAG, "stopBeaconDiscovery!");

        Map<String, Object> jsResult = new HashMap<String, Object>();

        // Level 18 matches the JELLY_BEAN_MR2 target, and this is the only failure that passes the
        // error code 11000.
        if (CApiLevel.versionBelow(18)) {
            WwLog.e(TAG, "API version is below 18!");
            notifyFail(callbackId, 11000, "not support");

            report(configAppId, reqStartTimeMillis, 1);
            return;
        }

        BluetoothManager bluetoothManager = (BluetoothManager)handler.getContext().getSystemService(Context.BLUETOOTH_SERVICE);

        if (null == bluetoothManager) {
            WwLog.e(TAG, "bluetoothManager is null!");
            notifyFail(callbackId, "not support");

            report(configAppId, reqStartTimeMillis, 1);
            return;
        }

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (null == bluetoothAdapter) {
            WwLog.e(TAG, "bluetoothAdapter is null!");
            notifyFail(callbackId, "not support");

            report(configAppId, reqStartTimeMillis, 1);
            return;
        }

        // The key-value set is looked up with removeDataStore under this session id. A null result
        // ends the call as unsupported.
        String sessionId = JsApiBeaconUtil.genSessionId(handler);
        DataCenter.KeyValueSet keyValueSet = DataCenter.getImpl().removeDataStore(sessionId);

        if (null == keyValueSet) {
            WwLog.e(TAG, "keyValueSet is null.");
            notifyFail(callbackId, "not support");
            report(configAppId, reqStartTimeMillis, 1);
            return;
        }
	    // On this null path the key-value set is never recycled, because the method returns before
	    // the recycle call below.
	    JsApiStartBeaconDiscovery.BluetoothLEScaner bluetoothLEScaner = keyValueSet.get("key_bluetooth_le_scaner", null);
	    if (null == bluetoothLEScaner) {
            WwLog.e(TAG, "bluetoothLEScaner is null!");
            notifyFail(callbackId, "not support");

            report(configAppId, reqStartTimeMillis, 1);
            return;
        }

        // Stored beacon info is cleared before the scan is stopped with the same callback object
        // that was stored.
        JsApiBeaconUtil.cleanBeaconInfo();
        bluetoothAdapter.stopLeScan(bluetoothLEScaner);

        // Recycling comes only after the scanner has been read and used, since it was taken from
        // this set.
        keyValueSet.recycle();
        notifySuccess(callbackId, jsResult);

        report(configAppId, reqStartTimeMillis, 0);

        Map<String, Object> jsEvent = new HashMap<String, Object>();
        try {
            // isEnabled is read after the stop, so the event reports the adapter's current state.
            // A thrown exception is only logged, and the event is sent anyway with whatever keys
            // were set.
            if (bluetoothAdapter.isEnabled()) {
                jsEvent.put("available", true);
            } else {
                jsEvent.put("available", false);
            }
            jsEvent.put("discovering", false);
        } catch (Exception e) {
            WwLog.e(TAG, "put JSON data error : %s", e);
        }
        WwLog.i(TAG, "OnBeaconServiceChangedEvent %s", jsEvent.toString());
        handler.sendJsEvent("onBeaconServiceChange", jsEvent);
    }
}
