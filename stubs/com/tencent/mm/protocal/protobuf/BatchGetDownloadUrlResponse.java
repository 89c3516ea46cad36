// Stand-in for the mini-program runtime's protobuf response BatchGetDownloadUrlResponse; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import java.util.LinkedList;

public class BatchGetDownloadUrlResponse extends ResponseProtoBuf {
    public LinkedList<GetDownloadUrlRespItem> resp_list = new LinkedList<>();

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseResponse", "resp_list"};
    }
}
