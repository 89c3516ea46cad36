/*
 * Gives pages hosted on work.weixin.qq.com or doc.weixin.qq.com, or on a subdomain of either,
 * login material for their session. The host of the current page is checked first. Then a CST is
 * requested; when it arrives, the login service exchanges it for login keys, whose st (as hex) and
 * vid are returned along with the cst and the device id. Any other host fails with "not valid
 * url", a missing login service fails with no reason, and an exchange that yields no keys fails
 * with its result code as text.
 */
package com.tencent.wework.common.web;

import android.net.Uri;
import android.os.Bundle;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.SaasUrlAuthHelper;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.callback.IExchangeStCallback;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.logic.LoginService;
import com.tencent.wework.foundation.model.pb.Common;
import com.tencent.wework.foundation.model.pb.WwLoginKeys;

import java.util.HashMap;
import java.util.Map;

public class JSFuncExchangeST extends I3rdJsInterface {
    private static final String TAG = "JSFuncExchangeST";
    /**
     * Reply target of the most recent call; the asynchronous callbacks below use their own copy.
     */
    private String mCallbackId;

    public JSFuncExchangeST(JsApiHandler handler, String apiName) {
        super(handler, apiName);
    }

    public void run(JsApiHandler handler, String callbackId, Bundle data) {
        if (handler != null) {
            this.mCallbackId = callbackId;
            // Kept in a final local so the nested callbacks still reply to this call even if a
            // later run overwrites mCallbackId.
            final String replyId = callbackId;
            // The host is read from the web view's current URL, not from the request data.
            Uri uri = Uri.parse(handler.getWebview().getUrl());
            String host = uri.getHost();
            if (host == null) {
                host = "";
            } else {
                // Lowercased so that "Work.Weixin.QQ.com" matches; a URL with no host becomes an
                // empty string and fails the check.
                host = host.toLowerCase();
            }
            if (host == null || !(isHostOrSubdomain(host, "work.weixin.qq.com") || isHostOrSubdomain(host, "doc.weixin.qq.com"))) {
                notifyFail(this.mCallbackId, "not valid url");
                return;
            }
            final LoginService loginService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService();
            // Filled across both callbacks: cst and deviceid first, then st and vid once the keys
            // arrive.
            final Map rsp = new HashMap();
            if (loginService != null) {
                SaasUrlAuthHelper.RequestCST(new ICommonStringCallback() {
                    public void onResult(int i, String cst) {
                        Log.d(JSFuncExchangeST.TAG, "RequestCST onResult", cst);
                        rsp.put("cst", cst);
                        rsp.put("deviceid", Application.getDeviceId());
                        loginService.ExchangeSt(new IExchangeStCallback() {
                            public void onResult(int result, WwLoginKeys.LoginKeys loginKeys, Common.UserInfo userInfo) {
                                Log.d(JSFuncExchangeST.TAG, "ExchangeSt onResult", result);
                                if (loginKeys != null) {
                                    // The st bytes are sent as a hex string, and the vid as
                                    // decimal text.
                                    String st = StringUtil.Bytes2HexString(loginKeys.st);
                                    String vid = String.valueOf(loginKeys.vid);
                                    rsp.put("st", st);
                                    rsp.put("vid", vid);
                                    JSFuncExchangeST.this.notifySuccess(replyId, rsp);
                                    return;
                                }
                                // With no keys, the numeric result is sent as the reason; for
                                // example, a result of 5 gives "5".
                                JSFuncExchangeST.this.notifyFail(replyId, "" + result);
                            }
                        });
                    }
                });
            } else {
                notifyFail(this.mCallbackId);
            }
        }
    }

    /**
     * Accepts an exact match or a suffix that starts with a dot, so "a.work.weixin.qq.com" passes
     * and "xwork.weixin.qq.com" does not.
     */
    private static boolean isHostOrSubdomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }
}
