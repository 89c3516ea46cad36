// Stand-in for the mini-program runtime's backend-call interceptor: answers the calls it chooses to take.
package com.tencent.mm.plugin.appbrand.networking;

import com.tencent.mm.protobuf.BaseProtoBuf;

public interface ICgiServiceInterceptor extends ICgiService {
    boolean shouldIntercept(String uri, String api, BaseProtoBuf req);
}
