// Stand-in for the mini-program runtime's key-value report JS API: the runtime's report backend is not part of this
// stand-in, so the entries are logged and the call answers ok.
package com.tencent.mm.plugin.appbrand.jsapi.report;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApi;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponentWithExtra;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsApiReportKeyValue extends AppBrandAsyncJsApi<AppBrandComponentWithExtra> {
    public static final String NAME = "reportKeyValue";

    @Override
    public void invoke(AppBrandComponentWithExtra component, JSONObject data, int callbackId) {
        JSONArray list = data.optJSONArray("dataArray");
        android.util.Log.i("JsApiReportKeyValue", component.getAppId() + " report " + (list == null ? data : list));
        component.callback(callbackId, makeReturnJson("ok"));
    }
}
