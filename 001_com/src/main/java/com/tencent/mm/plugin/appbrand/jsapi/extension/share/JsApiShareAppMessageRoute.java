package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

/**
 * shareAppMessage: the shareAppMessage the app answers: the page goes to the recipients picked in the app.
 */
public class JsApiShareAppMessageRoute extends JsApiShareAppMessage {
    public static final String NAME = "shareAppMessage";
    public static final int CTRL_INDEX = JsApiShareAppMessage.CTRL_INDEX;
}
