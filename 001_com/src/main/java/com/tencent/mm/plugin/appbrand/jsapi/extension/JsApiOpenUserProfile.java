/*
 * Handles a mini-program request to open a user's profile by userid. invoke rejects a missing or
 * blank userid itself and passes every other call to JsApiNeedCheckSessionBase. request opens the
 * profile through OpenApiJsUtil using an AuthKey built from the ticket, and reports success or
 * failure through makeReturnInMainProc. onDone turns a returned Bundle into an "ok" reply carrying
 * errCode 0.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.os.Bundle;

import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.web.jsapi.util.OpenApiJsUtil;
import com.tencent.wework.msg.model.OpenApiEngine;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsApiOpenUserProfile extends JsApiNeedCheckSessionBase {
    public static final String NAME = "qy__openUserProfile";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiOpenUserProfile.class);

    @Override
    public void invoke(AppBrandService service, JSONObject data, int callbackid) {
        String userid = data.optString("userid");
        // A userid made only of whitespace counts as missing. The reply carries errCode -100, and
        // the base class is never invoked.
        if (TextUtil.isNullOrEmptyWithTrim(userid)) {
            Map<String, Object> map = new LinkedHashMap<>(1);
            map.put("errCode", -100);
            service.callback(callbackid, makeReturnJson("fail: no userid", map));
        } else {
            super.invoke(service, data, callbackid);
        }
    }

    @Override
    protected void request(
            ActivityTransitionUtil context,
            String appid,
            long ticket,
            long KV,
            JSONObject data) {
        // "type" defaults to 0 when the request omits it.
        int type = data.optInt("type", 0);
        String userid = data.optString("userid");
        OpenApiEngine.AuthKey authKey = OpenApiEngine.AuthKey.valueOf(ticket);
        OpenApiJsUtil.openUserProfile(context, 0, type, userid, authKey, new OpenApiJsUtil.IOpenUserProfileCallback() {
            @Override
            public void onDone() {
                // Success reports code 0 with no message and no data Bundle.
                makeReturnInMainProc(0, null, null);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // The profile opener's own code and message are passed through unchanged.
                makeReturnInMainProc(errCode, errMsg, null);
            }
        });
    }

    @Override
    protected void onDone(AppBrandComponent service, Bundle data, int callbackid) {
        Map<String, Object> map = map(data);
        // Set after copying the Bundle, so it overwrites any errCode key that came back in data.
        map.put("errCode", 0);
        service.callback(callbackid, makeReturnJson("ok", map));
    }

    /**
     * Left empty; results reach the page through makeReturnInMainProc and onDone instead.
     */
    @Override
    protected void onActivityResultInMainProc(ActivityTransitionUtil input, Bundle param) {
    }
}
