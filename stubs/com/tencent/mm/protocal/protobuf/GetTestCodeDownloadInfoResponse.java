// Stand-in for the mini-program runtime's protobuf response GetTestCodeDownloadInfoResponse; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

public class GetTestCodeDownloadInfoResponse extends ResponseProtoBuf {
    public String url;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseResponse", "url"};
    }
}
