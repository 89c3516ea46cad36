package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiOpShareMenu;

import org.json.JSONObject;

/**
 * Shows the item that shares the page into a chat (the share ticket comes with the share).
 */
public class JsApiShowShareMenuWithShareTicketProxy extends JsApiOpShareMenu {
    public static final String NAME = "showShareMenuWithShareTicket";

    @Override
    protected String getJsName() {
        return NAME;
    }

    @Override
    protected boolean doInvoke(final AppBrandService service, JSONObject data, int callbackId) {
        service.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideMenuItem(service, false);
            }
        });
        service.callback(callbackId, makeReturnJson("ok"));
        return true;
    }
}
