// Stand-in for the mini-program runtime's protobuf message JSAPIBaseResponse; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;

public class JSAPIBaseResponse extends BaseProtoBuf {
    public int errcode;
    public String errmsg;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"errcode", "errmsg"};
    }
}
