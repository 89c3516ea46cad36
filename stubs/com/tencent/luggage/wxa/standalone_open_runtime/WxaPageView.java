// Stand-in for the mini-program runtime's standalone page view: its JS API pool comes from the page-render class the
// host sets with setFactoryType.
package com.tencent.luggage.wxa.standalone_open_runtime;

import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApi;
import java.util.Map;

public class WxaPageView extends AppBrandPageViewLU {
    private static volatile Class<? extends WxaAppPageRenderIMPL> factoryType = WxaAppPageRenderIMPL.class;

    private WxaAppPageRenderIMPL render;

    public WxaPageView(AppBrandRuntime runtime) {
        super(runtime);
    }

    public static void setFactoryType(Class<? extends WxaAppPageRenderIMPL> type) {
        factoryType = type;
    }

    public synchronized WxaAppPageRenderIMPL getRender() {
        if (render == null) {
            try {
                render = factoryType.getConstructor(WxaPageView.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                render = new WxaAppPageRenderIMPL(this);
            }
        }
        return render;
    }

    @Override
    public Map<String, AppBrandJsApi> createJsApiPool() {
        return getRender().onCreateJsApiPool();
    }
}
