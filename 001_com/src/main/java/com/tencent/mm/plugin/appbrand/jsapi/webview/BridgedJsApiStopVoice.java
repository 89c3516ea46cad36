package com.tencent.mm.plugin.appbrand.jsapi.webview;

/**
 * The web page's stopVoice, run as the mini program's own stopVoice: stops the playing recording.
 */
public class BridgedJsApiStopVoice extends AppBrandHTMLWebViewBridgedJsApi {
    public BridgedJsApiStopVoice() {
        super("stopVoice", "stopVoice");
    }
}
