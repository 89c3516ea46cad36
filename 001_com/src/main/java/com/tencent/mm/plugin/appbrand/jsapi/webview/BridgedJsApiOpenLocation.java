package com.tencent.mm.plugin.appbrand.jsapi.webview;

import com.tencent.mm.plugin.appbrand.jsapi.override.JsApiOpenLocation;

/**
 * The web page's openLocation, run as the mini program's JsApiOpenLocation: the location on a map.
 */
public class BridgedJsApiOpenLocation extends AppBrandHTMLWebViewBridgedJsApi {
    public BridgedJsApiOpenLocation() {
        super("openLocation", new JsApiOpenLocation());
    }
}
