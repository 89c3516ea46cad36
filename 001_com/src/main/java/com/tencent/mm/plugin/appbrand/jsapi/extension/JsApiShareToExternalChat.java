package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

/**
 * Shares the page to customer group chats, as qy__shareToExternalContact does to contacts.
 */
public class JsApiShareToExternalChat extends JsApiShareToExternalContact {
    public static final String NAME = "qy__shareToExternalChat";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiShareToExternalChat.class);
}
