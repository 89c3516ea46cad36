// Stand-in for the mini-program runtime's protobuf request BatchGetDownloadUrlRequest; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import java.util.LinkedList;

public class BatchGetDownloadUrlRequest extends RequestProtoBuf {
    public LinkedList<GetDownloadUrlReqItem> req_list = new LinkedList<>();

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseRequest", "req_list"};
    }
}
