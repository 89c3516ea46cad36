/*
 * Handles the synchronous JS call qy__showUserProfile. The call data is marshalled into a Bundle,
 * vid is read back from it on the main-process side, and showUserProfile is run against the
 * ActivityTransitionUtil. doInvoke builds its ReportRes as soon as startActivity returns, and the
 * resolve or reject from the main-process side is never fed into that reply. Both result overrides
 * are empty.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.utils.JSONs;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.local.JsApiSyncAutoReport;

import org.json.JSONObject;

public class JsApiWwShowUserProfile extends JsApiSyncAutoReport {
    private static final String NAME = "qy__showUserProfile";
    private static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiWwShowUserProfile.class);

    @Override
    public ReportRes doInvoke(AppBrandService service, final JSONObject data) {
        try {
            new IntentTransform() {
                @Override
                public Bundle onCreateInClientProc(Activity activity) {
                    // The whole JS data object is marshalled, but only vid is read back on the
                    // other side.
                    return JSONs.marshallToBundle(data);
                }

                @Override
                public FutureReuslt onCreateFutureResultInMainProc(ActivityTransitionUtil util, Bundle inout) {
                    FutureReuslt result = new FutureReuslt();
                    try{
                        // optLong gives 0 when vid is missing or cannot be read as a number.
                        long vid = JSONs.unmarshallFromBundle(inout).optLong("vid");
                        showUserProfile(util, vid);
                        result.resolve(new Bundle());
                    } catch (Throwable err) {
                        // Any Throwable, including one from unmarshalling, becomes a reject with
                        // code -1.
                        result.reject(CgiError.makeExcept(-1, err.getMessage()));
                    }
                    return result;
                }

                @Override
                @Nullable
                public Class<?> outerClass() {
                    return JsApiWwShowUserProfile.class;
                }

                @Override
                public void onActivityResultInClientProc(int requestCode, int resultCode, Bundle args) {
                }

                @Override
                public void onActivityResultInMainProc(ActivityTransitionUtil util, FutureReuslt result, Bundle args) {
                }

            }.startActivity(service.getPageContext());
            // Both branches pass true as the first ReportRes argument. Only the message differs,
            // and it is "fail" when building or starting the transform throws.
            return new ReportRes(true, makeReturnJson("ok"));
        } catch (Throwable err) {
            return new ReportRes(true, makeReturnJson("fail"));
        }
    }

    @Override
    public String getJsName() {
        return NAME;
    }

    private void showUserProfile(SuperActivity impl, long vid) {
        impl.showProgress(null, 750);
    }
}
