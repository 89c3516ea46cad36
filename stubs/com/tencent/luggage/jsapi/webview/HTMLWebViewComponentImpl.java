// Stand-in for the mini-program runtime's web-view component on a page: the component the web-view JS APIs run on
// (invokeJsApi dispatches a host call by name through HTMLWebViewJsApiPool); results go to the bridge set on it.
package com.tencent.luggage.jsapi.webview;

import android.content.Context;
import com.tencent.luggage.jsapi.webview.jsapi.HTMLWebViewJsApiPool;
import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApi;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import org.json.JSONException;
import org.json.JSONObject;

public class HTMLWebViewComponentImpl implements AppBrandComponent {
    private final AppBrandHTMLWebView htmlWebView;
    private volatile AppBrandComponentWxaShared.Bridge bridge;

    public HTMLWebViewComponentImpl(AppBrandHTMLWebView htmlWebView) {
        this.htmlWebView = htmlWebView;
    }

    public AppBrandHTMLWebView getHtmlWebView() {
        return htmlWebView;
    }

    public void setBridge(AppBrandComponentWxaShared.Bridge bridge) {
        this.bridge = bridge;
    }

    /** A host call from the web view: runs the web-view JS API of that name; its answer reaches the bridge. */
    public void invokeJsApi(String name, String data, int callbackId) {
        AppBrandAsyncJsApi<? extends AppBrandComponent> api = HTMLWebViewJsApiPool.INSTANCE.find(name);
        if (api == null) {
            callback(callbackId, "{\"errMsg\":\"" + name + ":fail not supported\"}");
            return;
        }
        try {
            api.dispatch(this, data == null || data.isEmpty() ? new JSONObject() : new JSONObject(data), callbackId);
        } catch (JSONException | ClassCastException e) {
            callback(callbackId, api.makeReturnJson("fail:" + e.getMessage()));
        }
    }

    @Override
    public String getAppId() {
        AppBrandPageViewLU pageView = htmlWebView.getPageView();
        return pageView == null ? null : pageView.getAppId();
    }

    @Override
    public Context getContext() {
        AppBrandPageViewLU pageView = htmlWebView.getPageView();
        return pageView == null ? null : pageView.getContext();
    }

    @Override
    public void callback(int callbackId, String result) {
        AppBrandComponentWxaShared.Bridge current = bridge;
        if (current != null) {
            current.onCallback(callbackId, result);
        }
    }

    @Override
    public <T> T getConfig(Class<T> type) {
        AppBrandPageViewLU pageView = htmlWebView.getPageView();
        return pageView == null ? null : pageView.getConfig(type);
    }

    @Override
    public boolean isRunning() {
        AppBrandPageViewLU pageView = htmlWebView.getPageView();
        return pageView != null && pageView.isRunning();
    }
}
