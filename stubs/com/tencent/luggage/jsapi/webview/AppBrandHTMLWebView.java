// Stand-in for the mini-program runtime's web view placed on a page: knows its page view and URL.
package com.tencent.luggage.jsapi.webview;

import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;

public class AppBrandHTMLWebView {
    private final AppBrandPageViewLU pageView;
    private String url;

    public AppBrandHTMLWebView(AppBrandPageViewLU pageView, String url) {
        this.pageView = pageView;
        this.url = url;
    }

    public AppBrandPageViewLU getPageView() {
        return pageView;
    }

    public String getUrl() {
        return url;
    }
}
