package com.tencent.mm.plugin.appbrand.jsapi.webview;

/**
 * The web page's playVoice, run as the mini program's own playVoice: plays a recording.
 */
public class BridgedJsApiPlayVoice extends AppBrandHTMLWebViewBridgedJsApi {
    public BridgedJsApiPlayVoice() {
        super("playVoice", "playVoice");
    }
}
