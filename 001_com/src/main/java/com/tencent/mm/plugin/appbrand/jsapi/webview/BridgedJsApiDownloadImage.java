package com.tencent.mm.plugin.appbrand.jsapi.webview;

import com.tencent.mm.plugin.appbrand.jsapi.extension.media.JsApiDownloadMedia;

/**
 * The web page's downloadImage, run as the mini program's JsApiDownloadMedia: the download of an image.
 */
public class BridgedJsApiDownloadImage extends AppBrandHTMLWebViewBridgedJsApi {
    public BridgedJsApiDownloadImage() {
        super("downloadImage", new JsApiDownloadMedia());
    }
}
