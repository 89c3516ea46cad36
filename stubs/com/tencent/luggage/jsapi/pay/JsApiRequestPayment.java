// Stand-in for the mini-program runtime's payment JS API: payment is not available here, so every call answers as unpaid.
package com.tencent.luggage.jsapi.pay;

import com.tencent.luggage.opensdk.OpenSDKBridgedJsApi;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import org.json.JSONObject;

public class JsApiRequestPayment extends OpenSDKBridgedJsApi<AppBrandComponentWxaShared> {
    public static final String NAME = "requestPayment";

    @Override
    public void invoke(AppBrandComponentWxaShared component, JSONObject data, int callbackId) {
        component.callback(callbackId, makeReturnJson("fail:payment not available"));
    }
}
