package com.tencent.wework.common.web.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.wework.common.web.JsApiHandler;

/**
 * writeBLECharacteristicValue: writes "value" (base64) to the characteristic. With a write that
 * the device answers, the result is sent when the answer arrives (see JsApiCreateBLEConnection's
 * onCharacteristicWrite); a write without response succeeds at once.
 */
public class JsApiWriteBLECharacteristicValue extends GattJsApi {
    private static final String NAME = "writeBLECharacteristicValue";

    public JsApiWriteBLECharacteristicValue(JsApiHandler handler) {
        super(handler, NAME);
    }

    @Override
    protected boolean handle(JsApiHandler handler, String callbackId, Bundle data) {
        Target target = requireTarget(handler, callbackId, data);
        if (target == null) {
            return false;
        }
        int properties = target.characteristic.getProperties();
        boolean withResponse = (properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0;
        boolean noResponse = (properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0;
        if (!withResponse && !noResponse) {
            fail(callbackId, JsApiBluetoothUtil.ERR_PROPERTY_NOT_SUPPORT, "property not support");
            return false;
        }
        String value = data.getString("value");
        byte[] bytes;
        try {
            bytes = TextUtils.isEmpty(value) ? new byte[0] : Base64.decode(value, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            fail(callbackId, JsApiBluetoothUtil.ERR_SYSTEM_ERROR, "value is not base64");
            return false;
        }
        target.characteristic.setWriteType(withResponse
                ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        target.characteristic.setValue(bytes);
        String key = target.deviceId + target.serviceId + target.characteristicId;
        if (withResponse) {
            JsApiCreateBLEConnection.writeCallbackID.put(key, callbackId);
        }
        if (!target.gatt.writeCharacteristic(target.characteristic)) {
            JsApiCreateBLEConnection.writeCallbackID.remove(key);
            fail(callbackId, JsApiBluetoothUtil.ERR_SYSTEM_ERROR, "system error");
            return false;
        }
        if (!withResponse) {
            succeed(callbackId, null);
        }
        return true;
    }
}
