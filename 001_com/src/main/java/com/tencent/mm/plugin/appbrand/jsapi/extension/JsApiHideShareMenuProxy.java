package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiOpShareMenu;

import org.json.JSONObject;

/**
 * Hides the item that shares the page into a chat.
 */
public class JsApiHideShareMenuProxy extends JsApiOpShareMenu {
    public static final String NAME = "hideShareMenu";

    @Override
    protected String getJsName() {
        return NAME;
    }

    @Override
    protected boolean doInvoke(final AppBrandService service, JSONObject data, int callbackId) {
        service.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideMenuItem(service, true);
            }
        });
        service.callback(callbackId, makeReturnJson("ok"));
        return true;
    }
}
