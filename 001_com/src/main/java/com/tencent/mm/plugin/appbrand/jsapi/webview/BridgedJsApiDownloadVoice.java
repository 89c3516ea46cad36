package com.tencent.mm.plugin.appbrand.jsapi.webview;

import com.tencent.mm.plugin.appbrand.jsapi.extension.media.JsApiDownloadMedia;

/**
 * The web page's downloadVoice, run as the mini program's JsApiDownloadMedia: the download of a recording.
 */
public class BridgedJsApiDownloadVoice extends AppBrandHTMLWebViewBridgedJsApi {
    public BridgedJsApiDownloadVoice() {
        super("downloadVoice", new JsApiDownloadMedia());
    }
}
