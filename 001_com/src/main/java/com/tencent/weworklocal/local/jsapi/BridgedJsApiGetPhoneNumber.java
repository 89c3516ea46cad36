/*
 * Opens WeChat before running the shared OpenSDK getPhoneNumber path. invoke asks the package
 * manager for a launch intent for com.tencent.mm and starts it if there is one. It then posts the
 * inherited OpenSDKBridgedJsApiDelegate invoke, with the same service, data and callbackId, to the
 * service's async handler.
 */
package com.tencent.weworklocal.local.jsapi;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.tencent.luggage.wxa.standalone_open_runtime.jsapi.JsApiGetPhoneNumberBridged;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import com.tencent.wework.common.utils.WwUtil;

import org.json.JSONObject;

/**
 * Stub JsApi for getPhoneNumber
 *
 * 1. 主动触发微信打开
 * 2. 调用opensdk getPhoneNumber
 */
public class BridgedJsApiGetPhoneNumber extends OpenSDKBridgedJsApiDelegate<JsApiGetPhoneNumberBridged> {
    public static final int CTRL_INDEX = 209;

    public BridgedJsApiGetPhoneNumber(@NonNull JsApiGetPhoneNumberBridged delegate) {
        super(delegate);
    }

    @Override
    public void invoke(@NonNull final AppBrandComponentWxaShared service, final JSONObject data, final int callbackId) {
        // 主动触发打开微信
        Intent intent = WwUtil.APPLICATION_CONTEXT.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
        }

        // The bridged call runs 500 ms later on the async handler instead of inline, so it starts
        // only after startActivity has returned. If no launch intent exists, the delayed call
        // still runs and its own checks report the failure.
        service.getAsyncHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BridgedJsApiGetPhoneNumber.super.invoke(service, data, callbackId);
            }
        }, 500);

    }
}
