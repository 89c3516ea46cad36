// Stand-in for the mini-program runtime's response message base: every response carries a BaseResponse in field 1.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;

public abstract class ResponseProtoBuf extends BaseProtoBuf {
    public BaseResponse BaseResponse;

    public void setBaseResponse(BaseResponse baseResponse) {
        this.BaseResponse = baseResponse;
    }
}
