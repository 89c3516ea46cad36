package com.tencent.wework.common.web.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mm.model.DataCenter;
import com.tencent.wework.common.web.JsApiHandler;

/**
 * The characteristic APIs: each names a device, a service and a characteristic of a connection
 * made by createBLEConnection, and fails with 10006 (no connection), 10004 (no service) or 10005
 * (no characteristic) when one is unknown.
 */
abstract class GattJsApi extends BluetoothJsApi {

    GattJsApi(JsApiHandler handler, String name) {
        super(handler, name);
    }

    /** The target of one call. */
    static final class Target {
        String deviceId;
        String serviceId;
        String characteristicId;
        BluetoothGatt gatt;
        BluetoothGattCharacteristic characteristic;
    }

    /** Resolves the call's target; null after failing the call. */
    @Nullable
    protected Target requireTarget(JsApiHandler handler, String callbackId, Bundle data) {
        BluetoothAdapter adapter = requireAdapter(handler, callbackId);
        if (adapter == null) {
            return null;
        }
        Target target = new Target();
        target.deviceId = data.getString("deviceId");
        target.serviceId = JsApiBluetoothUtil.upper(data.getString("serviceId"));
        target.characteristicId = JsApiBluetoothUtil.upper(data.getString("characteristicId"));
        if (TextUtils.isEmpty(target.deviceId)) {
            fail(callbackId, JsApiBluetoothUtil.ERR_NO_DEVICE, "no device");
            return null;
        }
        DataCenter.KeyValueSet store = JsApiBluetoothUtil.getDataKeyValueSet(handler);
        target.gatt = store.get(JsApiBluetoothUtil.KEY_GATT + target.deviceId, null);
        if (target.gatt == null) {
            fail(callbackId, JsApiBluetoothUtil.ERR_NO_CONNECTION, "no connection");
            return null;
        }
        if (TextUtils.isEmpty(target.serviceId)
                || !hasService(target.gatt, target.serviceId)) {
            fail(callbackId, JsApiBluetoothUtil.ERR_NO_SERVICE, "no service");
            return null;
        }
        target.characteristic = TextUtils.isEmpty(target.characteristicId) ? null
                : store.<BluetoothGattCharacteristic>get(
                        target.deviceId + target.serviceId + target.characteristicId, null);
        if (target.characteristic == null) {
            fail(callbackId, JsApiBluetoothUtil.ERR_NO_CHARACTERISTIC, "no characteristic");
            return null;
        }
        return target;
    }

    /** Whether the connection has the service; false when the id is not a UUID. */
    private static boolean hasService(BluetoothGatt gatt, String serviceId) {
        try {
            return gatt.getService(java.util.UUID.fromString(serviceId)) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
