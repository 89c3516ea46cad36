/*
 * Handles a mini-program request to open a URL in a web view, but only after a domain check for
 * the caller's appid. invoke fills a UrlDomainCheckTask and gives it a callback. When the check
 * reports a nonzero errorcode, that callback replies "fail" at once. Otherwise it replaces the url
 * in the request data if the check returned one, and calls invokeAfterCheck. invokeAfterCheck
 * passes the data to a JsApiOpenUrl instance and maps its promise to "ok" or "fail ...".
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.internal.JsApiOpenUrl;
import com.tencent.mm.plugin.appbrand.jsapi.internal.JsApiOperator;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Callback1;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;

import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class JsApiOpenWebView extends AppBrandAsyncJsApiCompat {
    private final String TAG = "JsApiOpenWebView";
    public static final String NAME = "qy__openWebview";
    /**
     * A fixed index, unlike the generated CTRL_INDEX values of the other extension APIs.
     */
    public static final int CTRL_INDEX = 2071;

    // 内部实现
    private final JsApiOperator impl = new JsApiOpenUrl();

    @Override
    public void invoke(AppBrandService service, final JSONObject data, final int callbackid) {
        // 先检查url的域名
        UrlDomainCheckTask task = new UrlDomainCheckTask();
        task.appid = service.getAppId();
        // A missing url becomes an empty string before the check, never null.
        task.url = data.optString("url", "");
        task.callback = new Callback1<UrlDomainCheckTask>() {
            @Override
            public boolean call(UrlDomainCheckTask task) {
                // A nonzero errorcode ends the call here. The reply is "fail" or "fail " plus
                // errmsg, and the opener is never called.
                if (task.errorcode != 0) {
                    if (task.errmsg == null) {
                        service.callback(callbackid, makeReturnJson("fail"));
                    } else {
                        service.callback(callbackid, makeReturnJson("fail " + task.errmsg));
                    }
                    return false;
                }

                // 如果检查后返回了url，就替换
                try {
                    // A blank returned url keeps the original. If put throws, the error is
                    // swallowed and the original url is also kept.
                    if (!TextUtil.isNullOrEmptyWithTrim(task.url)) {
                        data.put("url", task.url);
                    }
                } catch (Throwable e) {}

                invokeAfterCheck(service, data, callbackid);
                return true;
            }
        };
        // Nothing else happens in invoke after this; the reply and any opening are driven entirely
        // by the callback above.
        task.doCheck();
    }

    private void invokeAfterCheck(final AppBrandService service, JSONObject data, final int callbackid) {
        // 交给JsApiOpenUrl打开
        try {
            // Any successful result maps to a plain "ok", and the String it carries is not used.
            impl.invoke(service, data).done(new DoneCallback<String>() {
                @Override
                public void onDone(String s) {
                    service.callback(callbackid, makeReturnJson("ok"));
                }
            }).fail(new FailCallback<CgiError>() {
                @Override
                public void onFail(CgiError e) {
                    // A null error still produces a reply, so the callbackid is always answered
                    // once the promise fails.
                    if (e == null) {
                        service.callback(callbackid, makeReturnJson("fail"));
                    } else {
                        service.callback(callbackid, makeReturnJson("fail " + e.errmsg));
                    }
                }
            });
        } catch (Throwable e) {
            // An exception thrown while starting the opener is logged here, and the reply for
            // the callbackid is "fail".
            Log.w(TAG, "invokeAfterCheck", e.getMessage());
            service.callback(callbackid, makeReturnJson("fail"));
        }
    }
}
