// Stand-in for the mini-program runtime's protobuf response CheckDemoInfoResponse; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

public class CheckDemoInfoResponse extends ResponseProtoBuf {
    public WxaAppBaseResponse wxaapp_baseresponse;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseResponse", "wxaapp_baseresponse"};
    }
}
