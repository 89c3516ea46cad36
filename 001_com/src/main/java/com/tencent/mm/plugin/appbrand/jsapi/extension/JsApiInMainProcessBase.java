/*
 * Base for async JS APIs: the constructor stores a class reference, needUI() returns true unless
 * overridden, and handleReq and handleResp are empty hooks for subclasses to override. invoke
 * builds an IntentTransform whose hooks do nothing beyond returning an empty bundle and the
 * transform's future-result field, then starts it from the service's context.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;

import org.json.JSONObject;

public abstract class JsApiInMainProcessBase extends AppBrandAsyncJsApiCompat {
    private static final String TAG = "JsApiInMainProcessBase";

    private Class jsapiClass;

    public JsApiInMainProcessBase(Class jsapiClass) {
        super();
        this.jsapiClass = jsapiClass;
    }

    public boolean needUI() {
        return true;
    }

    @Override
    public void invoke(final AppBrandService service, final JSONObject data, final int callbackId) {
        final String appId = service.getAppId();
        final IntentTransform intentTransform = new IntentTransform() {
            private FutureReuslt futureReuslt;

            @Override
            public Bundle onCreateInClientProc(Activity activityContext) {
                return new Bundle();
            }

            @Override
            public FutureReuslt onCreateFutureResultInMainProc(ActivityTransitionUtil activityTransitionUtil, Bundle futureResultArguments) {
                return futureReuslt;
            }

            @Override
            public void onActivityResultInClientProc(int reqCode, int resCode, Bundle res) {
            }

            @Override
            public void onActivityResultInMainProc(ActivityTransitionUtil activityTransitionUtil, FutureReuslt futureReuslt, Bundle res) {

            }

        };
        // The service context must be an Activity; otherwise the cast throws ClassCastException
        // before anything is started.
        intentTransform.startActivity((Activity) service.getContext());
    }

    protected void handleReq(AppBrandService service, JSONObject data) {
    }

    protected void handleResp(AppBrandService service, JSONObject data, JSONObject res) {
    }


}
