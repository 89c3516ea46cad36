/*
 * Lets a mini program pick a conversation through a separate activity and reports the chosen
 * conversation id to the JS callback. doInvoke fails at once when there is no page activity.
 * Otherwise it attaches done and fail callbacks to a deferred and then starts the picker that
 * buildChooseIntent describes. The result handler resolves the deferred with the convId extra, or
 * rejects it on cancel or on any exception, and the callbacks turn that into the reply JSON.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.content.Intent;

import com.tencent.luggage.util.LuggageActivityHelper;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.DeferredSafelyObject;
import com.tencent.wework.api.API;
import com.tencent.wework.api.Transition;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.local.JsApiAutoReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

public final class JsApiChooseWeworkConversation extends JsApiAutoReport {
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiChooseWeworkConversation.class);
    public static final String NAME = "qy__selectConvAndAction";
    private static final int REQUEST_SELECT_SINGLE_CONVERSATION = 100;
    private static final String TAG = "MicroMsg.JsApiChooseWeworkConversation";

    /**
     * Both permissions default to allowed: an absent forbidCreateNew or forbidSingleConv reads as
     * false, so canNew and canSingle come out true. The two text extras fall back to an empty
     * string when their keys are missing, as org.json optString does.
     */
    private Intent buildChooseIntent(AppBrandService appBrandService, JSONObject data) {
        boolean forbidCreateNew = data.optBoolean("forbidCreateNew");
        boolean canSingle = false;
        if (!data.optBoolean("forbidSingleConv")) {
            canSingle = true;
        }
        Intent intent = new Intent();
        intent.setComponent(API.getService(Transition.class).getActivity("JsApiChooseWeworkConversationUIProxy"));
        intent.putExtra("appid", appBrandService.getAppId());
        intent.putExtra("actionType", data.optInt("actionType"));
        intent.putExtra("canNew", !forbidCreateNew);
        intent.putExtra("canSingle", canSingle);
        intent.putExtra("welcomeHongbaoId", data.optString("WeworkWelcomeHongbaoId"));
        intent.putExtra("welcomeHongbaoWish", data.optString("WeworkWelcomeHongbaoWish"));
        return intent;
    }

    @Override
    public String getJsName() {
        return NAME;
    }

    @Override
    public boolean doInvoke(final AppBrandService appBrandService, JSONObject data, final int callbackId) {
        final Activity pageContext = appBrandService.getPageContext();
        if (pageContext == null) {
            Log.e(TAG, "context is null, appId is %s", appBrandService.getAppId());
            appBrandService.callback(callbackId, makeReturnJson("fail"));
            return false;
        }
        // The callbacks are attached before the activity starts, so they are already in place
        // whenever the result arrives.
        final DeferredObject deferredSafelyObject = new DeferredSafelyObject();
        deferredSafelyObject.done(new DoneCallback<Long>() {

            @Override
            public void onDone(Long convId) {
                // The id is stored as a string, so convId 123 is put into the map as "123" for the
                // "ok" reply.
                Map map = new HashMap();
                map.put("convId", String.valueOf(convId));
                appBrandService.callback(callbackId, JsApiChooseWeworkConversation.this.makeReturnJson("ok", map));
            }
        }).fail(new FailCallback<CgiError>() {

            @Override
            public void onFail(CgiError cgiError) {
                Log.w(JsApiChooseWeworkConversation.TAG, "onFail:", cgiError);
                // Messages that start with "fail" pass through as they are; a null error or any
                // other message becomes plain "fail".
                if (cgiError == null || !cgiError.errmsg.startsWith("fail")) {
                    appBrandService.callback(callbackId, JsApiChooseWeworkConversation.this.makeReturnJson("fail"));
                } else {
                    appBrandService.callback(callbackId, JsApiChooseWeworkConversation.this.makeReturnJson(cgiError.errmsg));
                }
            }
        });
        LuggageActivityHelper.FOR(pageContext).startActivityForResult(buildChooseIntent(appBrandService, data), new LuggageActivityHelper.ActivityResultCallback() {

            @Override
            public void onResult(int resultCode, Intent intent) {
                Log.w(JsApiChooseWeworkConversation.TAG, "onResult:", resultCode);
                try {
                    // RESULT_CANCELED maps to "fail cancel". Every other code is taken as a pick.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        deferredSafelyObject.reject(CgiError.makeReturn(-1, "fail cancel"));
                        return;
                    }
                    // A missing convId extra yields 0; a null intent throws, and the catch rejects
                    // with "fail".
                    deferredSafelyObject.resolve(intent.getLongExtra("convId", 0L));
                } catch (Throwable unused) {
                    deferredSafelyObject.reject(CgiError.makeReturn(-1, "fail"));
                }
            }
        });
        // Returned once the picker is launched; the early exit above replies first and returns
        // false.
        return true;
    }
}
