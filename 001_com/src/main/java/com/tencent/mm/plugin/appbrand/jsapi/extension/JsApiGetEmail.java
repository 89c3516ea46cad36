package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;

import org.json.JSONObject;

/**
 * Asks the server, as operateWWData, for the user's email; the user confirms the scope first when the server
 * asks for it.
 */
public class JsApiGetEmail extends JsApiOperateWWData {
    public static final String NAME = "qy__getEmail";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiGetEmail.class);

    @Override
    protected void fillDataAndScope(OperateWWDataTask task, JSONObject data) {
        task.enterData = data.toString();
    }
}
