// Stand-in for the mini-program runtime's standalone service: its JS API pool comes from its service logic, which
// AppBrandServiceLogicFactory makes.
package com.tencent.luggage.wxa.standalone_open_runtime.service;

import com.tencent.luggage.sdk.jsapi.component.service.AppBrandServiceLU;
import com.tencent.luggage.sdk.jsapi.component.service.AppBrandServiceLogicFactory;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApi;
import java.util.Map;

public class WxaAppService extends AppBrandServiceLU {
    private WxaAppServiceLogicIMPL logic;

    public synchronized WxaAppServiceLogicIMPL getLogic() {
        if (logic == null) {
            logic = AppBrandServiceLogicFactory.getInstance().create(this);
        }
        return logic;
    }

    @Override
    public Map<String, AppBrandJsApi> createJsApiPool() {
        return getLogic().onCreateJsApiPool();
    }
}
