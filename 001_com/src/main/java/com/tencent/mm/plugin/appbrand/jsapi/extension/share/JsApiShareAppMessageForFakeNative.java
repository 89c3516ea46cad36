package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

/**
 * shareAppMessageForFakeNative: the share that the page's own share button starts, done as shareAppMessage.
 */
public class JsApiShareAppMessageForFakeNative extends JsApiShareAppMessage {
    public static final String NAME = "shareAppMessageForFakeNative";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiShareAppMessageForFakeNative.class);
}
