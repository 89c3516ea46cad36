package com.tencent.wework.launch.wxapp.net;

import com.tencent.mm.api.IWxApp;
import com.tencent.mm.protobuf.ByteString;
import com.tencent.mm.protocal.protobuf.LaunchWxaAppRequest;
import com.tencent.mm.protocal.protobuf.LaunchWxaAppResponse;
import com.tencent.wecomponent.MK;

import java.util.LinkedList;

public class LocalPkgInjectLaunchWxaApp extends IReqRespInjector<LaunchWxaAppRequest, LaunchWxaAppResponse> {
    @Override
    protected void before(LaunchWxaAppRequest req) {}

    @Override
    protected void after(LaunchWxaAppResponse resp) {
        if (resp == null) {
            return;
        }
        if (resp.CheckJsApi == null) {
            return;
        }
        if (resp.CheckJsApi.jsapi_control_bytes != null) {
            resp.CheckJsApi.jsapi_control_bytes = extendCtrlIndex(resp.CheckJsApi.jsapi_control_bytes);
        }

        if (resp.CheckJsApi.state_jsapi_bytes != null) {
            LinkedList<ByteString> extendStateBuffers = new LinkedList<>();
            for (ByteString stateByteStr : resp.CheckJsApi.state_jsapi_bytes) {
                extendStateBuffers.add(extendCtrlIndex(stateByteStr));
            }
            resp.CheckJsApi.state_jsapi_bytes = extendStateBuffers;
        }
    }

    private static final int[] specCtrlIndex = {
        298,
    };

    private ByteString extendCtrlIndex(ByteString controlBufferStr) {
        byte[] controlBufferArr = new byte[MK.service(IWxApp.class).AppBrandJsApiCtrl_WXA_JSAPI_INDEX_wxworkExtendEnd()];
        controlBufferStr.copyTo(controlBufferArr, 0); //  copy
        // 扩展位置默认都设置成支持
        for (int i = controlBufferStr.size(); i < MK.service(IWxApp.class).AppBrandJsApiCtrl_WXA_JSAPI_INDEX_wxworkExtendEnd(); i++) {
            controlBufferArr[i] = (byte)0x1;
        }
        for (int i = 0; i < specCtrlIndex.length; i++) {
            try{
                controlBufferArr[specCtrlIndex[i]] = (byte)0x1;
            } catch (IndexOutOfBoundsException ignore) {

            }
        }

        return ByteString.copyFrom(controlBufferArr);
    }
}
