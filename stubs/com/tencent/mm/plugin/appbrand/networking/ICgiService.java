// Stand-in for the mini-program runtime's backend-call service: a request message in, a response message out.
package com.tencent.mm.plugin.appbrand.networking;

import com.tencent.luggage.base.ICustomize;
import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.vending.pipeline.Pipeable;

public interface ICgiService extends ICustomize {
    <Resp extends ResponseProtoBuf> Resp sync(String uri, String api, BaseProtoBuf req, Class<Resp> respClass);

    <Resp extends ResponseProtoBuf> Pipeable<Resp> syncPipeline(String uri, String api, BaseProtoBuf req, Class<Resp> respClass);
}
