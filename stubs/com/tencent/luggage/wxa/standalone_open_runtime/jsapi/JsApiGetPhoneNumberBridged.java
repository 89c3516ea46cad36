// Stand-in for the mini-program runtime's phone-number JS API (answered by the messenger app's sign-in): not
// available here, so every call fails.
package com.tencent.luggage.wxa.standalone_open_runtime.jsapi;

import com.tencent.luggage.opensdk.OpenSDKBridgedJsApi;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import org.json.JSONObject;

public class JsApiGetPhoneNumberBridged extends OpenSDKBridgedJsApi<AppBrandComponentWxaShared> {
    public static final String NAME = "getPhoneNumber";

    @Override
    public void invoke(AppBrandComponentWxaShared component, JSONObject data, int callbackId) {
        component.callback(callbackId, makeReturnJson("fail:not available"));
    }
}
