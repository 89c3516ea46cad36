package com.tencent.wework.appbrand.jsapi;

import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.protocal.protobuf.AuthItem;
import com.tencent.mm.protocal.protobuf.WxaAppGetAuthInfoReq;
import com.tencent.mm.protocal.protobuf.WxaAppGetAuthInfoResp;
import com.tencent.mm.vending.pipeline.PipeableTerminal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getSetting: the scopes the member has answered for this mini program, as
 * {authSetting: {scope: granted}}; a scope's state 1 means granted.
 */
public class JsApiGetSetting extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "getSetting";
    public static final int CTRL_INDEX = 236;
    private static final String URL = "/cgi-bin/mmbiz-bin/wxaapp_getauthinfo";
    private static final int STATE_GRANTED = 1;

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackId) {
        WxaAppGetAuthInfoReq request = new WxaAppGetAuthInfoReq();
        request.appid = service.getAppId();
        IWxAppApi.get().getCgiService(false)
                .syncPipeline(URL, service.getAppId(), request, WxaAppGetAuthInfoResp.class)
                .onInterrupt(new PipeableTerminal.Interrupt() {
                    @Override
                    public void onInterrupt(Object cause) {
                        service.callback(callbackId, makeReturnJson("fail:cgi fail"));
                    }
                })
                .onTerminate(new PipeableTerminal.Terminate<WxaAppGetAuthInfoResp>() {
                    @Override
                    public void onTerminate(WxaAppGetAuthInfoResp response) {
                        if (response == null) {
                            service.callback(callbackId, makeReturnJson("fail:cgi fail"));
                            return;
                        }
                        JSONObject authSetting = new JSONObject();
                        JSONObject result = new JSONObject();
                        try {
                            for (AuthItem item : response.authItem) {
                                if (item != null && item.scope != null) {
                                    authSetting.put(item.scope, item.state == STATE_GRANTED);
                                }
                            }
                            result.put("authSetting", authSetting);
                        } catch (JSONException e) {
                            service.callback(callbackId, makeReturnJson("fail:" + e.getMessage()));
                            return;
                        }
                        service.callback(callbackId, makeReturnJson("ok", result));
                    }
                });
    }
}
