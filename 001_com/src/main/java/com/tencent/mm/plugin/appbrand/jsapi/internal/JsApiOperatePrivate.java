/*
 * Exposes pooled operators to the page under the API name in NAME, dispatching by the "key" arg
 * and passing the "data" object. Results are mapped to callback JSON as in JsApiOperateAbstract.
 * Here the success errMsg always carries NAME, and failure messages are normalised by their "fail"
 * prefixes. The callback id is stored on the operator before it is invoked.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;

import org.json.JSONException;
import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * 私有的扩展协议
 */
public class JsApiOperatePrivate extends AppBrandAsyncJsApiCompat {
    final static String TAG = "JsApiOperatePrivate";
    /**
     * Computed once from this class when the class is loaded.
     */
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiOperatePrivate.class);
    public static final String NAME = "qy__operatePrivate";

    @Override
    public void invoke(final AppBrandService service, JSONObject args, final int callbackid) {
        JSONObject data;
        JsApiOperator operator = JsApiOperatorPool.get(args.optString("key"));
        if (operator == null) {
            service.callback(callbackid, makeReturnJson("fail op not found"));
            return;
        }
        try {
            data = args.getJSONObject("data");
        } catch (JSONException exc) {
            if (operator.acceptNoData()) {
                data = new JSONObject();
            } else {
                service.callback(callbackid, makeReturnJson("fail bad data args"));
                return;
            }
        }
        try {
            // The operator comes from a shared pool, so this field holds the callback id of the
            // latest invocation.
            operator.taskId = callbackid;
            final String opName = operator.getName();
            operator
                    .invoke(service, data)
                    .done(new DoneCallback<String>() {
                        @Override
                        public void onDone(String result) {
                            if (TextUtil.isNullOrEmptyWithTrim(result)
                                    || "{}".equals(result)) {
                                result = makeReturnJson("ok");
                            } else {
                                // put errMsg as the first field of the result object
                                StringBuilder sb = new StringBuilder(result);
                                // The prefix is always NAME, not the operator's name: {"a":1}
                                // becomes {"errMsg":"qy__operatePrivate:ok","a":1}.
                                String errmsg = "\"errMsg\":\"" + NAME + ":ok\",";
                                sb.insert(1, errmsg);
                                result = sb.toString();
                            }
                            service.callback(callbackid, result);
                        }
                    })
                    .fail(new FailCallback<CgiError>() {
                        @Override
                        public void onFail(CgiError result) {
                            // opName was captured before the invoke call, so the log names the
                            // operator that failed.
                            Log.w(TAG, "op:", opName, result);
                            // Without an error message there is nothing to pass on, so the page
                            // gets a bare "fail".
                            if (result == null || result.errmsg == null) {
                                service.callback(callbackid, makeReturnJson("fail"));
                                return;
                            }
                            // "fail cancel by user" becomes "fail cancel", dropping the detail and
                            // the errcode. "fail timeout" with errcode 2 becomes "fail timeout
                            // errcode=2". A message without the prefix, such as "bad" with -1,
                            // becomes "fail bad errcode=-1".
                            if (result.errmsg.startsWith("fail cancel")) {
                                service.callback(callbackid, makeReturnJson("fail cancel"));
                            } else if (result.errmsg.startsWith("fail")) {
                                service.callback(callbackid, makeReturnJson(result.errmsg + " errcode=" + result.errcode));
                            } else {
                                service.callback(callbackid, makeReturnJson("fail " + result.errmsg + " errcode=" + result.errcode));
                            }
                        }
                    });
        } catch (Throwable err) {
            // A throw while invoking is only logged, so no callback is sent for that call.
            Log.w(TAG, "invoke", err.getMessage());
        }
    }
}
