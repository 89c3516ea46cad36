// Stand-in for the mini-program runtime's protobuf message SKBuiltinString_t; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;

public class SKBuiltinString_t extends BaseProtoBuf {
    public String String;

    public SKBuiltinString_t setString(String value) {
        this.String = value;
        return this;
    }

    public String getString() {
        return String;
    }

    @Override
    protected String[] fieldOrder() {
        return new String[]{"String"};
    }
}
