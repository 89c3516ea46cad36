// Stand-in for the mini-program runtime's protobuf request WxaAttrSyncRequest; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

public class WxaAttrSyncRequest extends RequestProtoBuf {
    public String WxaUserName;
    public String WxaAppid;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseRequest", "WxaUserName", "WxaAppid"};
    }
}
