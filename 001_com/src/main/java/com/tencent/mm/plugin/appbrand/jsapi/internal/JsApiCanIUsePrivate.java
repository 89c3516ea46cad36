package com.tencent.mm.plugin.appbrand.jsapi.internal;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tells whether qy__operatePrivate knows the operator named by "key".
 */
public class JsApiCanIUsePrivate extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "qy__canIUsePrivate";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiCanIUsePrivate.class);

    @Override
    public void invoke(AppBrandService service, JSONObject data, int callbackId) {
        String key = data == null ? null : data.optString("key");
        Map<String, Object> result = new HashMap<>();
        result.put("canIUse", JsApiOperatorPool.get(key) != null);
        service.callback(callbackId, makeReturnJson("ok", result));
    }
}
