/*
 * Handles a variant of the stopVPN call, registered under the same stopVPN name as StopVPN, for a
 * different connect SDK. Besides a present, parseable vpnUrl it needs a scheme argument. Only a
 * scheme containing sfminiconnect goes on to fetch an OAuth code and hand it to
 * DTGarsadexConnectManager.stopVPN. Every path ends with a notify to the page through callbackId
 * and a report with the start time, using 1 for rejected input and the OAuth error code otherwise.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;
import android.text.TextUtils;

import com.garsadex.minisdk.DTGarsadexConnectManager;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;

import java.net.URI;

public class StopVPNForGDZF extends I3rdJsInterface
{
    private static final String TAG = "StopVPNForGDZF";

    public StopVPNForGDZF(JsApiHandler handler) {
        super(handler, "stopVPN");
    }

    @Override
    public void run(final JsApiHandler handler, final String callbackId, Bundle args) {
        final long startTime = System.currentTimeMillis();
        final String scheme = args.getString("scheme");
        final String vpnUrl = args.getString("vpnUrl");
        if (TextUtils.isEmpty(vpnUrl)) {
            notifyFail(callbackId, "missing vpnUrl");
            report(configAppId, startTime, 1);
            return;
        }
        // Checked after vpnUrl, so a call missing both arguments fails only with missing vpnUrl.
        if (TextUtils.isEmpty(scheme)) {
            notifyFail(callbackId, "missing scheme");
            report(configAppId, startTime, 1);
            return;
        }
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
        // The match is a substring test, so any scheme text containing sfminiconnect anywhere is
        // accepted. Anything else fails without requesting an OAuth code.
        if (scheme != null && scheme.contains("sfminiconnect")) {
            OAuthUtil.GetOAuthCode(api, new ICommonResultWithMessageCallback() {
                @Override
                public void onResult(final int errCode, final String errMsg) {
                    if (errCode == 0 && !TextUtils.isEmpty(errMsg)) {
                        // Only the application context and the OAuth code reach the SDK; the third
                        // argument is passed as null.
                        DTGarsadexConnectManager.getInstance().stopVPN(WwUtil.APPLICATION_CONTEXT, errMsg, null);
                        notifySuccess(callbackId, null);
                    } else {
                        notifyFail(callbackId);
                    }
                    // Same reporting as the rejected paths, but with the OAuth result code, which
                    // is 0 on success.
                    report(configAppId, startTime, errCode);
                }
            });
        } else {
            notifyFail(callbackId, "unsupported scheme");
            report(configAppId, startTime, 1);
        }
    }
}
