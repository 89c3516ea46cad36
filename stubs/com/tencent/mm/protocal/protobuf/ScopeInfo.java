// Stand-in for the mini-program runtime's protobuf message ScopeInfo; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;

public class ScopeInfo extends BaseProtoBuf {
    public String Scope;
    public String Desc;
    public int AuthState;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"Scope", "Desc", "AuthState"};
    }
}
