/*
 * Handles a mini-program request to open a URL in an external app through WXSDKEngine and sends
 * the outcome back to the page's callback. invoke rejects an empty appid or url at once; otherwise
 * an IntentTransform packs both into a Bundle, and the main-process side validates them again.
 * That side then checks that the SDK's app is installed, that the network is up and that the
 * server allows the URL, and only then calls openUrl. The FutureReuslt it returns is resolved or
 * rejected later, and its outcome reaches onActivityResultInClientProc, which turns it into an
 * "ok" or "fail ..." reply for the callbackid.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService;
import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * 打开微信webview
 */
public class JsApiOpenUrlWX extends AppBrandAsyncJsApiCompat {
    private static final String TAG = "JsApiOpenUrlWX";
    public static final String NAME = "qy__openWechatWebviewUrl";
    /**
     * Derived from the class rather than fixed, unlike the literal index some sibling APIs use.
     */
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiOpenUrlWX.class);

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackid) {
        String appid = service.getAppId();
        final String url = data.optString("url");
        // Failing here replies without starting any activity transition, so the main-process
        // checks are never reached.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(url)) {
            service.callback(callbackid, makeReturnJson("fail: bad appid or url"));
        } else {
            new IntentTransform() {
                @Override
                public Bundle onCreateInClientProc(Activity activity) {
                    // The "appid" and "url" keys written here are the ones
                    // onCreateFutureResultInMainProc reads back from its param Bundle.
                    Bundle out = new Bundle();
                    out.putString("appid", appid);
                    out.putString("url", url);
                    return out;
                }

                @Override
                public void onActivityResultInClientProc(int requestCode, int resultCode, @Nullable Bundle result) {
                    // A missing result is replaced by an empty Bundle so that keySet and getString
                    // below need no null checks.
                    if (result == null) {
                        result = new Bundle();
                    }

                    // Result code 0 is success. Every key of the result is copied into the reply
                    // map, and each get has its own catch, so one unreadable value is skipped
                    // instead of losing the whole map.
                    if (resultCode == 0) {
                        Map<String, Object> map = new LinkedHashMap<>();
                        try {
                            for (String key : result.keySet()) {
                                try {
                                    map.put(key, result.get(key));
                                } catch (Throwable e) {
                                }
                            }
                        } catch (Throwable e) {
                        }

                        service.callback(callbackid, makeReturnJson("ok", map));
                    } else {
                        // 1000 表示用户取消
                        String errmsg = result.getString("errmsg", resultCode == 1000 ? "cancel" : "");
                        service.callback(callbackid, makeReturnJson("fail " + errmsg));
                    }
                }

                // Left empty; this transform reports only through the client-side result handler.
                @Override
                public void onActivityResultInMainProc(ActivityTransitionUtil util, FutureReuslt input, Bundle result) {
                }

                @Override
                public FutureReuslt onCreateFutureResultInMainProc(ActivityTransitionUtil util, @Nullable Bundle param) {
                    final FutureReuslt out = new FutureReuslt();
                    util.showProgress("", 750, 3000);
                    // The Bundle can arrive null, so both values are read defensively and checked
                    // again before any other work.
                    final String appid = (param == null) ? "" : param.getString("appid");
                    final String url = (param == null) ? "" : param.getString("url");
                    if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(url)) {
                        Log.w(TAG, "onCreateFutureResultInMainProc bad url", appid, url);
                        out.reject(CgiError.makeExcept(-1, "bad appid or url"));
                        return out;
                    }

                    // Checks run in a fixed order: app installed, then network, then the server
                    // check. The first failure rejects with code -1 and returns.
                    if (!WXSDKEngine.getSingleInstance().isWXInstalled()) {
                        Log.w(TAG, "onCreateFutureResultInMainProc wechat not installed");
                        out.reject(CgiError.makeExcept(-1, "wechat not install"));
                        return out;
                    } else if (!NetworkUtil.isNetworkConnected()) {
                        Log.w(TAG, "onCreateFutureResultInMainProc no network");
                        out.reject(CgiError.makeExcept(-1, "no network"));
                        return out;
                    }
                    WwWeapp.WxaOpenWxWebviewUrlCheckReq req = new WwWeapp.WxaOpenWxWebviewUrlCheckReq();
                    req.appid = appid;
                    req.url = url;
                    final String urlForCallback = url;
                    // The server check is asynchronous, so out is returned pending below, and one
                    // of the callbacks settles it later.
                    AppBrandNativeService.getService().CheckOpenWXWebviewUrl(req)
                            .done(new DoneCallback<WwWeapp.WxaOpenWxWebviewUrlCheckRsp>() {
                                @Override
                                public void onDone(WwWeapp.WxaOpenWxWebviewUrlCheckRsp wxaOpenWxWebviewUrlCheckRsp) {
                                    Log.w(TAG, "CheckOpenWXWebviewUrl onDone:", (wxaOpenWxWebviewUrlCheckRsp == null) ? "null" : Integer.valueOf(wxaOpenWxWebviewUrlCheckRsp.result));
                                    // A null response or any nonzero result counts as a denial,
                                    // and the URL is not opened.
                                    if (wxaOpenWxWebviewUrlCheckRsp == null || wxaOpenWxWebviewUrlCheckRsp.result != 0) {
                                        out.reject(CgiError.makeExcept(-1, "not allow to open url"));
                                    } else {
                                        doOpenUrl(out, urlForCallback);
                                    }
                                }
                            })
                            .fail(new FailCallback<CgiError>() {
                                @Override
                                public void onFail(CgiError cgiError) {
                                    Log.w(TAG, "CheckOpenWXWebviewUrl onFail:", cgiError);
                                    // A null error is replaced by a local -1 error, so the future
                                    // is never rejected with null.
                                    if (cgiError == null) {
                                        out.reject(CgiError.makeExcept(-1, "local unknown error"));
                                    } else {
                                        out.reject(cgiError);
                                    }
                                }
                            });

                    return out;
                }

                // When openUrl returns false the future is rejected. When it returns true the
                // future is resolved at once with an empty Bundle, without waiting for the SDK
                // response callback, which only logs.
                private void doOpenUrl(FutureReuslt out, String url) {
                    if (!WXSDKEngine.getSingleInstance().openUrl(url, new WXSDKEngine.IWxSdkRespCallBack() {
                        @Override
                        public void onWxSdkRespCallback(int integer, String message) {
                            Log.w("JsApiOpenUrlWX", "onWxSdkRespCallback ret:", integer, message);
                        }
                    })) {
                        Log.w(TAG, "onCreateFutureResultInMainProc cannot openUrl");
                        out.reject(CgiError.makeExcept(-1, "cannot open url"));
                        return;
                    }
                    Log.w(TAG, "onCreateFutureResultInMainProc will jump, just callback");
                    out.resolve(new Bundle());
                }
            }.startActivity(service.getPageContext());
        }
    }
}
