/*
 * Handles the JS call qy__wwOpenUrlScheme by reading urlScheme and launchMode from the call data
 * and starting an Intent for a result. The Intent's data is the parsed scheme, and the app id is
 * added as an extra. doInvoke picks one of two launch paths. One starts the Intent directly from
 * the container activity through LuggageActivityHelper. The other hands off through an
 * IntentTransform, which packs the arguments in the client process and starts the Intent from the
 * main process. On both paths the captured callbackId is answered "fail" when the result code is
 * 2002 and "ok" for any other code.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.luggage.util.LuggageActivityHelper;
import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.local.JsApiAutoReport;

import java.util.LinkedHashSet;

import org.json.JSONObject;

public class JsApiWwOpenUrlScheme extends JsApiAutoReport {
    public static final String NAME = "qy__wwOpenUrlScheme";

    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiWwOpenUrlScheme.class);

    /**
     * Values of the optional launchMode field. Only 1 always takes the same-task path; 0 takes it
     * only for the schemes listed below, and 2 or any other number goes to startNewTaskAffinity.
     */
    private static final int LAUNCH_MODE_UNSPECIFIED = 0;
    private static final int LAUNCH_MODE_SAME_TASK   = 1;
    private static final int LAUNCH_MODE_NEW_TASK    = 2;

    private static final String TAG = "MicroMsg.JsApiWwOpenUrlScheme";

    /**
     * Schemes sent to the same-task path when launchMode is absent or 0. They are matched by exact
     * string equality against urlScheme, so the same scheme with an added path or query falls
     * through to the new-task path.
     */
    private static final LinkedHashSet<String> launchModeSaveTaskHardCode = new LinkedHashSet<>();
    static {
        launchModeSaveTaskHardCode.add("wxwork://attendanceRecord");
    }

    @Override
    public boolean doInvoke(final AppBrandService service, JSONObject data, final int callbackId) {
        // Null data or a null page context replies "fail" at once and returns false. Every other
        // case returns true and replies later, from a result callback or a caught exception.
        if (data == null) {
            service.callback(callbackId, makeReturnJson("fail"));
            return false;
        }
        // The cast requires the page context to be a BaseContainerActivity; any other non-null
        // type throws ClassCastException here instead of reaching the null check.
        final BaseContainerActivity appbrandActivity = (BaseContainerActivity) service.getPageContext();
        if (appbrandActivity == null) {
            service.callback(callbackId, makeReturnJson("fail"));
            return false;
        }

        int launchMode  = data.optInt("launchMode", LAUNCH_MODE_UNSPECIFIED);
        String urlScheme = data.optString("urlScheme");
        if (launchMode == LAUNCH_MODE_SAME_TASK || (launchMode == LAUNCH_MODE_UNSPECIFIED && launchModeSaveTaskHardCode.contains(urlScheme))) {
            startNewActivity(appbrandActivity, service, data, callbackId);
        } else {
            startNewTaskAffinity(appbrandActivity, service, data, callbackId);
        }

        return true;
    }

    @Override
    public String getJsName() {
        return NAME;
    }

    /**
     * Starts the Intent from the container activity itself. The helper passes the launched
     * activity's result code to the anonymous callback, which then answers callbackId.
     */
    private void startNewActivity(BaseContainerActivity appbrandActivity, final AppBrandService service, JSONObject data, final int callbackId) {
        final String appid = service.getAppId();
        final String urlScheme = data.optString("urlScheme");
        Log.w(TAG, "startNewActivity appid, urlScheme=", appid, urlScheme);
        // If Uri.parse or the start call throws, the reply is "fail " followed by the exception
        // message.
        try{
            Intent intent = new Intent();
            intent.putExtra("appid", appid);
            intent.setData(Uri.parse(urlScheme));
            LuggageActivityHelper.FOR(appbrandActivity).startActivityForResult(intent, new LuggageActivityHelper.ActivityResultCallback() {
                @Override
                public void onResult(int resultCode, Intent intent) {
                    Log.w(TAG, "mmOnActivityResult appid, result=", appid, resultCode);
                    // Only 2002 counts as failure; every other code, including
                    // Activity.RESULT_CANCELED (0), replies "ok".
                    if (2002 == resultCode) {
                        service.callback(callbackId, makeReturnJson("fail"));
                    } else {
                        service.callback(callbackId, makeReturnJson("ok"));
                    }
                }
            });
        } catch (Exception e) {
            service.callback(callbackId, makeReturnJson("fail " + e.getMessage()));
        }
    }

    /**
     * Only onActivityResultInClientProc replies to JS. The other overrides carry appid and
     * urlScheme in a Bundle and start the Intent on the main-process side.
     */
    private void startNewTaskAffinity(BaseContainerActivity appbrandActivity, final AppBrandService service, JSONObject data, final int callbackId) {
        final String appid = service.getAppId();
        final String urlScheme = data.optString("urlScheme");
        Log.w(TAG, "startNewTaskAffinity appid, urlScheme=", appid, urlScheme);
        new IntentTransform() {
            @Override
            public Bundle onCreateInClientProc(Activity activity) {
                // The main-process override reads appid and urlScheme back from args, not from the
                // captured finals, so they must be put into this Bundle.
                Bundle args = new Bundle();
                args.putString("appid", appid);
                args.putString("urlScheme", urlScheme);
                return args;
            }

            @Override
            public FutureReuslt onCreateFutureResultInMainProc(ActivityTransitionUtil util, Bundle args) {
                FutureReuslt result = new FutureReuslt();

                try{
                    Intent intent = new Intent();
                    intent.putExtra("appid", args.getString("appid"));
                    intent.setData(Uri.parse(args.getString("urlScheme")));
                    // The request code is fixed at 0, and onActivityResultInClientProc does not
                    // look at requestCode.
                    util.startActivityForResult(intent, 0);
                } catch (Exception err) {
                    Log.w(TAG, "onCreateFutureResultInMainProc err:",err);
                    // A failed launch rejects the future with code 2002, the same code the
                    // client-side result treats as failure.
                    result.reject(CgiError.makeExcept(2002, err.getMessage()));
                }

                return result;
            }

            @Override
            public void onActivityResultInMainProc(ActivityTransitionUtil util, FutureReuslt result, Bundle args) {
                // Resolves with the arguments Bundle that came in, not with result data from the
                // launched activity.
                result.resolve(args);
            }

            @Override
            public void onActivityResultInClientProc(int requestCode, int resultCode, Bundle args) {
                Log.w(TAG, "onActivityResultInClientProc appid, result=", appid, resultCode);
                if (2002 == resultCode) {
                    service.callback(callbackId, makeReturnJson("fail"));
                } else {
                    service.callback(callbackId, makeReturnJson("ok"));
                }
            }
        }.startActivity(appbrandActivity);
    }

}
