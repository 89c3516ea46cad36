package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

import org.json.JSONObject;

/**
 * Asks the server, as operateWWData, for an update of a corp group chat of the mini program; the user confirms the scope first when the server
 * asks for it.
 */
public class JsApiAppBrandUpdateChat extends JsApiOperateWWData {
    public static final String NAME = JsApiUpdateCorpGroupChat.NAME;
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiAppBrandUpdateChat.class);

    @Override
    protected void fillDataAndScope(OperateWWDataTask task, JSONObject data) {
        task.enterData = data.toString();
    }
}
