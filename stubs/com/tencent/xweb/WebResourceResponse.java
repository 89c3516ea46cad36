package com.tencent.xweb;

import java.io.InputStream;

/**
 * Stand-in for the XWeb browser core's resource response; it is android.webkit's.
 */
public class WebResourceResponse extends android.webkit.WebResourceResponse {

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
