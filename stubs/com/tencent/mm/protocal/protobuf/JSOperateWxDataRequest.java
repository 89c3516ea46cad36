// Stand-in for the mini-program runtime's protobuf request JSOperateWxDataRequest; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.ByteString;

public class JSOperateWxDataRequest extends RequestProtoBuf {
    public String AppId;
    public ByteString Data;
    public int VersionType;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseRequest", "AppId", "Data", "VersionType"};
    }
}
