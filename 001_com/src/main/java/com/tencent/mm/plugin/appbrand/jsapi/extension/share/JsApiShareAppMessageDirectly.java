package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

/**
 * shareAppMessageDirectly: shares the page at once to the recipients picked in the app.
 */
public class JsApiShareAppMessageDirectly extends JsApiShareAppMessage {
    public static final String NAME = "shareAppMessageDirectly";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiShareAppMessageDirectly.class);
}
