package com.tencent.wework.common.web.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.IWebPageEventListener;
import com.tencent.wework.common.web.JsApiHandler;

/**
 * openBluetoothAdapter: opens Bluetooth for the page. From then on the page hears
 * onBluetoothAdapterStateChange ({available, discovering}) when Bluetooth is turned on or off;
 * when the page finishes, its connections and discovery are closed.
 */
public class JsApiOpenBluetoothAdapter extends BluetoothJsApi {
    private static final String NAME = "openBluetoothAdapter";

    public JsApiOpenBluetoothAdapter(JsApiHandler handler) {
        super(handler, NAME);
    }

    @Override
    protected boolean needsInit() {
        return false;
    }

    @Override
    protected boolean handle(final JsApiHandler handler, String callbackId, Bundle data) {
        BluetoothAdapter adapter = requireAdapter(handler, callbackId);
        if (adapter == null) {
            return false;
        }
        if (!JsApiBluetoothUtil.bluetoothIsInit) {
            JsApiBluetoothUtil.bluetoothIsInit = true;
            final Context context = handler.getContext().getApplicationContext();
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        if (state == BluetoothAdapter.STATE_OFF) {
                            JsApiBluetoothUtil.setScanCallback(null);
                        }
                        handler.sendJsEvent("onBluetoothAdapterStateChange",
                                adapterState(JsApiBluetoothUtil.getAdapter(context)));
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            IWebPageEventListener.add(api.getWebview(), new IWebPageEventListener() {
                @Override
                public void onPageChange() {
                }

                @Override
                public void onFinish() {
                    try {
                        context.unregisterReceiver(receiver);
                    } catch (IllegalArgumentException e) {
                        WwLog.d(tag, "unregisterReceiver", e);
                    }
                    JsApiBluetoothUtil.clean(handler);
                }
            });
        }
        succeed(callbackId, null);
        return true;
    }
}
