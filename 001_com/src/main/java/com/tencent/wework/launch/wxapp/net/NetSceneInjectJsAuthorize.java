package com.tencent.wework.launch.wxapp.net;

import com.tencent.mm.protocal.protobuf.JSAuthorizeRequest;
import com.tencent.mm.protocal.protobuf.JSAuthorizeResponse;

public class NetSceneInjectJsAuthorize extends IReqRespInjector<JSAuthorizeRequest, JSAuthorizeResponse> {
    @Override
    protected void before(JSAuthorizeRequest req) {

    }

    @Override
    protected void after(JSAuthorizeResponse resp) {

    }
}
