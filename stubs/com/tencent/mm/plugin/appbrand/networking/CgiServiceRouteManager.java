// Stand-in for the mini-program runtime's backend-call router: the first registered rule that takes a call answers
// it, else the runtime's own service does.
package com.tencent.mm.plugin.appbrand.networking;

import com.tencent.luggage.login.WxaRuntimeCgiServiceStandalone;
import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.vending.pipeline.Pipeable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CgiServiceRouteManager implements ICgiService {
    public static final CgiServiceRouteManager INSTANCE = new CgiServiceRouteManager();

    private final List<CgiServiceRouteRule> rules = new CopyOnWriteArrayList<>();

    private CgiServiceRouteManager() {
    }

    public void registerRule(CgiServiceRouteRule rule) {
        if (!rules.contains(rule)) {
            rules.add(rule);
        }
    }

    private CgiServiceRouteRule find(String uri, String api, BaseProtoBuf req) {
        for (CgiServiceRouteRule rule : rules) {
            if (rule.shouldIntercept(uri, api, null, req)) {
                return rule;
            }
        }
        return null;
    }

    @Override
    public <Resp extends ResponseProtoBuf> Resp sync(String uri, String api, BaseProtoBuf req, Class<Resp> respClass) {
        CgiServiceRouteRule rule = find(uri, api, req);
        return rule != null ? rule.sync(uri, api, req, respClass)
                : WxaRuntimeCgiServiceStandalone.INSTANCE.sync(uri, api, req, respClass);
    }

    @Override
    public <Resp extends ResponseProtoBuf> Pipeable<Resp> syncPipeline(String uri, String api, BaseProtoBuf req, Class<Resp> respClass) {
        CgiServiceRouteRule rule = find(uri, api, req);
        return rule != null ? rule.syncPipeline(uri, api, req, respClass)
                : WxaRuntimeCgiServiceStandalone.INSTANCE.syncPipeline(uri, api, req, respClass);
    }
}
