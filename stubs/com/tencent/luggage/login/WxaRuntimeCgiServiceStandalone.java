// Stand-in for the mini-program runtime's own backend-call service: the installed interceptors answer what they take;
// the runtime's backend itself is not reachable from this stand-in, so any other call gets no response (sync returns
// null, the pipeline is interrupted).
package com.tencent.luggage.login;

import com.tencent.mm.plugin.appbrand.networking.ICgiService;
import com.tencent.mm.plugin.appbrand.networking.ICgiServiceInterceptor;
import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.vending.pipeline.Pipeable;
import com.tencent.mm.vending.pipeline.QuickAccess;

public final class WxaRuntimeCgiServiceStandalone implements ICgiService {
    public static final WxaRuntimeCgiServiceStandalone INSTANCE = new WxaRuntimeCgiServiceStandalone();

    private WxaRuntimeCgiServiceStandalone() {
    }

    @Override
    public <Resp extends ResponseProtoBuf> Resp sync(String uri, String api, BaseProtoBuf req, Class<Resp> respClass) {
        ICgiServiceInterceptor interceptor = WxaRuntimeCgiInterceptors.find(uri, api, req);
        return interceptor == null ? null : interceptor.sync(uri, api, req, respClass);
    }

    @Override
    public <Resp extends ResponseProtoBuf> Pipeable<Resp> syncPipeline(String uri, String api, BaseProtoBuf req, Class<Resp> respClass) {
        ICgiServiceInterceptor interceptor = WxaRuntimeCgiInterceptors.find(uri, api, req);
        if (interceptor != null) {
            return interceptor.syncPipeline(uri, api, req, respClass);
        }
        return QuickAccess.pipeline().$logic(ignored -> {
            QuickAccess.mario().interrupt("no backend for " + uri);
            return null;
        });
    }
}
