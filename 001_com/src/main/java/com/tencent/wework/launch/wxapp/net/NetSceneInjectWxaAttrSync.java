package com.tencent.wework.launch.wxapp.net;

import com.tencent.mm.protocal.protobuf.WxaAttrSyncRequest;
import com.tencent.mm.protocal.protobuf.WxaAttrSyncResponse;

public class NetSceneInjectWxaAttrSync extends IReqRespInjector<WxaAttrSyncRequest, WxaAttrSyncResponse> {
    private static final String TAG = "NetSceneInjectWxaAttrSync";

    private boolean isBanRange(int errcode) {
        return -14000099 < errcode && errcode < -14000000;
    }

    @Override
    protected void before(WxaAttrSyncRequest req) {}

    @Override
    protected void after(WxaAttrSyncResponse resp) {}
}
