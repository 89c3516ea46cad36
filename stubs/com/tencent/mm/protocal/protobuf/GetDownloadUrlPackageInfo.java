// Stand-in for the mini-program runtime's protobuf message GetDownloadUrlPackageInfo; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;

public class GetDownloadUrlPackageInfo extends BaseProtoBuf {
    public String appid;
    public String module_name;
    public int version_type;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"appid", "module_name", "version_type"};
    }
}
