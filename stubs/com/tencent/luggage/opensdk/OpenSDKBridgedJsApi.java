// Stand-in for the mini-program runtime's JS APIs that are answered by the messenger app through its open SDK.
// That app can't be had here, so invoke answers "fail:not supported" (subclasses reach it as super.invoke).
package com.tencent.luggage.opensdk;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApi;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;

import org.json.JSONObject;

public abstract class OpenSDKBridgedJsApi<C extends AppBrandComponent> extends AppBrandAsyncJsApi<C> {
    @Override
    public void invoke(C component, JSONObject data, int callbackId) {
        component.callback(callbackId, makeReturnJson("fail:not supported"));
    }
}
