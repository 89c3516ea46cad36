package com.tencent.wework.launch.wxapp.net;

import com.tencent.mm.protocal.protobuf.CheckDemoInfoRequest;
import com.tencent.mm.protocal.protobuf.CheckDemoInfoResponse;
import com.tencent.mm.protocal.protobuf.WxaAppBaseResponse;

public class NetSceneInjectCheckDemoInfo extends IReqRespInjector<CheckDemoInfoRequest, CheckDemoInfoResponse> {
    @Override
    protected void before(CheckDemoInfoRequest req) {

    }

    @Override
    protected void after(CheckDemoInfoResponse resp) {
        resp.wxaapp_baseresponse = new WxaAppBaseResponse();
        resp.wxaapp_baseresponse.ErrCode = 0;
    }
}
