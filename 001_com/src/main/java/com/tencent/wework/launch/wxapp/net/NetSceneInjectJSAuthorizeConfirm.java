package com.tencent.wework.launch.wxapp.net;

import com.tencent.mm.protocal.protobuf.JSAPIBaseResponse;
import com.tencent.mm.protocal.protobuf.JSAuthorizeConfirmRequest;
import com.tencent.mm.protocal.protobuf.JSAuthorizeConfirmResponse;

public class NetSceneInjectJSAuthorizeConfirm extends IReqRespInjector<JSAuthorizeConfirmRequest, JSAuthorizeConfirmResponse> {
    @Override
    protected void before(JSAuthorizeConfirmRequest req) {

    }

    @Override
    protected void after(JSAuthorizeConfirmResponse resp) {
        resp.JsApiBaseResponse = new JSAPIBaseResponse();
        resp.JsApiBaseResponse.errcode = 0;
    }
}
