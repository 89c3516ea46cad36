/*
 * Opens WeCast from a mini-program page by pairing a client-process result handler with a
 * main-process launcher inside an IntentTransform. invoke checks the page context and then starts
 * the transform. The main-process side launches WeCast and resolves its future right after the
 * launch call, and the client side maps the returned result code to the JS callback.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.multitalk.controller.meeting.wecast.api.IWeCast;

import org.json.JSONObject;

/**
 * Opens WeCast through an IntentTransform. The JS callback is sent only from the client-side
 * result handler, with "ok" once the main-process future has resolved.
 */
public class JsApiStartWecast extends AppBrandAsyncJsApiCompat {

    private static final String TAG = "MicroMsg.JsApiStartWecast";

    public static final String NAME   = "qy__startWecast";
    public static final int    CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiStartWecast.class);

    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackId) {

        // The page context is cast to BaseContainerActivity because the transform is started from
        // it; a null context ends the call with "fail, null context" and no activity is started.
        BaseContainerActivity context = (BaseContainerActivity) service.getPageContext();
        if (context == null) {
            service.callback(callbackId, makeReturnJson("fail, null context"));
            return;
        }

        Log.d(TAG, "JsApiStartWecast start");

        IntentTransform intentTransform = new IntentTransform() {
            @Override
            public Bundle onCreateInClientProc(Activity context) {
                // Nothing is passed from the client side; the bundle is always empty.
                return new Bundle();
            }

            @Override
            public void onActivityResultInClientProc(int requestCode, int resultCode, Bundle data) {
                // The resolved main-process future arrives as result code 0 and is reported as "ok".
                if (resultCode == Activity.RESULT_CANCELED) {
                    service.callback(callbackId, makeReturnJson("ok"));
                    return;
                }
                // Any non-zero result code is a failure: a non-empty errmsg from the bundle
                // becomes "fail <errmsg>", otherwise plain "fail".
                String errmsg = "";
                if (data != null) {
                    errmsg = data.getString("errmsg");
                }
                if (!TextUtil.isNullOrEmptyWithoutTrim(errmsg)) {
                    service.callback(callbackId, makeReturnJson("fail " + errmsg));
                } else {
                    service.callback(callbackId, makeReturnJson("fail"));
                }
            }

            // Left empty; the future is created and settled in onCreateFutureResultInMainProc
            // instead.
            @Override
            public void onActivityResultInMainProc(ActivityTransitionUtil activity, IntentTransform.FutureReuslt future, Bundle data) {

            }

            @Override
            public FutureReuslt onCreateFutureResultInMainProc(ActivityTransitionUtil activity, Bundle data) {
                IntentTransform.FutureReuslt future = new IntentTransform.FutureReuslt();
                // WeCast is always launched with autoJoin true, and visitToken starts empty for
                // the case where no bundle arrives.
                Boolean autoJoin = true;
                String visitToken = "";

                if (data != null){
                    // Bundle.getString returns null when the key is absent, so visitToken can end
                    // up null here rather than keeping its empty default.
                    visitToken = data.getString(IWeCast.get().get_ParamKey_VisitToken());
                }

                IWeCast.get().launchWeCast(activity, 2, visitToken, autoJoin);
                // The future is resolved with the incoming bundle as soon as launchWeCast returns;
                // the isPending check keeps an already settled future from being resolved a second
                // time.
                if (future.isPending()) {
                    future.resolve(data);
                }
                return future;
            }
        };
        intentTransform.startActivity(context);
    }
}
