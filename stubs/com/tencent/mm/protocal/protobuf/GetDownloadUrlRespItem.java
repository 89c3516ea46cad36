// Stand-in for the mini-program runtime's protobuf message GetDownloadUrlRespItem; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;

public class GetDownloadUrlRespItem extends BaseProtoBuf {
    public GetDownloadUrlPackageInfo req_package_info;
    public String url;
    public String md5;
    public int lifespan;
    public int app_version;
    public boolean is_patch;
    public boolean is_zstd;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"req_package_info", "url", "md5", "lifespan", "app_version", "is_patch", "is_zstd"};
    }
}
