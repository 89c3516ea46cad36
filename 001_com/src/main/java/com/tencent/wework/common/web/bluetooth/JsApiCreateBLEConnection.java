/*
 * Handles a JavaScript call that opens a Bluetooth Low Energy GATT connection to a device given by
 * address. Before connecting, run checks, in order, for input data, an OS API level of at least
 * 18, the shared Bluetooth init flag, a manager, and an enabled adapter. The first failing check
 * replies through notifyFail and reports with flag 1. On success the BluetoothGatt goes into a
 * per-handler key-value set, and a page listener closes it when the page finishes. The inner
 * callback then starts service discovery, caches services and characteristics under derived keys,
 * answers the original callback id, and forwards later reads, notifications and write results to
 * the page.
 */
package com.tencent.wework.common.web.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.mm.compatible.util.CApiLevel;
import com.tencent.mm.model.DataCenter;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.I3rdJsInterface;
import com.tencent.wework.common.web.IWebPageEventListener;
import com.tencent.wework.common.web.JsApiHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class JsApiCreateBLEConnection extends I3rdJsInterface {
    private static final String NAME = "createBLEConnection";
    private static final String TAG = "MicroMsg.JsApiCreateBLEConnection";
    private static final int CTRL_INDEX = 180;

    /**
     * Maps device address + upper-case service UUID + upper-case characteristic UUID, concatenated
     * without separators, to the JS callback id waiting for a write result. Being static, it is
     * shared by every instance and every device; this class only reads it.
     */
    protected static HashMap<String, String> writeCallbackID = new HashMap<String , String>();

    public JsApiCreateBLEConnection(JsApiHandler handler) {
        super(handler, NAME);
    }

    @Override
    public void run(final JsApiHandler moduleService, String callbackId, Bundle data) {
        // Every report call below passes this start time, with a last argument of 1 on a failure
        // path and 0 once the connection attempt has been started.
        long reportTime = System.currentTimeMillis();


        if (data == null) {
            WwLog.e(TAG, "JsApiCreateBLEConnection data is null");
            notifyFail(callbackId, "data is null");
            report(configAppId, reportTime, 1);
            return;
        }

        WwLog.i(TAG, "createBLEConnection data %s", data.toString());

        // BLE GATT classes exist from API level 18, the level named in the TargetApi annotation;
        // below it the call is refused with 10009.
        if (CApiLevel.versionBelow(18)) {
            WwLog.e(TAG, "API version is below 18!");
            notifyFail(callbackId, 10009, "not support");
            report(configAppId, reportTime, 1);
            return;
        }

        if (!JsApiBluetoothUtil.bluetoothIsInit) {
            WwLog.e(TAG, "bluetooth is not init!");
            notifyFail(callbackId, 10000, "not init");
            report(configAppId, reportTime, 1);
            return;
        }
        final String deviceId = data.getString("deviceId");

        if (TextUtils.isEmpty(deviceId)) {
            notifyFail(callbackId, "deviceId empty");
            report(configAppId, reportTime, 1);
            return;
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) moduleService.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null){
            WwLog.e(TAG, "bluetoothManager is null!");
            notifyFail(callbackId, 10001, "not available");
            report(configAppId, reportTime, 1);
            return;
        }

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null){
            WwLog.e(TAG, "bluetoothAdapter is null!");
            notifyFail(callbackId, 10001, "not available");
            report(configAppId, reportTime, 1);
            return;
        }

        // A disabled adapter is answered with a map rather than a code and message, carrying
        // errCode 10001 and isDiscovering false.
        if (!bluetoothAdapter.isEnabled()){
            Map<String, Object> resMap = new HashMap<String, Object>();
            resMap.put("isDiscovering", false);
            resMap.put("errCode", 10001);
            notifyFail(callbackId, resMap);
            report(configAppId, reportTime, 1);
            return;
        }

        WwLog.i(TAG, " get bluetoothDevice with deviceId : " + deviceId);
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceId);
        if (bluetoothDevice == null){
            WwLog.e(TAG, "bluetoothDevice is null!");
            notifyFail(callbackId, 10002, "no device");
            report(configAppId, reportTime, 1);
            return;
        }

        // This set later holds the connection, the service map and each characteristic, so other
        // calls on the same handler can find them by key.
        DataCenter.KeyValueSet dataKeyValueSet = JsApiBluetoothUtil.getDataKeyValueSet(moduleService);

        // With autoConnect false, Android makes a direct connection attempt instead of waiting in
        // the background for the device to appear.
        boolean autoConnect = false;
        try {
            // connectGatt returns at once; the outcome arrives later on the callback. That
            // callback carries callbackId, so this call is answered only after service discovery,
            // not here.
            final BluetoothGatt bluetoothGatt = bluetoothDevice.connectGatt(moduleService.getContext(), autoConnect, new JsApiBluetoothGattCallback(moduleService, this, callbackId));
            if (bluetoothGatt == null){
                WwLog.e(TAG, "bluetoothGatt is null!");
                notifyFail(callbackId, 10003, "connect fail");
                report(configAppId, reportTime, 1);
                return;
            }

            // Key is the prefix plus the raw address, e.g. "00:11:22:33:44:55" gives
            // "key_bluetooth_gatt00:11:22:33:44:55". A second connect to the same address replaces
            // the stored object.
            dataKeyValueSet.set("key_bluetooth_gatt" + deviceId, bluetoothGatt);
            // Remembered so that closing the adapter also closes this connection.
            JsApiBluetoothUtil.markConnected(deviceId);

            // Only finishing the page tears the connection down; a page change leaves it open.
            IWebPageEventListener pageEventListener = new IWebPageEventListener() {
                @Override
                public void onPageChange() {

                }

                @Override
                public void onFinish() {
                    // Any throwable from disconnect or close is logged at debug level and
                    // swallowed, so page teardown carries on.
                    try {
                        bluetoothGatt.disconnect();
                        bluetoothGatt.close();
                    } catch (Throwable e) {
                        WwLog.d(TAG, "JsApiCreateBLEConnection onFinish", e);
                    }
                }
            };
            // The listener is tied to the web view of this interface's own api, not to
            // moduleService.
            IWebPageEventListener.add(api.getWebview(), pageEventListener);
            // Flag 0 here only means the attempt was started; the connect result itself is still
            // pending.
            report(configAppId, reportTime, 0);
        }
        catch (Throwable e){
            WwLog.e(TAG, "IllegalArgumentException...");
            notifyFail(callbackId, 10003, "connect fail");
            report(configAppId, reportTime, 1);
        }

    }

    /**
     * Non-static inner class, so it replies through the outer notifyFail, notifySuccess and api.
     * mService is the outer instance and mService2 the handler used to reach the key-value set.
     */
    class JsApiBluetoothGattCallback extends BluetoothGattCallback {
        private String mCallbackId;
        private I3rdJsInterface mService;
        private JsApiHandler mService2;
        private String mAppId;

        private JsApiBluetoothGattCallback(JsApiHandler moduleService, I3rdJsInterface service, String callbackId) {
            mService = service;
            mService2 = moduleService;
            mCallbackId = callbackId;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // States other than connected or disconnected, such as connecting, still emit an
            // event, with connected false.
            boolean connected = false;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                WwLog.i(TAG, "Attempting to start service discovery");
                // Discovery completing in onServicesDiscovered is what answers the original
                // connect call.
                gatt.discoverServices();
                connected = true;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The gatt is closed, and 10003 goes to the same callback id. This also happens
                // when a connection that already succeeded drops later.
                gatt.close();
                WwLog.e(TAG, "device not connected!");
                notifyFail(mCallbackId, 10003, "connect fail");
                connected = false;
            }

            Map<String, Object> resMap = new HashMap<String, Object>();
            final String deviceId = gatt.getDevice().getAddress();
            WwLog.i(TAG, "onConnectionStateChange with deviceId : " + deviceId);

            try {
                resMap.put("deviceId", deviceId);
                resMap.put("connected", connected);
            }
            catch (Exception e){
                WwLog.e(TAG, "put JSON data error : %s", e);
            }

            WwLog.i(TAG, "deviceId %s, state %s", deviceId, connected);
            // An event goes to the page on every state change, independent of the callback reply.
            api.sendJsEvent("onBLEConnectionStateChange", resMap);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (mService == null) {
                return;
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {

                final String deviceId = gatt.getDevice().getAddress();
                WwLog.i(TAG, "onServicesDiscovered GATT_SUCCESS with deviceId : " + deviceId);

                DataCenter.KeyValueSet dataKeyValueSet = JsApiBluetoothUtil.getDataKeyValueSet(mService2);

                // Collects upper-case service UUID to isPrimary for every service on the device;
                // it is stored once the loop ends.
                Map<String, Object> map = new HashMap<String, Object>();
                for (BluetoothGattService service : gatt.getServices()) {
                    boolean isPrimary = (service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                    // UUIDs are upper-cased before use in any key, so lookups must upper-case too
                    // or they will miss.
                    String serviceId = service.getUuid().toString().toUpperCase();
                    map.put(serviceId, isPrimary);
                    WwLog.i(TAG, "type %s, serviceId %s", isPrimary, serviceId);

                    //存储service
                    String id = "" + ("key_bluetooth_gatt_service" + deviceId + serviceId).hashCode();

                    // The characteristic list for this service is stored under the decimal
                    // hashCode of "key_bluetooth_gatt_service" + address + serviceId, turned into
                    // a string. A lookup must rebuild that exact string and hash it.
                    List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                    JSONArray jsonArray = new JSONArray();
                    if (characteristics != null ) {
                        for (BluetoothGattCharacteristic characteristic : characteristics) {
                            String uuid = characteristic.getUuid().toString().toUpperCase();

                            // Bitmask to four flags, with write true if either WRITE or
                            // WRITE_NO_RESPONSE is set. For example, 0x0A (READ 0x02 | WRITE 0x08)
                            // gives read true, write true, notify false, indicate false.
                            int property = characteristic.getProperties();
                            try {
                                JSONObject properties = new JSONObject();
                                properties.put("read", (property & BluetoothGattCharacteristic.PROPERTY_READ) != 0);
                                properties.put("write", (property & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                                        || (property & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0);

                                properties.put("notify", (property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 );
                                properties.put("indicate", (property & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0);

                                JSONObject characteristicObj = new JSONObject();
                                characteristicObj.put("uuid", uuid);
                                characteristicObj.put("properties", properties);
                                jsonArray.put(characteristicObj);
                            }
                            catch (JSONException e){
                                // A JSON error drops only this characteristic from the array; the
                                // characteristic object is still stored below.
                                WwLog.e(TAG, "JSONException %s",  e.getMessage());
                            }

                            //存储characteristic
                            String characteristicKey = deviceId + serviceId + uuid;
                            // This key has no prefix and the same shape as a writeCallbackID key,
                            // so a write can find both the characteristic and its pending callback
                            // with one string.
                            dataKeyValueSet.set(characteristicKey, characteristic);
                        }//characteristics for end
                    }//if characteristics != null end
                    WwLog.i(TAG, "jsonArray %s", jsonArray.toString());
                    // A service with no characteristics, or a null list, is still stored, as an
                    // empty array.
                    dataKeyValueSet.set(id, jsonArray);
                }//services for end

                //存储serivce uuid+ isPrimary
                String service_uuid_key = "key_bluetooth_services_uuid" + deviceId;
                // Replaces any map left by an earlier discovery for the same address.
                dataKeyValueSet.set(service_uuid_key, map);

                Map<String, Object> resMap = new HashMap<String, Object>();

                // The reply comes only after every cache entry is written, so a page that asks for
                // services right after success finds them.
                resMap.put("errCode", 0);
                notifySuccess(mCallbackId, resMap);
            } else {
                WwLog.i(TAG, "onServicesDiscovered fail..");
                // Failed discovery answers the connect call with 10006, and no cache entries are
                // written.
                notifyFail(mCallbackId, 10006, "no connection");
            }

        }

        //@param characteristic The characteristic that was read.
        //@param status {@link BluetoothGatt#GATT_SUCCESS} if the read operation
        //was completed successfully.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            // A read with a non-success status produces neither an event nor a reply.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                byte[] data = characteristic.getValue();
                // Raw bytes become Base64 without line breaks, e.g. {0x01, 0x02} becomes "AQI=".
                byte[] dataBase64 = Base64.encode(data, Base64.NO_WRAP);
                String value = new String(dataBase64);

                String uuid = characteristic.getUuid().toString().toUpperCase();

                String deviceId = gatt.getDevice().getAddress();
                String serviceId = characteristic.getService().getUuid().toString().toUpperCase();

                Map<String, Object> resMap = new HashMap<String, Object>();
                try {
                    resMap.put("value", value);
                    resMap.put("serviceId", serviceId);
                    resMap.put("characteristicId", uuid);
                    resMap.put("deviceId", deviceId);
                }
                catch (Exception e){
                    WwLog.e(TAG, "put JSON data error : %s", e);
                }

                WwLog.i(TAG, "read value %s, serviceId %s, uuid %s, deviceId %s",  value , serviceId , uuid, deviceId);
                // Reads use the same event name as notifications, so the page tells them apart
                // only by when they arrive.
                api.sendJsEvent("onBLECharacteristicValueChange", resMap);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications have no status, so every change is forwarded, encoded the same way as
            // a read.
            byte[] data = characteristic.getValue();
            byte[] dataBase64 = Base64.encode(data, Base64.NO_WRAP);
            String value = new String(dataBase64);

            String uuid = characteristic.getUuid().toString().toUpperCase();

            String deviceId = gatt.getDevice().getAddress();
            String serviceId = characteristic.getService().getUuid().toString().toUpperCase();

            Map<String, Object> resMap = new HashMap<String, Object>();
            try {
                resMap.put("value", value);
                resMap.put("serviceId", serviceId);
                resMap.put("characteristicId", uuid);
                resMap.put("deviceId", deviceId);
            }
            catch (Exception e){
                WwLog.e(TAG, "put JSON data error : %s", e);
            }

            WwLog.i(TAG, "value %s, serviceId %s, uuid %s, deviceId %s", value, serviceId, uuid, deviceId);
            api.sendJsEvent("onBLECharacteristicValueChange", resMap);
        }

        //@param status Returns {@link BluetoothGatt#GATT_SUCCESS} if the write
        //operation was completed successfully.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] data = characteristic.getValue();
            // The bytes are decoded with the platform charset only for the log line below; the
            // page never receives this value.
            String value = new String(data);

            String name = gatt.getDevice().getName();
            String uuid = characteristic.getUuid().toString().toUpperCase();

            String serviceUuid = characteristic.getService().getUuid().toString().toUpperCase();
            String deviceId = gatt.getDevice().getAddress();

            // The key must match the concatenation used when the write was registered, including
            // upper-case UUIDs.
            String key = deviceId + serviceUuid + uuid;
            // Only a write registered under this exact key gets a reply. A non-success status is
            // reported as a failure.
            String callbackId =  writeCallbackID.get(key);

            // Without a registered id nothing is sent beyond the log. After a reply the entry
            // stays in the map, so a later write completion on the same characteristic reuses it.
            if (!TextUtils.isEmpty(callbackId) && status != BluetoothGatt.GATT_SUCCESS) {
                notifyFail(callbackId, 10008, "system error");
            } else if (!TextUtils.isEmpty(callbackId)) {

                Map<String, Object> resMap = new HashMap<String, Object>();
                resMap.put("errCode", 0);
                notifySuccess(callbackId, resMap);
            }

            WwLog.i(TAG, "write name %s, uuid %s, value %s, status %s", name, uuid, value, status);
        }

        /**
         * RSSI results are accepted and ignored; no event is sent.
         */
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        }
    }
}
