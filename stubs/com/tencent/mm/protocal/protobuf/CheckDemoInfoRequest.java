// Stand-in for the mini-program runtime's protobuf request CheckDemoInfoRequest; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

public class CheckDemoInfoRequest extends RequestProtoBuf {
    public String appid;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseRequest", "appid"};
    }
}
