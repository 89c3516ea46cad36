/*
 * Extends the standalone runtime's page renderer so the page-side JS API pool built by the base
 * class is passed to IWxaJsAPI.get().onInitPagePool, which can change it in place. The same map
 * object is returned, and the log shows its size before and after that call.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.luggage.wxa.standalone_open_runtime.WxaAppPageRenderIMPL;
import com.tencent.luggage.wxa.standalone_open_runtime.WxaPageView;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApi;
import com.tencent.mm.plugin.appbrand.jsapi.IWxaJsAPI;
import com.tencent.wework.common.utils.Log;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class WxaAppPageRenderIMPLWW extends WxaAppPageRenderIMPL {
    private final static String TAG = "WxaAppPageRenderIMPLWW";
    public WxaAppPageRenderIMPLWW(@NotNull WxaPageView runtimeView) {
        super(runtimeView);
    }

    @Override
    @NotNull
    public Map<String, AppBrandJsApi> onCreateJsApiPool() {
        Map<String, AppBrandJsApi> jsApis = super.onCreateJsApiPool();
        int size = jsApis.size();
        IWxaJsAPI.get().onInitPagePool(jsApis);
        Log.w(TAG, "onCreateJsApiPool size=", size,jsApis.size());
        return jsApis;
    }
}
