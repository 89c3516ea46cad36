// Stand-in for the mini-program runtime's protobuf message UserMgrBaseResponse; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;

public class UserMgrBaseResponse extends BaseProtoBuf {
    public int errCode;
    public String errMsg;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"errCode", "errMsg"};
    }
}
