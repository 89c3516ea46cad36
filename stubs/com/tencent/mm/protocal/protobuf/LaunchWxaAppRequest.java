// Stand-in for the mini-program runtime's protobuf request LaunchWxaAppRequest; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

public class LaunchWxaAppRequest extends RequestProtoBuf {
    public String AppId;
    public String WxaUserName;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseRequest", "AppId", "WxaUserName"};
    }
}
