// Stand-in for the mini-program runtime's service logic: builds the service's JS API pool (the runtime's own APIs
// are not part of this stand-in, so the pool starts empty) and its JS contexts.
package com.tencent.luggage.wxa.standalone_open_runtime.service;

import com.tencent.luggage.sdk.jsapi.component.service.AppBrandJSContextInterface;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApi;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJsRuntime;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJsRuntimeAddonSubContext;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class WxaAppServiceLogicIMPL {
    private final WxaAppService component;

    public WxaAppServiceLogicIMPL(WxaAppService component) {
        this.component = component;
    }

    public WxaAppService getComponent() {
        return component;
    }

    public Map<String, AppBrandJsApi> onCreateJsApiPool() {
        return new HashMap<>();
    }

    public void postProcessConfigAfterBasic(JSONObject configAfterBasic) {
    }

    public AppBrandJSContextInterface onCreateIsolateContextInterface(AppBrandJsRuntime jsRuntime, AppBrandJsRuntimeAddonSubContext parentContext) {
        return new AppBrandJSContextInterface();
    }
}
