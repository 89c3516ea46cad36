package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.config.MenuDelegateConfig;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

import org.json.JSONObject;

/**
 * Turns the menu item that shares the mini program to WeChat on ("enable", default true) or off,
 * for all its pages.
 */
public class JsApiEnableShareToWxMenuGlobal extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "qy__enableShareToWxMenuGlobal";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiEnableShareToWxMenuGlobal.class);

    @Override
    public void invoke(AppBrandService service, JSONObject data, int callbackId) {
        boolean enable = data == null || data.optBoolean("enable", true);
        MenuDelegateConfig.setShareAppMsgToWxAllowed(service.getAppId(), enable);
        service.callback(callbackId, makeReturnJson("ok"));
    }
}
