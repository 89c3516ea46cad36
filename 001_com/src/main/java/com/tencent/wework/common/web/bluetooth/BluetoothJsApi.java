package com.tencent.wework.common.web.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.I3rdJsInterface;
import com.tencent.wework.common.web.JsApiHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Common checks of the Bluetooth JS APIs: each call is reported once with its start time and a
 * result of 0 (success) or 1 (failure), and fails with the standard codes when the system has no
 * usable adapter or the page did not open it.
 */
abstract class BluetoothJsApi extends I3rdJsInterface {
    protected final String tag;

    BluetoothJsApi(JsApiHandler handler, String name) {
        super(handler, name);
        tag = "MicroMsg.JsApi." + name;
    }

    @Override
    public final void run(JsApiHandler handler, String callbackId, Bundle data) {
        long start = System.currentTimeMillis();
        WwLog.i(tag, event, data);
        boolean ok;
        try {
            ok = handle(handler, callbackId, data == null ? new Bundle() : data);
        } catch (SecurityException e) {
            WwLog.w(tag, "permission denied", e);
            fail(callbackId, JsApiBluetoothUtil.ERR_SYSTEM_ERROR, "permission denied");
            ok = false;
        } catch (RuntimeException e) {
            WwLog.w(tag, "failed", e);
            fail(callbackId, JsApiBluetoothUtil.ERR_SYSTEM_ERROR, "system error");
            ok = false;
        }
        report(configAppId, start, ok ? 0 : 1);
    }

    /** @return whether the call succeeded (its result is already sent) */
    protected abstract boolean handle(JsApiHandler handler, String callbackId, Bundle data);

    /** Whether this call needs openBluetoothAdapter first; true except for opening itself. */
    protected boolean needsInit() {
        return true;
    }

    /**
     * The enabled adapter, or null after failing the call: 10009 below Android 5, 10000 when the
     * page did not open the adapter, 10001 when there is none or it is off.
     */
    @Nullable
    protected BluetoothAdapter requireAdapter(JsApiHandler handler, String callbackId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            fail(callbackId, JsApiBluetoothUtil.ERR_SYSTEM_NOT_SUPPORT, "not support");
            return null;
        }
        if (needsInit() && !JsApiBluetoothUtil.bluetoothIsInit) {
            fail(callbackId, JsApiBluetoothUtil.ERR_NOT_INIT, "not init");
            return null;
        }
        BluetoothAdapter adapter = JsApiBluetoothUtil.getAdapter(handler.getContext());
        if (adapter == null || !adapter.isEnabled()) {
            fail(callbackId, JsApiBluetoothUtil.ERR_NOT_AVAILABLE, "not available");
            return null;
        }
        return adapter;
    }

    protected void fail(String callbackId, int errCode, String reason) {
        WwLog.w(tag, "fail", errCode, reason);
        notifyFail(callbackId, errCode, reason);
    }

    protected void succeed(String callbackId, @Nullable Map<String, Object> result) {
        Map<String, Object> map = result == null ? new HashMap<String, Object>() : result;
        if (!map.containsKey("errCode")) {
            map.put("errCode", JsApiBluetoothUtil.ERR_OK);
        }
        notifySuccess(callbackId, map);
    }

    protected static Map<String, Object> adapterState(@Nullable BluetoothAdapter adapter) {
        Map<String, Object> state = new HashMap<>();
        state.put("available", adapter != null && adapter.isEnabled());
        state.put("discovering", JsApiBluetoothUtil.isScanning());
        return state;
    }
}
