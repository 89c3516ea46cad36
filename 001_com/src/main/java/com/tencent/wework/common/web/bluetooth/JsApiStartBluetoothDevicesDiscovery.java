package com.tencent.wework.common.web.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.util.Base64;
import android.util.SparseArray;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.JsApiHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * startBluetoothDevicesDiscovery: scans for BLE devices, optionally only those advertising one
 * of the given service uuids ("services"). Each device found is sent as onBluetoothDeviceFound
 * {devices: [{name, deviceId, RSSI, advertisData, advertisServiceUUIDs, localName}]}; with
 * allowDuplicatesKey false a device is sent once, otherwise again at most every "interval" ms.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JsApiStartBluetoothDevicesDiscovery extends BluetoothJsApi {
    private static final String NAME = "startBluetoothDevicesDiscovery";

    public JsApiStartBluetoothDevicesDiscovery(JsApiHandler handler) {
        super(handler, NAME);
    }

    @Override
    protected boolean handle(final JsApiHandler handler, String callbackId, Bundle data) {
        BluetoothAdapter adapter = requireAdapter(handler, callbackId);
        if (adapter == null) {
            return false;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            fail(callbackId, JsApiBluetoothUtil.ERR_NOT_AVAILABLE, "not available");
            return false;
        }
        JsApiBluetoothUtil.stopScan(adapter);

        List<ScanFilter> filters = new ArrayList<>();
        for (String uuid : JsApiBluetoothUtil.getStringList(data, "services")) {
            try {
                filters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(uuid)).build());
            } catch (IllegalArgumentException e) {
                WwLog.w(tag, "bad service uuid", uuid);
            }
        }
        final boolean allowDuplicates = data.getBoolean("allowDuplicatesKey", false);
        final long interval = Math.max(0, data.getInt("interval", 0));
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        ScanCallback callback = new ScanCallback() {
            private final Map<String, Long> mLastSent = new HashMap<>();

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                onFound(result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    onFound(result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                WwLog.w(tag, "onScanFailed", errorCode);
                JsApiBluetoothUtil.setScanCallback(null);
                handler.sendJsEvent("onBluetoothAdapterStateChange",
                        adapterState(JsApiBluetoothUtil.getAdapter(handler.getContext())));
            }

            private void onFound(ScanResult result) {
                BluetoothDevice device = result.getDevice();
                if (device == null) {
                    return;
                }
                String deviceId = device.getAddress();
                long now = SystemClock.elapsedRealtime();
                Long last = mLastSent.get(deviceId);
                if (last != null && (!allowDuplicates || now - last < interval)) {
                    return;
                }
                mLastSent.put(deviceId, now);
                JSONObject info = toInfo(device, result);
                JsApiBluetoothUtil.putDeviceInfo(deviceId, info);
                Map<String, Object> event = new HashMap<>();
                event.put("devices", new JSONArray().put(info));
                handler.sendJsEvent("onBluetoothDeviceFound", event);
            }
        };
        scanner.startScan(filters, settings, callback);
        JsApiBluetoothUtil.setScanCallback(callback);
        succeed(callbackId, adapterState(adapter));
        handler.sendJsEvent("onBluetoothAdapterStateChange", adapterState(adapter));
        return true;
    }

    static JSONObject toInfo(BluetoothDevice device, ScanResult result) {
        JSONObject info = new JSONObject();
        try {
            ScanRecord record = result.getScanRecord();
            String name = device.getName();
            String localName = record == null ? null : record.getDeviceName();
            info.put("name", name != null ? name : localName != null ? localName : "");
            info.put("deviceId", device.getAddress());
            info.put("RSSI", result.getRssi());
            info.put("localName", localName == null ? "" : localName);
            String advertisData = "";
            JSONArray serviceUuids = new JSONArray();
            if (record != null) {
                SparseArray<byte[]> manufacturer = record.getManufacturerSpecificData();
                if (manufacturer != null && manufacturer.size() > 0) {
                    // Manufacturer data as the page expects it: the 2-byte company id (little
                    // endian) followed by the payload, base64 encoded.
                    int company = manufacturer.keyAt(0);
                    byte[] payload = manufacturer.valueAt(0);
                    byte[] bytes = new byte[2 + (payload == null ? 0 : payload.length)];
                    bytes[0] = (byte) (company & 0xff);
                    bytes[1] = (byte) ((company >> 8) & 0xff);
                    if (payload != null) {
                        System.arraycopy(payload, 0, bytes, 2, payload.length);
                    }
                    advertisData = Base64.encodeToString(bytes, Base64.NO_WRAP);
                }
                List<ParcelUuid> uuids = record.getServiceUuids();
                if (uuids != null) {
                    for (ParcelUuid uuid : uuids) {
                        serviceUuids.put(uuid.toString().toUpperCase());
                    }
                }
            }
            info.put("advertisData", advertisData);
            info.put("advertisServiceUUIDs", serviceUuids);
        } catch (JSONException e) {
            WwLog.w("MicroMsg.JsApiBluetooth", "toInfo", e);
        }
        return info;
    }
}
