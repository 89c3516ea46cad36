// Stand-in for the mini-program runtime's pool of JS APIs for web views: the set host APIs are added to.
package com.tencent.luggage.jsapi.webview.jsapi;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApi;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class HTMLWebViewJsApiPool {
    public static final HTMLWebViewJsApiPool INSTANCE = new HTMLWebViewJsApiPool();

    private final Set<AppBrandAsyncJsApi<? extends AppBrandComponent>> thirdPartSet = new CopyOnWriteArraySet<>();

    private HTMLWebViewJsApiPool() {
    }

    public Set<AppBrandAsyncJsApi<? extends AppBrandComponent>> getThirdPartSet() {
        return thirdPartSet;
    }

    /** Finds the API of the given name in the set, or null. */
    public AppBrandAsyncJsApi<? extends AppBrandComponent> find(String name) {
        for (AppBrandAsyncJsApi<? extends AppBrandComponent> api : thirdPartSet) {
            if (name != null && name.equals(api.getName())) {
                return api;
            }
        }
        return null;
    }
}
