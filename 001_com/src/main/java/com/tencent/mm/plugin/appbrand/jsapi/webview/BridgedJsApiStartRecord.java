package com.tencent.mm.plugin.appbrand.jsapi.webview;

/**
 * The web page's startRecord, run as the mini program's own startRecord: starts a recording.
 */
public class BridgedJsApiStartRecord extends AppBrandHTMLWebViewBridgedJsApi {
    public BridgedJsApiStartRecord() {
        super("startRecord", "startRecord");
    }
}
