package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApi;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;

import org.json.JSONObject;

/**
 * Answers a known API that the app does not offer: "<name>:fail not supported".
 */
public class JsApiNotSupportedCommon extends AppBrandAsyncJsApi<AppBrandComponent> {
    private final String name;

    public JsApiNotSupportedCommon(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void invoke(AppBrandComponent component, JSONObject data, int callbackId) {
        component.callback(callbackId, makeReturnJson("fail not supported"));
    }
}
