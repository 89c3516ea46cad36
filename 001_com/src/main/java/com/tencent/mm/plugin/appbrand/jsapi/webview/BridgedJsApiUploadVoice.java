package com.tencent.mm.plugin.appbrand.jsapi.webview;

import com.tencent.mm.plugin.appbrand.jsapi.extension.media.JsApiUploadMedia;

/**
 * The web page's uploadVoice, run as the mini program's JsApiUploadMedia: the upload of a recording.
 */
public class BridgedJsApiUploadVoice extends AppBrandHTMLWebViewBridgedJsApi {
    public BridgedJsApiUploadVoice() {
        super("uploadVoice", new JsApiUploadMedia());
    }
}
