/*
 * Asks the open API service whether a page may call a given JavaScript API and turns the answer
 * into a promise the bridge waits on. The request carries the app id from the message bundle, the
 * API name and the current page URL, each as bytes. Only error 45009 rejects, with "out_of_limit";
 * success and every other failure resolve with 0, so the call goes ahead.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.logic.OpenApiService;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

public class WxJsApiCheckJSAPIFreqFuture implements JsApiHandler.CheckJSAPIFreqFuture {
    private static final String TAG = "WxJsApiCheckJSAPIFreqFuture";

    @Override
    public Promise<Integer,String,Void> handleJsMessageNeedCheckJSAPIFreq(WebView view, final String jsApi, Bundle msgBundle) {
        final Deferred<Integer,String,Void> deferred = new DeferredObject<>();
        String appId = msgBundle.getString("verifyAppId");
        String url = view.getUrl();
        // An empty or missing app id is only logged; the check is still sent.
        if (TextUtils.isEmpty(appId)) {
            WwLog.w(TAG, "empty appid, url=", url);
        }
        WwOpenapi.CheckJsAPIFreqReq req = new WwOpenapi.CheckJsAPIFreqReq();
        // appId and url are null-checked before getBytes, which uses the platform default charset;
        // jsApi is not checked, so it must be non-null.
        if (appId != null) {
            req.appid = appId.getBytes();
        }
        req.jsapi = jsApi.getBytes();
        if (url != null) {
            req.url = url.getBytes();
        }

        OpenApiService.getService().CheckJSAPIFreq(req).
                done(new DoneCallback<WwOpenapi.CheckJsAPIFreqRsp>() {
                    @Override
                    public void onDone(WwOpenapi.CheckJsAPIFreqRsp rsp) {
                        deferred.resolve(0);
                    }
                }).
                fail(new FailCallback<Integer>() {
                    @Override
                    public void onFail(Integer result) {
                        if (45009 == result) {
                            deferred.reject("out_of_limit");
                        } else {
                            deferred.resolve(0);//这路失败强制推进，继续往后走流程
                        }
                    }
                });
        // The promise is returned before the service answers; it is resolved or rejected later,
        // inside a callback.
        return deferred.promise();
    }
}
