package com.tencent.wework.common.web.iBeacon;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mm.compatible.util.CApiLevel;
import com.tencent.mm.model.DataCenter;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.I3rdJsInterface;
import com.tencent.wework.common.web.JsApiHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * startBeaconDiscovery: scans for iBeacons whose proximity uuid is one of "uuids". Each beacon
 * heard is kept in {@link JsApiBeaconUtil#getBeaconInfo()} (by uuid, major and minor) and sent as
 * onBeaconUpdate {beacons: [{uuid, major, minor, proximity, accuracy, rssi}]}; the start is
 * announced as onBeaconServiceChange {available, discovering}. stopBeaconDiscovery finds the
 * scanner in the page's DataCenter store.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class JsApiStartBeaconDiscovery extends I3rdJsInterface {
    private static final String TAG = "MicroMsg.JsApiStartBeaconDiscovery";
    private static final String NAME = "startBeaconDiscovery";

    public JsApiStartBeaconDiscovery(JsApiHandler jsApiHandler) {
        super(jsApiHandler, NAME);
    }

    @Override
    public void run(JsApiHandler handler, String callbackId, Bundle params) {
        long start = System.currentTimeMillis();
        if (CApiLevel.versionBelow(18)) {
            fail(callbackId, JsApiBeaconUtil.ERROR_CODE_NOT_SUPPORT, "not support", start);
            return;
        }
        Context context = handler.getContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            fail(callbackId, JsApiBeaconUtil.ERROR_CODE_BT_SERVICE_UNAVAILABLE, "bluetooth service is unavailable", start);
            return;
        }
        if (!isLocationEnabled(context)) {
            fail(callbackId, JsApiBeaconUtil.ERROR_CODE_LOCATION_SERVICE_UNAVAILABLE, "location service is unavailable", start);
            return;
        }
        Set<String> uuids = readUuids(params);
        if (uuids.isEmpty()) {
            fail(callbackId, JsApiBeaconUtil.ERROR_CODE_NOT_SUPPORT, "uuids is empty", start);
            return;
        }
        DataCenter.KeyValueSet store = DataCenter.getImpl().getDataStore(JsApiBeaconUtil.genSessionId(handler), true);
        if (store.get(JsApiBeaconUtil.KEY_BLUETOOTH_LE_SCANER, null) != null) {
            fail(callbackId, JsApiBeaconUtil.ERROR_CODE_ALREADY_START, "already start", start);
            return;
        }
        BluetoothLEScaner scaner = new BluetoothLEScaner(handler, uuids);
        boolean started;
        try {
            started = adapter.startLeScan(scaner);
        } catch (SecurityException e) {
            WwLog.w(TAG, "startLeScan denied", e);
            started = false;
        }
        if (!started) {
            fail(callbackId, JsApiBeaconUtil.ERROR_CODE_BT_SERVICE_UNAVAILABLE, "start scan failed", start);
            return;
        }
        store.set(JsApiBeaconUtil.KEY_BLUETOOTH_LE_SCANER, scaner);
        Map<String, Object> result = new HashMap<>();
        result.put("errCode", JsApiBeaconUtil.ERROR_CODE_OK);
        notifySuccess(callbackId, result);
        report(configAppId, start, 0);

        Map<String, Object> event = new HashMap<>();
        event.put("available", true);
        event.put("discovering", true);
        handler.sendJsEvent("onBeaconServiceChange", event);
    }

    private void fail(String callbackId, int errCode, String reason, long start) {
        WwLog.e(TAG, reason);
        notifyFail(callbackId, errCode, reason);
        report(configAppId, start, 1);
    }

    private static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (location == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return location.isLocationEnabled();
        }
        return location.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || location.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** The "uuids" of the call (a JSON array text or a string array), upper case. */
    private static Set<String> readUuids(Bundle params) {
        Set<String> result = new HashSet<>();
        if (params == null) {
            return result;
        }
        Object value = params.get("uuids");
        if (value instanceof String[]) {
            for (String uuid : (String[]) value) {
                if (uuid != null) {
                    result.add(uuid.toUpperCase(Locale.US));
                }
            }
        } else if (value instanceof String) {
            try {
                JSONArray array = new JSONArray((String) value);
                for (int i = 0; i < array.length(); i++) {
                    result.add(array.optString(i).toUpperCase(Locale.US));
                }
            } catch (JSONException e) {
                result.add(((String) value).toUpperCase(Locale.US));
            }
        }
        return result;
    }

    /** Parses iBeacon advertisements and reports the beacons of the wanted uuids. */
    public static class BluetoothLEScaner implements BluetoothAdapter.LeScanCallback {
        private final JsApiHandler mHandler;
        private final Set<String> mUuids;

        BluetoothLEScaner(JsApiHandler handler, Set<String> uuids) {
            mHandler = handler;
            mUuids = uuids;
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            JSONObject beacon = parse(scanRecord, rssi);
            if (beacon == null || !mUuids.contains(beacon.optString("uuid"))) {
                return;
            }
            String key = beacon.optString("uuid") + beacon.optInt("major") + "_" + beacon.optInt("minor");
            JsApiBeaconUtil.getBeaconInfo().put(key, beacon);
            Map<String, Object> event = new HashMap<>();
            event.put("beacons", new JSONArray().put(beacon));
            mHandler.sendJsEvent("onBeaconUpdate", event);
        }

        /**
         * Finds the iBeacon frame in the advertisement: manufacturer data of Apple (0x004C) with
         * type 0x02 and length 0x15, then the 16-byte uuid, major, minor and the measured power.
         */
        static JSONObject parse(byte[] record, int rssi) {
            if (record == null) {
                return null;
            }
            int pos = 0;
            while (pos + 1 < record.length) {
                int length = record[pos] & 0xff;
                if (length == 0) {
                    break;
                }
                int type = record[pos + 1] & 0xff;
                int data = pos + 2;
                if (type == 0xff && length >= 26 && data + 24 < record.length
                        && (record[data] & 0xff) == 0x4c && record[data + 1] == 0x00
                        && record[data + 2] == 0x02 && record[data + 3] == 0x15) {
                    String hex = JsApiBeaconUtil.byteArray2HexString(
                            java.util.Arrays.copyOfRange(record, data + 4, data + 20), 16);
                    String uuid = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-"
                            + hex.substring(12, 16) + "-" + hex.substring(16, 20) + "-" + hex.substring(20);
                    int major = ((record[data + 20] & 0xff) << 8) | (record[data + 21] & 0xff);
                    int minor = ((record[data + 22] & 0xff) << 8) | (record[data + 23] & 0xff);
                    int txPower = record[data + 24];
                    double accuracy = JsApiBeaconUtil.calculateAccuracy(txPower, rssi);
                    JSONObject beacon = new JSONObject();
                    try {
                        beacon.put("uuid", uuid);
                        beacon.put("major", major);
                        beacon.put("minor", minor);
                        beacon.put("rssi", rssi);
                        beacon.put("accuracy", accuracy);
                        beacon.put("proximity", proximity(accuracy));
                    } catch (JSONException e) {
                        return null;
                    }
                    return beacon;
                }
                pos += length + 1;
            }
            return null;
        }

        /** 0 unknown, 1 immediate (under 0.5 m), 2 near (under 4 m), 3 far. */
        private static int proximity(double accuracy) {
            if (accuracy < 0) {
                return 0;
            }
            if (accuracy < 0.5) {
                return 1;
            }
            return accuracy < 4.0 ? 2 : 3;
        }
    }
}
