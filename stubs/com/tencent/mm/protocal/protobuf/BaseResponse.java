// Stand-in for the mini-program runtime's protobuf message BaseResponse; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;

public class BaseResponse extends BaseProtoBuf {
    public int Ret;
    public SKBuiltinString_t ErrMsg;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"Ret", "ErrMsg"};
    }
}
