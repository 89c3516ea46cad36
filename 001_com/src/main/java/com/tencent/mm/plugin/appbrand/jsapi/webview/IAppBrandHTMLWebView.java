package com.tencent.mm.plugin.appbrand.jsapi.webview;

/**
 * AppBrand的H5 WebView
 */
public interface IAppBrandHTMLWebView {

    /**
     * 获取当前URL
     */
    String getUrl();
}
