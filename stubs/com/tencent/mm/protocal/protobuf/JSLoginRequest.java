// Stand-in for the mini-program runtime's protobuf request JSLoginRequest; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

public class JSLoginRequest extends RequestProtoBuf {
    public String AppId;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseRequest", "AppId"};
    }
}
