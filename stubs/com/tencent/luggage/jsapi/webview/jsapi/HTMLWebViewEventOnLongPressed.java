// Stand-in for the mini-program runtime's long-press hook of web views.
package com.tencent.luggage.jsapi.webview.jsapi;

import com.tencent.luggage.base.ICustomize;
import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;

public interface HTMLWebViewEventOnLongPressed extends ICustomize {
    boolean onLongPressed(AppBrandPageViewLU pageView, com.tencent.xweb.WebView childView);
}
