// Stand-in for the mini-program runtime's protobuf message CheckJsApiInfo; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protobuf.ByteString;
import java.util.LinkedList;

public class CheckJsApiInfo extends BaseProtoBuf {
    public ByteString jsapi_control_bytes;
    public LinkedList<ByteString> state_jsapi_bytes = new LinkedList<>();

    @Override
    protected String[] fieldOrder() {
        return new String[]{"jsapi_control_bytes", "state_jsapi_bytes"};
    }
}
