package com.tencent.mm.plugin.appbrand.jsapi.webview;

import android.text.TextUtils;

import com.tencent.luggage.jsapi.webview.HTMLWebViewComponentImpl;
import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApi;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A web page in the mini program asks the mini program's logic layer to run one of its APIs
 * ("name", with "arg"): the request reaches the logic layer as onWebInvokeAppService.
 */
public class HTMLWebViewJsApiInvokeMiniProgramAPI extends AppBrandAsyncJsApi<HTMLWebViewComponentImpl> {
    public static final String NAME = "invokeMiniProgramAPI";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(HTMLWebViewJsApiInvokeMiniProgramAPI.class);

    public static class OnWebInvokeAppServiceEvent extends AppBrandJsApiEvent {
        public static final String NAME = "onWebInvokeAppService";
        public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(OnWebInvokeAppServiceEvent.class);
    }

    @Override
    public void invoke(HTMLWebViewComponentImpl component, JSONObject data, int callbackId) {
        String name = data == null ? null : data.optString("name");
        if (TextUtils.isEmpty(name)) {
            component.callback(callbackId, makeReturnJson("fail invalid name"));
            return;
        }
        AppBrandPageViewLU pageView = component.getHtmlWebView() == null ? null : component.getHtmlWebView().getPageView();
        AppBrandService service = pageView == null ? null : pageView.getService();
        if (service == null) {
            component.callback(callbackId, makeReturnJson("fail null service"));
            return;
        }
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("name", name);
        JSONObject arg = data.optJSONObject("arg");
        eventData.put("arg", arg == null ? new JSONObject() : arg);
        eventData.put("webviewId", pageView.getComponentId());
        new OnWebInvokeAppServiceEvent().setContext(service).setData(eventData).dispatch();
        component.callback(callbackId, makeReturnJson("ok"));
    }
}
