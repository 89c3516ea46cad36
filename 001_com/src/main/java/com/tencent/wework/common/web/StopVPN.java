/*
 * Handles the page's stopVPN call. It checks that the vpnUrl argument is present and parses as a
 * URI, then asks OAuthUtil for a code asynchronously. Once a code arrives, it passes the code and
 * the address to MiniSDKManager to stop the VPN. Each path answers the page through notifySuccess
 * or notifyFail under the caller's callbackId, then calls report with the start time and a result
 * code: 1 for a rejected argument, the OAuth error code otherwise.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;
import android.text.TextUtils;

import com.garsadex.newminisdk.MiniSDKManager;
import com.garsadex.newminisdk.SFVpnAuthBuilder;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;

import java.net.URI;

public class StopVPN extends I3rdJsInterface
{
    private static final String TAG = "StopVPN";

    public StopVPN(JsApiHandler handler) {
        super(handler, "stopVPN");
    }

    @Override
    public void run(final JsApiHandler handler, final String callbackId, Bundle args) {
        // Captured before validation so report can measure the time to each outcome, including the
        // later asynchronous one.
        final long startTime = System.currentTimeMillis();
        final String vpnUrl = args.getString("vpnUrl");
        if (TextUtils.isEmpty(vpnUrl)) {
            notifyFail(callbackId, "missing vpnUrl");
            report(configAppId, startTime, 1);
            return;
        }
        // URI.create throws IllegalArgumentException on malformed text, such as a space inside the
        // host. The catch turns that into the same unsupported failure instead of letting it
        // escape run.
        try {
            if (URI.create(vpnUrl) == null) {
                notifyFail(callbackId, "unsupported vpnUrl");
                report(configAppId, startTime, 1);
                return;
            }
        } catch (Throwable e) {
            notifyFail(callbackId, "unsupported vpnUrl");
            report(configAppId, startTime, 1);
            return;
        }
        // The callback runs later, so run returns before the VPN is stopped. vpnUrl, callbackId
        // and startTime are final so the anonymous class can capture them.
        OAuthUtil.GetOAuthCode(api, new ICommonResultWithMessageCallback() {
            @Override
            public void onResult(final int errCode, final String errMsg) {
                // On success errMsg carries the OAuth code, so a zero errCode with an empty
                // message still counts as failure.
                if (errCode == 0 && !TextUtils.isEmpty(errMsg)) {
                    // The source scheme is the app's custom scheme plus a jsapi/vpn_result path,
                    // and the OAuth code goes in as authInfo.
                    SFVpnAuthBuilder builder = new SFVpnAuthBuilder.Builder().vpnAddress(vpnUrl).sourceScheme(WwUtil.getCustomScheme() + "://jsapi/vpn_result?").authType("AUTH_ZW_WX").authInfo(errMsg).build();
                    MiniSDKManager.getInstance().stopVpn(WwUtil.APPLICATION_CONTEXT, builder);
                    notifySuccess(callbackId, null);
                } else {
                    notifyFail(callbackId);
                }
                // errCode is reported even when it is 0 but the code was empty, so a reported 0
                // does not prove the stop ran.
                report(configAppId, startTime, errCode);
            }
        });
    }
}
