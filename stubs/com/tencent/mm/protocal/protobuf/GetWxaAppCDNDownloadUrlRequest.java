// Stand-in for the mini-program runtime's protobuf request GetWxaAppCDNDownloadUrlRequest; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

public class GetWxaAppCDNDownloadUrlRequest extends RequestProtoBuf {
    public String appid;
    public int app_version;
    public int package_type;
    public String module_name;
    public String version_md5;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseRequest", "appid", "app_version", "package_type", "module_name", "version_md5"};
    }
}
