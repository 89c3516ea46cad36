package com.tencent.wework.common.web.schemes;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view a URL handler works on: the view, the URL it was opened with, and loading another.
 */
public interface BaseWebCompoent {
    WebView getWebView();

    String getLoadUrl();

    void loadUrl(String url);
}
