/*
 * Launches another mini program through the SDK engine and reports the result to JS later. It
 * checks the payload and page context, copies userName, path and type into a launch request, and
 * sends it. doInvoke returns true once the request has gone out; the outcome reaches the JS
 * callback from the SDK's response callback.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.os.Bundle;

import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.weworklocal.local.JsApiAutoReport;

import org.json.JSONObject;

public class JsApiRequestWXLaunchMiniProgram extends JsApiAutoReport {
    public static final String NAME = "qy__openWechatMiniProgram";
    private static final String TAG = "MicroMsg.JsApiRequestWXLaunchMiniProgram";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiRequestWXLaunchMiniProgram.class);

    @Override
    public boolean doInvoke(final AppBrandService service, JSONObject data, final int callbackId) {
        // A null payload fails at once through the callback and returns false, so no request is
        // built.
        if (data == null) {
            service.callback(callbackId, makeReturnJson("fail"));
            return false;
        }

        BaseContainerActivity activity = (BaseContainerActivity) service.getPageContext();
        if (null == activity) {
            service.callback(callbackId, makeReturnJson("fail"));
            return false;
        }

        try {
            data.put("appId", service.getAppId());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            service.callback(callbackId, makeReturnJson("fail"));
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = data.optString("userName");
        // A trailing "@app" is cut off, e.g. "abc@app" has length 7, so substring(0, 3) leaves
        // "abc".
        if (req.userName != null && req.userName.endsWith("@app")) {
            req.userName = req.userName.substring(0, req.userName.length() - 4);
        }
        req.path = data.optString("path");
        // optInt yields 0 when "type" is missing or not a number.
        req.miniprogramType = data.optInt("type");
        // registerApp runs before each sendReq.
        WXSDKEngine.getSingleInstance().registerApp();
        WXSDKEngine.getSingleInstance().sendReq(req, new WXSDKEngine.IWxSdkRespCallBack() {
            @Override
            public void onWxSdkRespCallback(int errCode, String errStr) {
                Bundle bundle = new Bundle();
                // The SDK code maps to a result string: 0 gives "ok", -2 gives "cancel", and any
                // other code gives "fail:" plus the code, e.g. -3 becomes "fail:-3".
                if (errCode == 0) {
                    bundle.putString("result", "ok");
                } else if (errCode == -2) {
                    bundle.putString("result", "cancel");
                } else
                    bundle.putString("result", "fail:" + errCode);
                service.callback(callbackId, makeReturnJson(bundle.getString("result")));
            }
        });

        return true;
    }

    @Override
    public String getJsName() {
        return NAME;
    }
}
