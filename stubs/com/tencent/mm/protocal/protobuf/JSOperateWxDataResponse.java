// Stand-in for the mini-program runtime's protobuf response JSOperateWxDataResponse; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.ByteString;

public class JSOperateWxDataResponse extends ResponseProtoBuf {
    public JSAPIBaseResponse JsApiBaseResponse;
    public ByteString Data;

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseResponse", "JsApiBaseResponse", "Data"};
    }
}
