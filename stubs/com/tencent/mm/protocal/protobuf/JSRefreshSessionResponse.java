// Stand-in for the mini-program runtime's protobuf response JSRefreshSessionResponse; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

public class JSRefreshSessionResponse extends ResponseProtoBuf {
    public JSAPIBaseResponse JsApiBaseResponse;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseResponse", "JsApiBaseResponse"};
    }
}
