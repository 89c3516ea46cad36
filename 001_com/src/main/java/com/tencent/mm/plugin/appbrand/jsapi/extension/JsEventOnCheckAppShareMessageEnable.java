package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiEvent;

/**
 * Tells the page that the share bottom button was tapped; the page answers with qy__checkAppShareMessageEnable.
 */
public class JsEventOnCheckAppShareMessageEnable extends AppBrandJsApiEvent {
    public static final String NAME = "qy__onCheckAppShareMessageEnable";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsEventOnCheckAppShareMessageEnable.class);
}
