// Stand-in for the mini-program runtime's signed-in backend-call service.
package com.tencent.luggage.login.account.tdi;

import com.tencent.luggage.base.ICustomize;
import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;

public interface ITdiCgiService extends ICustomize {
    <Resp extends ResponseProtoBuf> Resp sync(String uri, BaseProtoBuf req, Class<Resp> respClass);
}
