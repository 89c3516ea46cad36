// Stand-in for the mini-program runtime's protobuf message AuthItem; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;

public class AuthItem extends BaseProtoBuf {
    public String scope;
    public String scopeDesc;
    public int state;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"scope", "scopeDesc", "state"};
    }
}
