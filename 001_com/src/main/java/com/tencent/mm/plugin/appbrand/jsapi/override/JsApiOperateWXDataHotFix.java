package com.tencent.mm.plugin.appbrand.jsapi.override;

import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.protobuf.ByteString;
import com.tencent.mm.protocal.protobuf.JSOperateWxDataRequest;
import com.tencent.mm.protocal.protobuf.JSOperateWxDataResponse;
import com.tencent.mm.vending.pipeline.PipeableTerminal;

import org.json.JSONObject;

/**
 * operateWXData through the app's own backend route: the call's "data" goes to js-operatewxdata
 * and the answer's data (JSON text) comes back as "data".
 */
public class JsApiOperateWXDataHotFix extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "operateWXData";
    public static final int CTRL_INDEX = 79;
    private static final String URL = "/cgi-bin/mmbiz-bin/js-operatewxdata";

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackId) {
        JSONObject payload = data == null ? null : data.optJSONObject("data");
        JSOperateWxDataRequest request = new JSOperateWxDataRequest();
        request.AppId = service.getAppId();
        request.Data = ByteString.copyFromUtf8(payload == null ? "{}" : payload.toString());
        AppBrandSysConfig sysConfig = service.getRuntime() == null ? null : service.getRuntime().getSysConfig();
        request.VersionType = sysConfig == null ? 0 : sysConfig.appPkgInfo.pkgDebugType;
        IWxAppApi.get().getCgiService(false)
                .syncPipeline(URL, service.getAppId(), request, JSOperateWxDataResponse.class)
                .onInterrupt(new PipeableTerminal.Interrupt() {
                    @Override
                    public void onInterrupt(Object cause) {
                        service.callback(callbackId, makeReturnJson("fail:cgi fail"));
                    }
                })
                .onTerminate(new PipeableTerminal.Terminate<JSOperateWxDataResponse>() {
                    @Override
                    public void onTerminate(JSOperateWxDataResponse response) {
                        if (response == null || response.JsApiBaseResponse == null) {
                            service.callback(callbackId, makeReturnJson("fail:cgi fail"));
                            return;
                        }
                        if (response.JsApiBaseResponse.errcode != 0) {
                            service.callback(callbackId, makeReturnJson("fail:" + response.JsApiBaseResponse.errmsg));
                            return;
                        }
                        JSONObject result = new JSONObject();
                        try {
                            result.put("data", response.Data == null ? "" : response.Data.toStringUtf8());
                        } catch (Exception ignored) {
                        }
                        service.callback(callbackId, makeReturnJson("ok", result));
                    }
                });
    }
}
