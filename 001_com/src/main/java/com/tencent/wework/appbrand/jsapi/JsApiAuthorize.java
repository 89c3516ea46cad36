package com.tencent.wework.appbrand.jsapi;

import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.protocal.protobuf.JSAuthorizeRequest;
import com.tencent.mm.protocal.protobuf.JSAuthorizeResponse;
import com.tencent.mm.vending.pipeline.PipeableTerminal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * authorize: asks the backend to grant the mini program the scopes in "scope" (one string or an
 * array) for the signed-in member. The answer's error code decides: 0 is "ok", anything else
 * fails with the backend's message.
 */
public class JsApiAuthorize extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "authorize";
    public static final int CTRL_INDEX = 54;
    private static final String URL = "/cgi-bin/mmbiz-bin/js-authorize";

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackId) {
        JSAuthorizeRequest request = new JSAuthorizeRequest();
        request.AppId = service.getAppId();
        if (data != null) {
            JSONArray scopes = data.optJSONArray("scope");
            if (scopes != null) {
                for (int i = 0; i < scopes.length(); i++) {
                    String scope = scopes.optString(i);
                    if (!scope.isEmpty()) {
                        request.Scope.add(scope);
                    }
                }
            } else {
                String scope = data.optString("scope");
                if (!scope.isEmpty()) {
                    request.Scope.add(scope);
                }
            }
        }
        if (request.Scope.isEmpty()) {
            service.callback(callbackId, makeReturnJson("fail:invalid scope"));
            return;
        }
        IWxAppApi.get().getCgiService(false)
                .syncPipeline(URL, service.getAppId(), request, JSAuthorizeResponse.class)
                .onInterrupt(new PipeableTerminal.Interrupt() {
                    @Override
                    public void onInterrupt(Object cause) {
                        service.callback(callbackId, makeReturnJson("fail:cgi fail"));
                    }
                })
                .onTerminate(new PipeableTerminal.Terminate<JSAuthorizeResponse>() {
                    @Override
                    public void onTerminate(JSAuthorizeResponse response) {
                        if (response == null || response.JsApiBaseResponse == null) {
                            service.callback(callbackId, makeReturnJson("fail:cgi fail"));
                        } else if (response.JsApiBaseResponse.errcode != 0) {
                            service.callback(callbackId, makeReturnJson("fail:" + response.JsApiBaseResponse.errmsg));
                        } else {
                            service.callback(callbackId, makeReturnJson("ok"));
                        }
                    }
                });
    }
}
