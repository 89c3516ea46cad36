/*
 * Base for an async JS API that picks a pooled operator by the "key" arg, passes it the "data"
 * object, and turns its promise into a callback string. provide() and parseArgs() are overridable
 * lookup and parsing hooks. name() supplies the prefix of the success errMsg. Each outcome ends in
 * exactly one service.callback for callbackid, except when invoke itself throws, which is only
 * logged.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

abstract public class JsApiOperateAbstract extends AppBrandAsyncJsApiCompat {
    final static String TAG = "JsApiOperateAbstract";

    /**
     * Used only to build the "name:ok" errMsg inserted into non-empty success results.
     */
    abstract protected String name();

    @Override
    public void invoke(final AppBrandService service, JSONObject args, final int callbackid) {
        JSONObject data;
        JsApiOperator operator = provide(args);
        // An unknown or missing key gets "fail op not found" before any args parsing.
        if (operator == null) {
            service.callback(callbackid, makeReturnJson("fail op not found"));
            return;
        }
        try {
            data = parseArgs(args);
        } catch (JSONException exc) {
            // Missing or non-object "data" is tolerated only for operators that accept no data;
            // they get an empty object instead.
            if (operator.acceptNoData()) {
                data = new JSONObject();
            } else {
                service.callback(callbackid, makeReturnJson("fail bad data args"));
                return;
            }
        }
        try {
            operator.invoke(service, data)
                    .done(new DoneCallback<String>() {
                        @Override
                        public void onDone(String result) {
                            // A blank or "{}" result becomes a plain ok. Otherwise errMsg is
                            // inserted after the opening brace, so with name() "foo" the result
                            // {"a":1} becomes {"errMsg":"foo:ok","a":1}. "{}" is handled in the
                            // first branch because the inserted text ends with a comma.
                            if (TextUtil.isNullOrEmptyWithTrim(result) || "{}".equals(result)) {
                                result = makeReturnJson("ok");
                            } else {
                                // put errMsg as the first field of the result object
                                StringBuilder sb = new StringBuilder(result);
                                String errmsg = String.format("\"errMsg\":\"%s:ok\",", name());
                                sb.insert(1, errmsg);
                                result = sb.toString();
                            }
                            service.callback(callbackid, result);
                        }
                    })
                    .fail(new FailCallback<CgiError>() {
                        @Override
                        public void onFail(CgiError result) {
                            // A null error still produces one callback, with a bare "fail".
                            if (result == null) {
                                service.callback(callbackid, makeReturnJson("fail"));
                                return;
                            }
                            // For example, errmsg "bad url" with errcode -1 is reported as "fail
                            // bad url errcode=-1".
                            service.callback(callbackid, makeReturnJson("fail " + result.errmsg + " errcode=" + result.errcode));
                        }
                    });
        } catch (Throwable err) {
            // A throw during invoke or callback registration is only logged, so no callback is
            // sent for that call.
            Log.w(TAG, "invoke", err.getMessage());
        }
    }

    @Nullable
    protected JsApiOperator provide(JSONObject args) {
        String key = args.optString("key");
        JsApiOperator operator = JsApiOperatorPool.get(key);
        return operator;
    }

    @NonNull
    protected JSONObject parseArgs(JSONObject args) throws JSONException {
        JSONObject data;
        data = args.getJSONObject("data");
        return data;
    }
}
