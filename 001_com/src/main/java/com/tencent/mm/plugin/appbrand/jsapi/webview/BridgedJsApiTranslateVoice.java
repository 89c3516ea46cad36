package com.tencent.mm.plugin.appbrand.jsapi.webview;

import com.tencent.mm.plugin.appbrand.jsapi.extension.JsApiTranslateVoice;

/**
 * The web page's translateVoice, run as the mini program's JsApiTranslateVoice: speech to text of a recording.
 */
public class BridgedJsApiTranslateVoice extends AppBrandHTMLWebViewBridgedJsApi {
    public BridgedJsApiTranslateVoice() {
        super("translateVoice", new JsApiTranslateVoice());
    }
}
