// Stand-in for the mini-program runtime's protobuf response LaunchWxaAppResponse; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

public class LaunchWxaAppResponse extends ResponseProtoBuf {
    public CheckJsApiInfo CheckJsApi;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseResponse", "CheckJsApi"};
    }
}
