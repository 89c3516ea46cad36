package com.tencent.mm.plugin.appbrand.jsapi.webview;

import com.tencent.mm.plugin.appbrand.jsapi.override.JsApiScanCode;

/**
 * The web page's scanQRCode, run as the mini program's JsApiScanCode: a code scan.
 */
public class BridgedJsApiScanQRCode extends AppBrandHTMLWebViewBridgedJsApi {
    public BridgedJsApiScanQRCode() {
        super("scanQRCode", new JsApiScanCode());
    }
}
