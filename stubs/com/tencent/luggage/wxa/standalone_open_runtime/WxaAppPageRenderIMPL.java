// Stand-in for the mini-program runtime's page render logic: builds the page's JS API pool (empty here; the host adds
// its APIs).
package com.tencent.luggage.wxa.standalone_open_runtime;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApi;
import java.util.HashMap;
import java.util.Map;

public class WxaAppPageRenderIMPL {
    private final WxaPageView pageView;

    public WxaAppPageRenderIMPL(WxaPageView pageView) {
        this.pageView = pageView;
    }

    public WxaPageView getPageView() {
        return pageView;
    }

    public Map<String, AppBrandJsApi> onCreateJsApiPool() {
        return new HashMap<>();
    }
}
