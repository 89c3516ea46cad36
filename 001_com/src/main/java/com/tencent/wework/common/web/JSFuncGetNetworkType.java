/*
 * Reports the device's network type to the page and, when asked to at construction, pushes an
 * onNetworkStatusChange event whenever that type changes. getNetStr classifies the connection as
 * none, 2g, 3g, 4g, wifi or a fallback, checked in that order. run replies network_type:wifi or
 * network_type:wwan with the exact kind as subtype, or network_type:fail for the fallback.
 * Listening mode registers a broadcast receiver on the application context and ties its removal to
 * the web view through IWebPageEventListener.
 */
package com.tencent.wework.common.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.HashMap;
import java.util.Map;

public class JSFuncGetNetworkType extends I3rdJsInterface {
    private static final String TAG = "JSFuncGetNetworkType";
    /**
     * The last classification seen; run and the receiver share it, so a call to run also resets
     * the value the receiver compares against.
     */
    private String type = "none";

    public JSFuncGetNetworkType(JsApiHandler handler, boolean listenNetworkChange) {
        super(handler, "getNetworkType");
        if (listenNetworkChange) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.setPriority(Integer.MAX_VALUE);
            // The baseline is taken before registering, so the first broadcast fires an event only
            // if the type really differs from it.
            this.type = getNetStr();
            final BroadcastReceiver mWiFiEventReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String newStr = JSFuncGetNetworkType.this.getNetStr();
                    // One change can bring several of the three actions; comparing with the stored
                    // type sends one event per actual change, for example when wifi turns into 4g.
                    if (!TextUtils.equals(newStr, JSFuncGetNetworkType.this.type)) {
                        JSFuncGetNetworkType.this.type = newStr;
                        Map<String, Object> data = new HashMap();
                        // An exception while filling the map is swallowed, and the event still
                        // goes out with whatever entries were already set.
                        try {
                            data.put("isConnected", Boolean.valueOf(NetworkUtil.isNetworkConnected()));
                            data.put("networkType", JSFuncGetNetworkType.this.getNetStr());
                        } catch (Exception e) {
                        }
                        WwLog.d(JSFuncGetNetworkType.TAG, "network change", data.toString());
                        JSFuncGetNetworkType.this.api.sendJsEvent("onNetworkStatusChange", data);
                    }
                }
            };
            // Registered on the application context, so it outlives the page unless the listener
            // below removes it.
            WwUtil.APPLICATION_CONTEXT.registerReceiver(mWiFiEventReceiver, filter);
            // Unregister the receiver once the web page is finished.
            IWebPageEventListener.add(handler.getWebview(), new IWebPageEventListener() {
                public void onFinish() {
                    // Runs when IWebPageEventListener.clear is called with this web view, or when
                    // clear finds that the web view has been collected.
                    WwUtil.APPLICATION_CONTEXT.unregisterReceiver(mWiFiEventReceiver);
                }

                public void onPageChange() {
                }
            });
        }
    }

    public void run(JsApiHandler handler, String callbackId, Bundle data) {
        long startTime = System.currentTimeMillis();
        // Classified fresh on each call rather than taken from the cached value.
        this.type = getNetStr();
        if (this.type == "unkown") {
            handler.notifyJsMessageHandled(callbackId, "network_type:fail", null);
        } else {
            Map<String, Object> rsp = new HashMap();
            rsp.put("subtype", this.type);
            // Only wifi maps to network_type:wifi; any other type, for example 4g, gives
            // network_type:wwan with subtype 4g.
            handler.notifyJsMessageHandled(callbackId, "network_type:" + (TextUtil.equalsString(this.type, "wifi") ? "wifi" : "wwan"), rsp);
        }
        report(this.configAppId, startTime, 0);
    }

    /**
     * The checks stop at the first match, so a connection that NetworkUtil reports as both 4g and
     * wifi is classified as 4g.
     */
    private String getNetStr() {
        String str = "unkown";
        if (!NetworkUtil.isNetworkConnected()) {
            // No connection returns none before any type check runs.
            return "none";
        }
        if (NetworkUtil.is2G(WwUtil.APPLICATION_CONTEXT)) {
            return "2g";
        }
        if (NetworkUtil.is3G(WwUtil.APPLICATION_CONTEXT)) {
            return "3g";
        }
        if (NetworkUtil.is4G(WwUtil.APPLICATION_CONTEXT)) {
            return "4g";
        }
        if (NetworkUtil.isWifi(WwUtil.APPLICATION_CONTEXT)) {
            return "wifi";
        }
        return str;
    }
}
