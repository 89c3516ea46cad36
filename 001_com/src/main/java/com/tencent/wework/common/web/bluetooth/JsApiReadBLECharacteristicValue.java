package com.tencent.wework.common.web.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;

import com.tencent.wework.common.web.JsApiHandler;

/**
 * readBLECharacteristicValue: asks the device for the value; it arrives as the event
 * onBLECharacteristicValueChange, not in this call's result.
 */
public class JsApiReadBLECharacteristicValue extends GattJsApi {
    private static final String NAME = "readBLECharacteristicValue";

    public JsApiReadBLECharacteristicValue(JsApiHandler handler) {
        super(handler, NAME);
    }

    @Override
    protected boolean handle(JsApiHandler handler, String callbackId, Bundle data) {
        Target target = requireTarget(handler, callbackId, data);
        if (target == null) {
            return false;
        }
        if ((target.characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            fail(callbackId, JsApiBluetoothUtil.ERR_PROPERTY_NOT_SUPPORT, "property not support");
            return false;
        }
        if (!target.gatt.readCharacteristic(target.characteristic)) {
            fail(callbackId, JsApiBluetoothUtil.ERR_SYSTEM_ERROR, "system error");
            return false;
        }
        succeed(callbackId, null);
        return true;
    }
}
