/*
 * Handles the shareAppMessage JS call: it throttles repeated calls, builds a transform context
 * from the request, then runs a chain of transforms grouped under two schedules before a terminal
 * step sends the message. The done and fail callbacks report the result to JS through the callback
 * id and emit a user-op statistic. The always callback cleans up invocation state and clears the
 * throttle so the next share can start.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformContext;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.CheckXCXSessionTransformNoBlock;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.FillParamsFromJsonTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.GetLocalFilePathTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.ScreenshotForSharingTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.SelectContactsForBottomBarTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.SelectContactsFromUserTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.SendAppMessageTransformTerminal;
import com.tencent.mm.plugin.appbrand.jsapi.override.stat.JsEventOnUserOpStatistic;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class JsApiShareAppMessage extends AppBrandAsyncJsApiCompat {

    public static final String   NAME       = "shareAppMessage";
    public static final int      CTRL_INDEX = 73;

    private static final String TAG = "JsApiShareAppMessage";

    /**
     * Uptime in milliseconds until which new calls are rejected; 0 means no limit is active.
     */
    private long disallowShareTimeout = 0;

    @Override
    public void invoke(final AppBrandService service, final JSONObject data, final int callbackId) {
        // Checked before anything else, so a rejected call never moves the limit; for example a
        // call at uptime 5000 sets the limit to 6000, and a second call at 5400 fails with too
        // many requests.
        boolean tooMuchRequests = throttleReject();
        Log.i(TAG, "invoke disallowShareTimeout=", disallowShareTimeout, tooMuchRequests);

        if (tooMuchRequests) {
            service.callback(callbackId, makeReturnJson("fail too many requests"));
            return;
        }

        // The window is one second from this call, but the always callback resets it to 0 when the
        // chain ends, so a share that finishes early lifts the limit early, and a share still
        // running after one second no longer blocks new calls.
        disallowShareTimeout = SystemClock.uptimeMillis() + 1000;
        final TransformContext context = TransformContext.create(service, data, callbackId);
        // This early return happens after the limit was set, so another call within the next
        // second is still rejected.
        if (context.isInvalid()) {
            service.callback(callbackId, makeReturnJson("fail context error"));
            return;
        }
        context.apiName = NAME;
        AppBrandLaunchContext launchContext = new AppBrandLaunchContext(service.getAppId());
        // When the launch options ask for share to replace forward, the launch share key is set as
        // the ticket and contact selection switches to the bottom-bar variant.
        boolean shareReplaceForward = launchContext.launchParamsOptional.shareReplaceForward;
        if (shareReplaceForward) {
            AppBrandLaunchContext appLaunchContext = new AppBrandLaunchContext(service.getAppId());
            String shareTicket = appLaunchContext.launchParamsOptional.shareKey;
            new TransformInvocation(context).setShareTicket(shareTicket);
        }
        final String pagePath = data.optString("path");
        // Steps are grouped by the schedule named in the preceding on call: the first group fills
        // parameters from the JSON, resolves the local image path, takes a screenshot and selects
        // contacts, and the second checks the session before the terminal step sends.
        new JsApiShareAppMessageCompose(context)

                .on(JsApiShareAppMessageCompose.Schedule.WXA_PROCESS)
                .then(FillParamsFromJsonTransform.class)
                .then(GetLocalFilePathTransform.class)
                .then(ScreenshotForSharingTransform.class)
                .then(shareReplaceForward ? SelectContactsForBottomBarTransform.class : SelectContactsFromUserTransform.class)

                .on(JsApiShareAppMessageCompose.Schedule.MAIN_PROCESS)
                .then(CheckXCXSessionTransformNoBlock.class)
                .send(SendAppMessageTransformTerminal.class)

                .done(new DoneCallback<String>() {
                    @Override
                    public void onDone(String result) {
                        service.callback(callbackId, makeReturnJson("ok"));
                        JsEventOnUserOpStatistic.dispatchShareAppMessageStat(service.getRuntime(), "ok", pagePath);
                    }
                })
                .fail(new FailCallback<CgiError>() {
                    @Override
                    public void onFail(CgiError cgiError) {
                        // Makes the reported text always begin with fail: an empty message gives
                        // fail, text already starting with fail passes through, and for example
                        // timeout becomes fail timeout.
                        if (TextUtils.isEmpty(cgiError.errmsg)) {
                            service.callback(callbackId, makeReturnJson("fail"));
                        } else if (cgiError.errmsg.startsWith("fail")) {
                            service.callback(callbackId, makeReturnJson(cgiError.errmsg));
                        } else {
                            service.callback(callbackId, makeReturnJson("fail " + cgiError.errmsg));
                        }
                        // notify js logic for cancel state
                        if (cgiError.errmsg != null && cgiError.errmsg.startsWith("fail cancel")) {
                            JsEventOnUserOpStatistic.dispatchShareAppMessageStat(service.getRuntime(), "cancel", pagePath);
                        } else {
                            JsEventOnUserOpStatistic.dispatchShareAppMessageStat(service.getRuntime(), "fail", pagePath);
                        }
                    }
                })
                .always(new AlwaysCallback<String, CgiError>() {
                    @Override
                    public void onAlways(Promise.State state, String result, CgiError reject) {
                        TransformInvocation.clean(context.owner, context.callbackId);
                        disallowShareTimeout = 0;
                    }
                });
    }

    protected boolean throttleReject() {
        // True while the current uptime is still before the stored limit; with the reset value 0
        // it is always false.
        return disallowShareTimeout > SystemClock.uptimeMillis();
    }

}
