// Stand-in for the mini-program runtime's routing rule for backend calls.
package com.tencent.mm.plugin.appbrand.networking;

import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.vending.pipeline.Pipeable;

public interface CgiServiceRouteRule {
    boolean shouldIntercept(String url, String appId, String userName, BaseProtoBuf req);

    <Resp extends ResponseProtoBuf> Resp sync(String url, String appId, BaseProtoBuf req, Class<Resp> respClass);

    <Resp extends ResponseProtoBuf> Pipeable<Resp> syncPipeline(String url, String appId, BaseProtoBuf req, Class<Resp> respClass);
}
