// Stand-in for the mini-program runtime's asynchronous JS API: invoke gets the call's JSON data and callback id and
// answers later through component.callback(callbackId, result).
package com.tencent.mm.plugin.appbrand.jsapi;

import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJsRuntimeAddonExecutable;
import org.json.JSONObject;

public abstract class AppBrandAsyncJsApi<C extends AppBrandComponent> extends AppBrandBaseJsApi<C> {
    public abstract void invoke(C component, JSONObject data, int callbackId);

    public void invoke(C component, JSONObject data, int callbackId, AppBrandJsRuntimeAddonExecutable executable) {
        invoke(component, data, callbackId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public String dispatch(AppBrandComponent component, JSONObject data, int callbackId) {
        invoke((C) component, data, callbackId);
        return null;
    }
}
