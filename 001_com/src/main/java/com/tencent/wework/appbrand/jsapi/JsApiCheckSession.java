package com.tencent.wework.appbrand.jsapi;

import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.protocal.protobuf.JSRefreshSessionRequest;
import com.tencent.mm.protocal.protobuf.JSRefreshSessionResponse;
import com.tencent.mm.vending.pipeline.PipeableTerminal;

import org.json.JSONObject;

/**
 * checkSession: asks the backend whether the mini program's login session of the signed-in
 * member is still valid (js-refreshsession); an error code other than 0 means it has expired.
 */
public class JsApiCheckSession extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "checkSession";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiCheckSession.class);
    private static final String URL = "/cgi-bin/mmbiz-bin/js-refreshsession";

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackId) {
        JSRefreshSessionRequest request = new JSRefreshSessionRequest();
        request.AppId = service.getAppId();
        IWxAppApi.get().getCgiService(false)
                .syncPipeline(URL, service.getAppId(), request, JSRefreshSessionResponse.class)
                .onInterrupt(new PipeableTerminal.Interrupt() {
                    @Override
                    public void onInterrupt(Object cause) {
                        service.callback(callbackId, makeReturnJson("fail:cgi fail"));
                    }
                })
                .onTerminate(new PipeableTerminal.Terminate<JSRefreshSessionResponse>() {
                    @Override
                    public void onTerminate(JSRefreshSessionResponse response) {
                        if (response == null || response.JsApiBaseResponse == null) {
                            service.callback(callbackId, makeReturnJson("fail:cgi fail"));
                        } else if (response.JsApiBaseResponse.errcode != 0) {
                            service.callback(callbackId, makeReturnJson("fail:session time out"));
                        } else {
                            service.callback(callbackId, makeReturnJson("ok"));
                        }
                    }
                });
    }
}
