// Stand-in for the mini-program runtime's JS context glue of a service: hooks before a script runs and after the
// bootstrap scripts ran.
package com.tencent.luggage.sdk.jsapi.component.service;

import com.tencent.luggage.sdk.jsapi.component.IAppBrandComponentWxaSharedLU;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJSContext;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJsRuntimeAddonSubContext;

public class MPJSContextInterface<C extends AppBrandServiceLU> extends AppBrandJSContextInterface {
    private final C component;
    private final AppBrandJsRuntimeAddonSubContext parentContext;

    protected MPJSContextInterface(C component, AppBrandJsRuntimeAddonSubContext parentContext) {
        this.component = component;
        this.parentContext = parentContext;
    }

    public C getComponent() {
        return component;
    }

    protected void beforeEvaluateScriptFile(C component, AppBrandJSContext context) {
    }

    public void reportBootstrapScriptEvaluateResult(IAppBrandComponentWxaSharedLU.JavascriptInfo script, boolean isSuccess, long start, long end, Object exception) {
    }
}
