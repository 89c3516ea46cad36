package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

import org.json.JSONObject;

/**
 * Asks the server, as operateWWData, for the external group chat the mini program was opened from; the user confirms the scope first when the server
 * asks for it.
 */
public class JsApiGetCurExternalChat extends JsApiOperateWWData {
    public static final String NAME = "qy__getCurExternalChat";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiGetCurExternalChat.class);

    @Override
    protected void fillDataAndScope(OperateWWDataTask task, JSONObject data) {
        task.enterData = data.toString();
    }
}
