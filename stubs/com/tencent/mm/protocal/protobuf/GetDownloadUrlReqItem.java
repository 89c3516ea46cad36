// Stand-in for the mini-program runtime's protobuf message GetDownloadUrlReqItem; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;

public class GetDownloadUrlReqItem extends BaseProtoBuf {
    public GetDownloadUrlPackageInfo req_package_info;
    public int app_version;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"req_package_info", "app_version"};
    }
}
