package com.tencent.wework.common.web.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Bundle;

import com.tencent.wework.common.web.JsApiHandler;

import java.util.UUID;

/**
 * notifyBLECharacteristicValueChanged: turns notifications (or indications) of a characteristic
 * on ("state" true) or off. Changed values then arrive as onBLECharacteristicValueChange.
 */
public class JsApiNotifyBLECharacteristicValueChanged extends GattJsApi {
    private static final String NAME = "notifyBLECharacteristicValueChanged";
    /** The client characteristic configuration descriptor. */
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public JsApiNotifyBLECharacteristicValueChanged(JsApiHandler handler) {
        super(handler, NAME);
    }

    @Override
    protected boolean handle(JsApiHandler handler, String callbackId, Bundle data) {
        Target target = requireTarget(handler, callbackId, data);
        if (target == null) {
            return false;
        }
        int properties = target.characteristic.getProperties();
        boolean notify = (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
        boolean indicate = (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        if (!notify && !indicate) {
            fail(callbackId, JsApiBluetoothUtil.ERR_PROPERTY_NOT_SUPPORT, "property not support");
            return false;
        }
        boolean enable = data.getBoolean("state", true);
        if (!target.gatt.setCharacteristicNotification(target.characteristic, enable)) {
            fail(callbackId, JsApiBluetoothUtil.ERR_SYSTEM_ERROR, "system error");
            return false;
        }
        BluetoothGattDescriptor descriptor = target.characteristic.getDescriptor(CCC_DESCRIPTOR);
        if (descriptor != null) {
            descriptor.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                    : notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            if (!target.gatt.writeDescriptor(descriptor)) {
                fail(callbackId, JsApiBluetoothUtil.ERR_SYSTEM_ERROR, "system error");
                return false;
            }
        }
        succeed(callbackId, null);
        return true;
    }
}
