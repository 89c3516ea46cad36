package com.tencent.mm.plugin.appbrand.jsapi.webview;

/**
 * The web page's pauseVoice, run as the mini program's own pauseVoice: pauses the playing recording.
 */
public class BridgedJsApiPauseVoice extends AppBrandHTMLWebViewBridgedJsApi {
    public BridgedJsApiPauseVoice() {
        super("pauseVoice", "pauseVoice");
    }
}
