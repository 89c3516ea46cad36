// Stand-in for the mini-program runtime's protobuf request GetTestCodeDownloadInfoRequest; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

public class GetTestCodeDownloadInfoRequest extends RequestProtoBuf {
    public String appid;
    public String code;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseRequest", "appid", "code"};
    }
}
