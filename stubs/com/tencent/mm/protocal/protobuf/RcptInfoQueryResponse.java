// Stand-in for the mini-program runtime's protobuf response RcptInfoQueryResponse; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

public class RcptInfoQueryResponse extends ResponseProtoBuf {
    public RcptInfoList rcptinfolist;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseResponse", "rcptinfolist"};
    }
}
