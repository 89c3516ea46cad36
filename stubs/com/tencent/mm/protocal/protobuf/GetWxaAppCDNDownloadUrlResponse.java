// Stand-in for the mini-program runtime's protobuf response GetWxaAppCDNDownloadUrlResponse; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

public class GetWxaAppCDNDownloadUrlResponse extends ResponseProtoBuf {
    public String url;
    public String package_md5;
    public int lifespan;
    public int AppVersion;
    public String zstd_url;
    public String patch_url;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseResponse", "url", "package_md5", "lifespan", "AppVersion", "zstd_url", "patch_url"};
    }
}
