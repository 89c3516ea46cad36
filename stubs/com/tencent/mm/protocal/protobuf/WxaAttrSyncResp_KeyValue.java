// Stand-in for the mini-program runtime's protobuf message WxaAttrSyncResp_KeyValue; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;

public class WxaAttrSyncResp_KeyValue extends BaseProtoBuf {
    public String Key;
    public String Value;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"Key", "Value"};
    }
}
