/*
 * Handles the closeBLEConnection JS call. It checks the bundle, the API level, a shared init flag,
 * the BluetoothManager and its adapter, then disconnects and closes the BluetoothGatt stored for
 * deviceId and answers with errCode 0. Apart from a null bundle, every failed check calls
 * notifyFail with a code and report with status 1. Success reports 0.
 */
package com.tencent.wework.common.web.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.os.Build;
import android.os.Bundle;

import com.tencent.android.support.util.Log;
import com.tencent.mm.compatible.util.CApiLevel;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.I3rdJsInterface;
import com.tencent.wework.common.web.JsApiHandler;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class JsApiCloseBLEConnection extends I3rdJsInterface {
    private static final int CTRL_INDEX = 181;
    private static final String NAME = "closeBLEConnection";
    private static final String TAG = "MicroMsg.JsApiCloseBLEConnection";

    public JsApiCloseBLEConnection(JsApiHandler jsApiHandler) {
        super(jsApiHandler, NAME);
    }

    @Override // com.tencent.wework.common.web.I3rdJsInterface
    public void run(JsApiHandler jsApiHandler, String callbackId, Bundle bundle) {
        long startTime = System.currentTimeMillis();
        if (bundle == null) {
            Log.e(TAG, "JsApiCloseBLEConnection data is null");
            notifyFail(callbackId, "data is null");
            return;
        }
        WwLog.i(TAG, "closeBLEConnection!");
        String deviceId = bundle.getString("deviceId");
        WwLog.i(TAG, "closeBLEConnection with deviceId : " + deviceId);
        Map<String, Object> hashMap = new HashMap<>();
        // API 18 is JELLY_BEAN_MR2, the level in @TargetApi and the level where BluetoothManager
        // first appears. Older devices get 10009.
        if (CApiLevel.versionBelow(18)) {
            WwLog.e(TAG, "API version is below 18!");
            notifyFail(callbackId, 10009, "not support");
            report(this.configAppId, startTime, 1);
        } else if (!JsApiBluetoothUtil.bluetoothIsInit) {
            WwLog.e(TAG, "bluetooth is not init!");
            notifyFail(callbackId, 10000, "not init");
            report(this.configAppId, startTime, 1);
        } else {
            // "bluetooth" is the value of Context.BLUETOOTH_SERVICE. A missing manager and a
            // missing adapter both answer 10001.
            BluetoothManager bluetoothManager = (BluetoothManager) jsApiHandler.getContext().getSystemService("bluetooth");
            if (bluetoothManager == null) {
                WwLog.e(TAG, "bluetoothManager is null!");
                notifyFail(callbackId, 10001, "not available");
                report(this.configAppId, startTime, 1);
            } else if (bluetoothManager.getAdapter() == null) {
                WwLog.e(TAG, "adapter is null!");
                notifyFail(callbackId, 10001, "not available");
                report(this.configAppId, startTime, 1);
            } else {
                // The key is "key_bluetooth_gatt" plus deviceId, so a null deviceId makes the
                // suffix "null". With no stored entry the result is null.
                BluetoothGatt bluetoothGatt = JsApiBluetoothUtil.getDataKeyValueSet(jsApiHandler).get("key_bluetooth_gatt" + deviceId, null);
                // disconnect runs before close. Any Throwable, including the NullPointerException
                // from a missing entry, is only logged at debug level, so the call still answers
                // success.
                try {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                } catch (Throwable th) {
                    WwLog.d(TAG, "disconnect", th);
                }
                hashMap.put("errCode", 0);
                notifySuccess(callbackId, hashMap);
                report(this.configAppId, startTime, 0);
            }
        }
    }
}
