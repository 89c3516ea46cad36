package com.tencent.mm.plugin.appbrand.jsapi.override;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandSyncJsApiCompat;

import org.json.JSONObject;

/**
 * getSystemInfoSync, answered with the app's own device facts.
 */
public class JsApiGetSystemInfoSync extends AppBrandSyncJsApiCompat {
    public static final String NAME = "getSystemInfoSync";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiGetSystemInfoSync.class);

    @Override
    public String invoke(AppBrandService service, JSONObject data) {
        return makeReturnJson("ok",
                com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiGetSystemInfo.systemInfo(service.getContext()));
    }
}
