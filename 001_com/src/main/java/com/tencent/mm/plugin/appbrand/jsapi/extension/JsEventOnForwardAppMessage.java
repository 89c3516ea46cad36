package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiEvent;

/**
 * Tells the page that a forward of the current page to the conversation that opened the mini program was asked for.
 */
public class JsEventOnForwardAppMessage extends AppBrandJsApiEvent {
    public static final String NAME = "qy__onForwardAppMessage";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsEventOnForwardAppMessage.class);
}
