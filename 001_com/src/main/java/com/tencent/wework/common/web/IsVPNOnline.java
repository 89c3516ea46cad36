/*
 * Answers the page's isVPNOnline call by asking a VPN SDK whether the session at a given address
 * is up. First it checks that vpnUrl is present and parses as a URI. It then fetches an OAuth code
 * and builds it into a VPN auth request with the app's custom-scheme return address. That request
 * goes to the SDK on a background thread, and the SDK's online or offline callback becomes a
 * successful reply with is_online set to true or false. Each early rejection replies with a
 * failure and reports result 1; an SDK answer reports 0.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;
import android.text.TextUtils;

import com.garsadex.newminisdk.MiniSDKManager;
import com.garsadex.newminisdk.SFVpnAuthBuilder;
import com.garsadex.newminisdk.interfaces.SFVpnStatusCallBack;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class IsVPNOnline extends I3rdJsInterface {
    private static final String TAG = "IsVPNOnline";

    public IsVPNOnline(final JsApiHandler handler) {
        super(handler, "isVPNOnline");
    }

    public void run(final JsApiHandler handler, final String callbackId, Bundle data) {
        // Taken before validation, so reports made later from the asynchronous callbacks still
        // measure elapsed time from the start of the call.
        final long startTime = System.currentTimeMillis();
        final String vpnUrl = data.getString("vpnUrl");
        if (TextUtils.isEmpty(vpnUrl)) {
            notifyFail(callbackId, "missing vpnUrl");
            report(this.configAppId, startTime, 1);
            return;
        }
        try {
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
        WwLog.i(TAG, "real start");
        OAuthUtil.GetOAuthCode(this.api, new ICommonResultWithMessageCallback() {
            public void onResult(final int i, final String s) {
                WwLog.i(IsVPNOnline.TAG, "GetOAuthCode onResult", Integer.valueOf(i), s);
                // A nonzero result or an empty OAuth code is passed back as the failure reason,
                // and the SDK is not contacted.
                if (i != 0 || TextUtils.isEmpty(s)) {
                    IsVPNOnline.this.notifyFail(callbackId, s);
                    return;
                }
                final SFVpnAuthBuilder build = new SFVpnAuthBuilder.Builder().vpnAddress(vpnUrl).sourceScheme(WwUtil.getCustomScheme() + "://jsapi/vpn_result?").authType("AUTH_ZW_WX").authInfo(s).build();
                // The SDK check is started on a background thread instead of the thread that
                // delivered the OAuth result.
                Threads.runInBackground(new Runnable() {
                    public void run() {
                        WwLog.i(IsVPNOnline.TAG, "background vpn sdk logic start");
                        // Shared by both SDK callbacks; each one writes is_online into it, replies
                        // with success and reports result 0.
                        final Map hashMap = new HashMap();
                        MiniSDKManager.getInstance().isVpnOnline(build, new SFVpnStatusCallBack() {
                            public void onLine() {
                                hashMap.put("is_online", Boolean.valueOf(true));
                                IsVPNOnline.this.notifySuccess(callbackId, hashMap);
                                IsVPNOnline.this.report(IsVPNOnline.this.configAppId, startTime, 0);
                            }

                            public void offLine() {
                                hashMap.put("is_online", Boolean.valueOf(false));
                                IsVPNOnline.this.notifySuccess(callbackId, hashMap);
                                IsVPNOnline.this.report(IsVPNOnline.this.configAppId, startTime, 0);
                            }
                        });
                    }
                });
            }
        });
    }
}
