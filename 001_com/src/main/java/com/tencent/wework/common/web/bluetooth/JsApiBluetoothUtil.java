package com.tencent.wework.common.web.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.model.DataCenter;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.JsApiHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State shared by the Bluetooth low energy JS APIs of web pages.
 *
 * <p>A page opens the adapter (after which {@link #bluetoothIsInit} is set), discovers devices
 * (kept in {@link #getDeviceInfos()} by device id), connects to one, and reads, writes or
 * subscribes to its characteristics. Per page, the GATT connections, services and
 * characteristics are kept in a {@link DataCenter} store (see {@link #getDataKeyValueSet}) under
 * these keys:
 * <ul>
 * <li>{@code "key_bluetooth_gatt" + deviceId}: the BluetoothGatt of a connection</li>
 * <li>{@code "key_bluetooth_services_uuid" + deviceId}: map of service uuid to isPrimary</li>
 * <li>{@code "" + ("key_bluetooth_gatt_service" + deviceId + serviceId).hashCode()}: JSONArray of
 * the service's characteristics</li>
 * <li>{@code deviceId + serviceId + characteristicId}: the BluetoothGattCharacteristic</li>
 * </ul>
 * Uuids are upper case.
 */
public final class JsApiBluetoothUtil {
    private static final String TAG = "MicroMsg.JsApiBluetoothUtil";

    public static final int ERR_OK = 0;
    public static final int ERR_NOT_INIT = 10000;
    public static final int ERR_NOT_AVAILABLE = 10001;
    public static final int ERR_NO_DEVICE = 10002;
    public static final int ERR_CONNECTION_FAIL = 10003;
    public static final int ERR_NO_SERVICE = 10004;
    public static final int ERR_NO_CHARACTERISTIC = 10005;
    public static final int ERR_NO_CONNECTION = 10006;
    public static final int ERR_PROPERTY_NOT_SUPPORT = 10007;
    public static final int ERR_SYSTEM_ERROR = 10008;
    public static final int ERR_SYSTEM_NOT_SUPPORT = 10009;

    public static final String KEY_GATT = "key_bluetooth_gatt";
    public static final String KEY_SERVICES_UUID = "key_bluetooth_services_uuid";
    public static final String KEY_GATT_SERVICE = "key_bluetooth_gatt_service";

    /** Set by openBluetoothAdapter, cleared by closeBluetoothAdapter. */
    public static volatile boolean bluetoothIsInit = false;

    private static final Map<String, JSONObject> sDeviceInfos = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    private static final Set<String> sConnectedDeviceIds = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static volatile ScanCallback sScanCallback;

    private JsApiBluetoothUtil() {
    }

    /** The devices found since the adapter was opened, by device id, in the order found. */
    public static Map<String, JSONObject> getDeviceInfos() {
        synchronized (sDeviceInfos) {
            return new LinkedHashMap<>(sDeviceInfos);
        }
    }

    static void putDeviceInfo(String deviceId, JSONObject info) {
        sDeviceInfos.put(deviceId, info);
    }

    public static String sessionId(@NonNull JsApiHandler handler) {
        return "JsApi#BluetoothSessionId" + handler.hashCode();
    }

    /** The page's store of connections, services and characteristics; created on first use. */
    public static DataCenter.KeyValueSet getDataKeyValueSet(@NonNull JsApiHandler handler) {
        return DataCenter.getImpl().getDataStore(sessionId(handler), true);
    }

    @Nullable
    public static BluetoothAdapter getAdapter(Context context) {
        if (context == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    static void markConnected(String deviceId) {
        sConnectedDeviceIds.add(deviceId);
    }

    static boolean isScanning() {
        return sScanCallback != null;
    }

    static void setScanCallback(@Nullable ScanCallback callback) {
        sScanCallback = callback;
    }

    @Nullable
    static ScanCallback getScanCallback() {
        return sScanCallback;
    }

    /** Stops a running discovery; true when one was running. */
    static boolean stopScan(@Nullable BluetoothAdapter adapter) {
        ScanCallback callback = sScanCallback;
        sScanCallback = null;
        if (callback == null || adapter == null) {
            return false;
        }
        try {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(callback);
            }
        } catch (RuntimeException e) {
            WwLog.w(TAG, "stopScan", e);
        }
        return true;
    }

    /** Closes every connection of the page, stops discovery and forgets all state. */
    public static void clean(@NonNull JsApiHandler handler) {
        stopScan(getAdapter(handler.getContext()));
        DataCenter.KeyValueSet store = DataCenter.getImpl().removeDataStore(sessionId(handler));
        if (store != null) {
            List<String> ids;
            synchronized (sConnectedDeviceIds) {
                ids = new ArrayList<>(sConnectedDeviceIds);
            }
            for (String deviceId : ids) {
                BluetoothGatt gatt = store.get(KEY_GATT + deviceId, null);
                if (gatt != null) {
                    sConnectedDeviceIds.remove(deviceId);
                    try {
                        gatt.disconnect();
                        gatt.close();
                    } catch (RuntimeException e) {
                        WwLog.d(TAG, "clean: close gatt", e);
                    }
                }
            }
            store.recycle();
        }
        sDeviceInfos.clear();
        bluetoothIsInit = false;
    }

    /**
     * Reads a list of strings from the call's data: a JSON array text, a string array or a list.
     * Upper-cased; empty when absent.
     */
    static List<String> getStringList(@Nullable Bundle data, String key) {
        List<String> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        Object value = data.get(key);
        if (value instanceof String[]) {
            for (String s : (String[]) value) {
                addUpper(result, s);
            }
        } else if (value instanceof List) {
            for (Object o : (List<?>) value) {
                addUpper(result, o == null ? null : o.toString());
            }
        } else if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.startsWith("[")) {
                try {
                    JSONArray array = new JSONArray(text);
                    for (int i = 0; i < array.length(); i++) {
                        addUpper(result, array.optString(i));
                    }
                } catch (org.json.JSONException e) {
                    WwLog.w(TAG, "getStringList: bad json", key);
                }
            } else {
                addUpper(result, text);
            }
        }
        return result;
    }

    private static void addUpper(List<String> list, String value) {
        if (!TextUtils.isEmpty(value)) {
            list.add(value.toUpperCase());
        }
    }

    static String upper(@Nullable String value) {
        return value == null ? null : value.toUpperCase();
    }
}
