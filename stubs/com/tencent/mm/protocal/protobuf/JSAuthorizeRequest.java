// Stand-in for the mini-program runtime's protobuf request JSAuthorizeRequest; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import java.util.LinkedList;

public class JSAuthorizeRequest extends RequestProtoBuf {
    public String AppId;
    public LinkedList<String> Scope = new LinkedList<>();

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseRequest", "AppId", "Scope"};
    }
}
