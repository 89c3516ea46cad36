// Stand-in for the mini-program runtime's payment-password JS API: payment is not available here, so every call fails.
package com.tencent.luggage.jsapi.pay;

import com.tencent.luggage.opensdk.OpenSDKBridgedJsApi;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import org.json.JSONObject;

public class JsApiVerifyPaymentPassword extends OpenSDKBridgedJsApi<AppBrandComponentWxaShared> {
    public static final String NAME = "verifyPaymentPassword";

    @Override
    public void invoke(AppBrandComponentWxaShared component, JSONObject data, int callbackId) {
        component.callback(callbackId, makeReturnJson("fail:payment not available"));
    }
}
