package com.tencent.xweb;

import android.net.Uri;

/**
 * Stand-in for the XWeb browser core's resource request.
 */
public interface WebResourceRequest {
    Uri getUrl();
}
