// Stand-in for the mini-program runtime's request message base: every request carries a BaseRequest in field 1.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;

public abstract class RequestProtoBuf extends BaseProtoBuf {
    public BaseRequest BaseRequest;
}
