package com.tencent.mm.plugin.appbrand.jsapi.extension;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.internal.JsApiOpNavigateBackNative;
import com.tencent.mm.plugin.appbrand.jsapi.internal.JsApiOperateAbstract;
import com.tencent.mm.plugin.appbrand.jsapi.internal.JsApiOperator;

import org.json.JSONObject;

/**
 * Closes the mini program and goes back to the app, handing "extraData" to whoever opened it.
 */
public class JsApiNavigateBackNative extends JsApiOperateAbstract {
    public static final String NAME = "navigateBackNative";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiNavigateBackNative.class);

    private final JsApiOperator operator = new JsApiOpNavigateBackNative();

    @Override
    protected String name() {
        return getName();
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
