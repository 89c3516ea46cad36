// Stand-in for the mini-program runtime's protobuf response WxaAppGetAuthInfoResp; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import java.util.LinkedList;

public class WxaAppGetAuthInfoResp extends ResponseProtoBuf {
    public UserMgrBaseResponse userMgrBaseResp;
    public LinkedList<AuthItem> authItem = new LinkedList<>();

    @Override
    protected String[] fieldOrder() {
        return new String[]{"BaseResponse", "userMgrBaseResp", "authItem"};
    }
}
