// Stand-in for the mini-program runtime's registry of service-logic classes: the last class registered is the one
// services use.
package com.tencent.luggage.sdk.jsapi.component.service;

import com.tencent.luggage.wxa.standalone_open_runtime.service.WxaAppService;
import com.tencent.luggage.wxa.standalone_open_runtime.service.WxaAppServiceLogicIMPL;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AppBrandServiceLogicFactory {
    private static final AppBrandServiceLogicFactory INSTANCE = new AppBrandServiceLogicFactory();

    private final Map<Object, Class<? extends WxaAppServiceLogicIMPL>> registered = new LinkedHashMap<>();
    private Class<? extends WxaAppServiceLogicIMPL> current = WxaAppServiceLogicIMPL.class;

    public static AppBrandServiceLogicFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void registerImp(Object type, Class<? extends WxaAppServiceLogicIMPL> implementation) {
        registered.put(type, implementation);
        current = implementation;
    }

    public synchronized WxaAppServiceLogicIMPL create(WxaAppService service) {
        try {
            return current.getConstructor(WxaAppService.class).newInstance(service);
        } catch (ReflectiveOperationException e) {
            return new WxaAppServiceLogicIMPL(service);
        }
    }
}
