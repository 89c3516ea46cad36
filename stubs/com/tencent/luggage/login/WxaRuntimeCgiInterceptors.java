// Stand-in for the mini-program runtime's list of installed backend-call interceptors.
package com.tencent.luggage.login;

import com.tencent.mm.plugin.appbrand.networking.ICgiServiceInterceptor;
import com.tencent.mm.protobuf.BaseProtoBuf;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WxaRuntimeCgiInterceptors {
    private static final List<ICgiServiceInterceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();

    private WxaRuntimeCgiInterceptors() {
    }

    public static void installInterceptor(ICgiServiceInterceptor interceptor) {
        if (!INTERCEPTORS.contains(interceptor)) {
            INTERCEPTORS.add(interceptor);
        }
    }

    static ICgiServiceInterceptor find(String uri, String api, BaseProtoBuf req) {
        for (ICgiServiceInterceptor interceptor : INTERCEPTORS) {
            if (interceptor.shouldIntercept(uri, api, req)) {
                return interceptor;
            }
        }
        return null;
    }
}
