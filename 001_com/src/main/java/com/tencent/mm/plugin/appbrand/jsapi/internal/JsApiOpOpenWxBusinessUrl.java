/*
 * Opens a business web view from the main process, driven by a numeric "type" and a JSON object of
 * string query parameters. client() enriches the args with default extras and forwards them
 * through scheduleMainProc. main() parses the args, calls openBusinessWebview, resolves with the
 * returned value under the key "jumpwx", then registers a pending resume with the same args. Any
 * parse or call failure is rejected with -1 and the exception message.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal;

import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.mm.api.ResumeWxaTaskInMainProc;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.web.api.IWeb;
import com.tencent.wework.foundation.callback.CgiError;

import java.util.HashMap;
import java.util.Iterator;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.impl.DeferredObject;

public class JsApiOpOpenWxBusinessUrl extends JsApiOperator {
    private static final String TAG = "JsApiOpOpenWxBusinessUrl";
    /**
     * Held per operator instance and reused by every main() call, keyed by a name derived from TAG
     * and the web activity class.
     */
    private ResumeWxaTaskInMainProc resumeWxaTaskInMainProc =
            new ResumeWxaTaskInMainProc(TAG + ".resumeWxaTaskInMainProc", IWeb.get().getJsWebActivityClass());

    @Override
    public Promise<String, CgiError, Void> client(AppBrandService service, JSONObject args) {
        // The extras are added in the client process, before the args cross to the main process,
        // so main() and pendingResume receive them.
        ResumeWxaTaskInMainProc.appendExtraDefaultImpl(service, args);
        return scheduleMainProc(args);
    }

    @Override
    public Promise<String, CgiError, Void> main(JSONObject args) {
        final DeferredObject<String, CgiError, Void> deferred = new DeferredObject<>();
        Log.i(TAG, args.toString());
        try {
            String queryJsonStr = args.getString("query");
            // "type" arrives as a string; a non-numeric value throws NumberFormatException, which
            // the catch turns into a rejection.
            int type = Integer.parseInt(args.getString("type"));
            // "query" is itself a JSON string. Each value is read as a string, so
            // {"a":"1","b":"2"} becomes the map {a=1, b=2}.
            com.tencent.mm.json.JSONObject jsonObject = new com.tencent.mm.json.JSONObject(queryJsonStr);
            HashMap<String, String> queryMap = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                queryMap.put(key, value);
            }
            Log.i(TAG, type, queryMap);
            // The web view call's return value is wrapped as a one-pair JSON object under "jumpwx"
            // and becomes the promise result.
            deferred.resolve(makePairJson("jumpwx", WXSDKEngine.getSingleInstance().openBusinessWebview(type, queryMap)));
            resumeWxaTaskInMainProc.pendingResume(args);
        } catch (Exception e) {
            Log.e(TAG, "main running err:", e);
            deferred.reject(CgiError.makeExcept(-1, e.getMessage()));
        }
        return deferred.promise();
    }

    @Override
    public String getName() {
        return "openWxBusinessUrl";
    }
}
