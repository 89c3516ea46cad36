// Stand-in for the mini-program runtime's protobuf message RcptInfoList; BaseProtoBuf encodes the fields listed in fieldOrder.
package com.tencent.mm.protocal.protobuf;

import com.tencent.mm.protobuf.BaseProtoBuf;
import java.util.LinkedList;

public class RcptInfoList extends BaseProtoBuf {
    public LinkedList<RcptInfoNode> rcptinfolist = new LinkedList<>();

    @Override
    protected String[] fieldOrder() {
        return new String[]{"rcptinfolist"};
    }
}
