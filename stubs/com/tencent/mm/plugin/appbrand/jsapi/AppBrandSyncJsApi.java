// Stand-in for the mini-program runtime's synchronous JS API: invoke returns the result, which the dispatch also hands
// to the component's callback.
package com.tencent.mm.plugin.appbrand.jsapi;

import org.json.JSONObject;

public abstract class AppBrandSyncJsApi<C extends AppBrandComponent> extends AppBrandBaseJsApi<C> {
    public abstract String invoke(C component, JSONObject data);

    @Override
    @SuppressWarnings("unchecked")
    public String dispatch(AppBrandComponent component, JSONObject data, int callbackId) {
        String result = invoke((C) component, data);
        component.callback(callbackId, result);
        return result;
    }
}
