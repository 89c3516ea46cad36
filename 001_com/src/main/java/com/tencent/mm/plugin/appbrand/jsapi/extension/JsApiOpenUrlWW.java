package com.tencent.mm.plugin.appbrand.jsapi.extension;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.internal.JsApiOpenUrl;
import com.tencent.mm.plugin.appbrand.jsapi.internal.JsApiOperateAbstract;
import com.tencent.mm.plugin.appbrand.jsapi.internal.JsApiOperator;

import org.json.JSONObject;

/**
 * Opens an http(s) "url" (with an optional "title") in the app's own web view.
 */
public class JsApiOpenUrlWW extends JsApiOperateAbstract {
    public static final String NAME = "qy__openUrl";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiOpenUrlWW.class);

    private final JsApiOperator operator = new JsApiOpenUrl();

    @Override
    protected String name() {
        return NAME;
    }

    @Override
    protected JsApiOperator provide(JSONObject args) {
        return operator;
    }

    @NonNull
    @Override
    protected JSONObject parseArgs(JSONObject args) {
        return args == null ? new JSONObject() : args;
    }
}
