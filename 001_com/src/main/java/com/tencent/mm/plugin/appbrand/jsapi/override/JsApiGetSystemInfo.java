package com.tencent.mm.plugin.appbrand.jsapi.override;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

import org.json.JSONObject;

/**
 * getSystemInfo of the logic layer, answered with the app's own device facts.
 */
public class JsApiGetSystemInfo extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "getSystemInfo";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiGetSystemInfo.class);

    @Override
    public void invoke(AppBrandService service, JSONObject data, int callbackId) {
        service.callback(callbackId, makeReturnJson("ok",
                com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiGetSystemInfo.systemInfo(service.getContext())));
    }
}
