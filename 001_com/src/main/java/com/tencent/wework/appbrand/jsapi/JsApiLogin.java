package com.tencent.wework.appbrand.jsapi;

import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.protocal.protobuf.JSLoginRequest;
import com.tencent.mm.protocal.protobuf.JSLoginResponse;
import com.tencent.mm.vending.pipeline.PipeableTerminal;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * login: asks the backend for a login code of the mini program for the signed-in member and hands
 * it back as "code". The js-login request of the corp's own apps is answered by
 * QyLoginCgiServiceInterceptor.
 */
public class JsApiLogin extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "login";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiLogin.class);
    private static final String URL = "/cgi-bin/mmbiz-bin/js-login";

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackId) {
        JSLoginRequest request = new JSLoginRequest();
        request.AppId = service.getAppId();
        IWxAppApi.get().getCgiService(false)
                .syncPipeline(URL, service.getAppId(), request, JSLoginResponse.class)
                .onInterrupt(new PipeableTerminal.Interrupt() {
                    @Override
                    public void onInterrupt(Object cause) {
                        service.callback(callbackId, makeReturnJson("fail:cgi fail"));
                    }
                })
                .onTerminate(new PipeableTerminal.Terminate<JSLoginResponse>() {
                    @Override
                    public void onTerminate(JSLoginResponse response) {
                        if (response == null || response.JsApiBaseResponse == null) {
                            service.callback(callbackId, makeReturnJson("fail:cgi fail"));
                        } else if (response.JsApiBaseResponse.errcode != 0) {
                            service.callback(callbackId, makeReturnJson("fail:" + response.JsApiBaseResponse.errmsg));
                        } else {
                            Map<String, Object> values = new HashMap<>();
                            values.put("code", response.Code);
                            service.callback(callbackId, makeReturnJson("ok", values));
                        }
                    }
                });
    }
}
