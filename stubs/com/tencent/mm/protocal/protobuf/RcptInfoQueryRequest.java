// Stand-in for the mini-program runtime's protobuf request RcptInfoQueryRequest; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

public class RcptInfoQueryRequest extends RequestProtoBuf {

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseRequest"};
    }
}
