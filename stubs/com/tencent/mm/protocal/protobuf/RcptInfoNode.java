// Stand-in for the mini-program runtime's protobuf message RcptInfoNode; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;

public class RcptInfoNode extends BaseProtoBuf {
    public String name;
    public String phone;
    public String address;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"name", "phone", "address"};
    }
}
