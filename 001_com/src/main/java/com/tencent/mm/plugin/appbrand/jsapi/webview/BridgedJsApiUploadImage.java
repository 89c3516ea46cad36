package com.tencent.mm.plugin.appbrand.jsapi.webview;

import com.tencent.mm.plugin.appbrand.jsapi.extension.media.JsApiUploadMedia;

/**
 * The web page's uploadImage, run as the mini program's JsApiUploadMedia: the upload of a chosen image.
 */
public class BridgedJsApiUploadImage extends AppBrandHTMLWebViewBridgedJsApi {
    public BridgedJsApiUploadImage() {
        super("uploadImage", new JsApiUploadMedia());
    }
}
