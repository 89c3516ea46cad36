package com.tencent.tbs.reader.core.api;

import android.webkit.WebResourceResponse;

/**
 * Per-URL hooks for request interception, navigation override and page completion, and the
 * page's single taps.
 */
public interface WebResourceHandler {

    WebResourceResponse interceptRequest(String url);

    boolean shouldOverrideUrl(String url);

    void reset();

    void onPageFinished(String url);

    void onSingleTap();
}
