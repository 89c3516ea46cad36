/*
 * Answers the page's isVPNOnline call through a separate VPN connect manager and needs both vpnUrl
 * and scheme. The checks run in this order: vpnUrl is present, scheme is present, vpnUrl parses as
 * a URI, and scheme contains sfminiconnect. The first check that fails replies with its reason and
 * reports 1. Otherwise the manager's isVPNOnline is called on a background thread, and its boolean
 * is returned as is_online with a report of 0.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;
import android.text.TextUtils;

import com.garsadex.minisdk.DTGarsadexConnectManager;
import com.tencent.wework.common.thread.Threads;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class IsVPNOnlineForGDZF extends I3rdJsInterface {
    private static final String TAG = "IsVPNOnlineForGDZF";

    public IsVPNOnlineForGDZF(JsApiHandler handler) {
        super(handler, "isVPNOnline");
    }

    public void run(final JsApiHandler handler, final String callbackId, Bundle data) {
        final long startTime = System.currentTimeMillis();
        String scheme = data.getString("scheme");
        final String vpnUrl = data.getString("vpnUrl");
        if (TextUtils.isEmpty(vpnUrl)) {
            notifyFail(callbackId, "missing vpnUrl");
            report(this.configAppId, startTime, 1);
            return;
        } else if (TextUtils.isEmpty(scheme)) {
            notifyFail(callbackId, "missing scheme");
            report(this.configAppId, startTime, 1);
            return;
        } else {
            try {
                // URI.create throws on malformed syntax, and the catch maps that to the same
                // unsupported vpnUrl reply.
                if (URI.create(vpnUrl) == null) {
                    notifyFail(callbackId, "unsupported vpnUrl");
                    report(this.configAppId, startTime, 1);
                    return;
                }
            } catch (Throwable th) {
                notifyFail(callbackId, "unsupported vpnUrl");
                report(this.configAppId, startTime, 1);
                return;
            }
            // This is a substring match, so a scheme such as "sfminiconnect2" also passes; the
            // scheme is only checked here and is not passed to the manager.
            if (scheme == null || !scheme.contains("sfminiconnect")) {
                notifyFail(callbackId, "unsupported scheme");
                report(this.configAppId, startTime, 1);
                return;
            }
            // The manager returns its answer directly, and running it in the background keeps that
            // call off the thread that invoked run.
            Threads.runInBackground(new Runnable() {
                public void run() {
                    Map hashMap = new HashMap();
                    hashMap.put("is_online", Boolean.valueOf(DTGarsadexConnectManager.getInstance().isVPNOnline(vpnUrl)));
                    IsVPNOnlineForGDZF.this.notifySuccess(callbackId, hashMap);
                    IsVPNOnlineForGDZF.this.report(IsVPNOnlineForGDZF.this.configAppId, startTime, 0);
                }
            });
            return;
        }
    }
}
