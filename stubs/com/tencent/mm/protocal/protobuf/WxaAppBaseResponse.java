// Stand-in for the mini-program runtime's protobuf message WxaAppBaseResponse; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;

public class WxaAppBaseResponse extends BaseProtoBuf {
    public int ErrCode;
    public String ErrMsg;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"ErrCode", "ErrMsg"};
    }
}
