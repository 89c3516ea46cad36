package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

/**
 * navigateBackNative under the app's own name.
 */
public class JsApiQyNavigateBackNative extends JsApiNavigateBackNative {
    public static final String NAME = "qy__navigateBackNative";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiQyNavigateBackNative.class);
}
