// Stand-in for the mini-program runtime's protobuf response WxaAttrSyncResponse; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import java.util.LinkedList;

public class WxaAttrSyncResponse extends ResponseProtoBuf {
    public LinkedList<WxaAttrSyncResp_KeyValue> UpdateInfoList = new LinkedList<>();

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseResponse", "UpdateInfoList"};
    }
}
