// Stand-in for the mini-program runtime's web-view canvas export JS API: this stand-in has no such canvas, so the
// call fails.
package com.tencent.mm.plugin.appbrand.jsapi.xwebplugin.canvas.jsapi;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApi;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponentWithExtra;
import org.json.JSONObject;

public class JsApiXWebCanvasToTempFilePath extends AppBrandAsyncJsApi<AppBrandComponentWithExtra> {
    public static final String NAME = "canvasToTempFilePath";

    @Override
    public void invoke(AppBrandComponentWithExtra component, JSONObject data, int callbackId) {
        component.callback(callbackId, makeReturnJson("fail:canvas not found"));
    }
}
