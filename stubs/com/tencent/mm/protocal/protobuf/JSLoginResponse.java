// Stand-in for the mini-program runtime's protobuf response JSLoginResponse; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

public class JSLoginResponse extends ResponseProtoBuf {
    public JSAPIBaseResponse JsApiBaseResponse;
    public String Code;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseResponse", "JsApiBaseResponse", "Code"};
    }
}
