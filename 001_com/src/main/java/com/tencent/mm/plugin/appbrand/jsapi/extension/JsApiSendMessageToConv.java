/*
 * Covers two jobs: building a forward-message event from the current page and dispatching it to
 * JS, and sending a share message to a conversation through a chain of transforms. The Context
 * overload finds the runtime, guards against nulls and exceptions, and reports whether the event
 * went out; the runtime overload assembles the event data. invoke needs a non-blank
 * shareTicketPlus and a valid TransformContext. It then lists transforms under two schedules ahead
 * of a terminal send step, and maps the deferred result onto the JS callback.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.bottombar.AppBrandBottomBarContext;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiShareAppMessageCompose;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformContext;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.CheckXCXSessionTransformNoBlock;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.FillParamsFromJsonTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.GetLocalFilePathTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.ScreenshotForSharingTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.SelectContactsForBottomBarTransform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform.SendAppMessageTransformTerminal;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageViewCompat;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.report.ApiReportManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class JsApiSendMessageToConv extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "qy__sendMessageToConv";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiSendMessageToConv.class);

    private static final String TAG = "JsApiSendMessageToConv";

    @Keep
    public static boolean dispatchJsEventOnForwardAppMessage(Context context) {
        try {
            if (context == null) {
                Log.w(TAG, "dispatchJsEventOnForwardAppMessage null context");
                return false;
            }
            AppBrandRuntime runtime = AppBrandBottomBarContext.getRuntime(context);
            if (runtime == null) {
                Log.w(TAG, "dispatchJsEventOnForwardAppMessage null rt");
                return false;
            }

            dispatchJsEventOnForwardAppMessage(runtime);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "dispatchJsEventOnForwardAppMessage err:", e);
        }

        return false;
    }

    /**
     * The runtime, its page container and the current page are dereferenced without checks, so
     * callers must supply a runtime that has a current page.
     */
    public static void dispatchJsEventOnForwardAppMessage(AppBrandRuntime runtime) {
        AppBrandPageView pageView = runtime.getPageContainer().getCurrentPage().getCurrentPageView();

        String sharedTicket = null;
        // The share ticket is read from the launch config only when the shareName is
        // "qy.share_sendMessageToConv" or "group_tools". Otherwise it stays null and is sent as
        // null.
        if (runtime.getInitConfig() != null) {
            String shareName = AppBrandLaunchContext.shareName(runtime.getInitConfig());
            if (TextUtil.equalsString(shareName, "qy.share_sendMessageToConv")) {
                sharedTicket = AppBrandLaunchContext.shareKey(runtime.getInitConfig());
            } else if (TextUtil.equalsString(shareName, "group_tools")) {
                sharedTicket = AppBrandLaunchContext.shareKey(runtime.getInitConfig());
            }
        }

        AppBrandSysConfig sysConfig = pageView.getRuntime().getSysConfig();
        JsEventOnForwardAppMessage event = new JsEventOnForwardAppMessage();
        Map<String, Object> data = new HashMap<>();
        // desc is always empty. Title and icon come from the app's system config, and path is the
        // current page URL with its query.
        data.put("title", sysConfig.brandName);
        data.put("desc", "");
        data.put("path", pageView.getURLWithQuery());
        data.put("webViewUrl", AppBrandPageViewCompat.findHTMLWebViewURL(pageView));
        data.put("imgUrl", sysConfig.appIconUrl);
        data.put("shareTicketPlus", sharedTicket);
        // The event is bound to the runtime's service and the current page view's component id.
        event
                .setContext(runtime.getService(), pageView.getComponentId())
                .setData(data)
                .dispatch();
        Log.w(TAG, "dispatchJsEventOnForwardAppMessage done");
    }

    @Override
    public void invoke(final AppBrandService service, final JSONObject data, final int callbackId) {
        final long startTime = System.currentTimeMillis();
        // optString gives "" for a missing key, so an absent ticket fails here the same way a
        // blank one does.
        String sharedTicket = data.optString("shareTicketPlus");
        if (TextUtil.isNullOrEmptyWithTrim(sharedTicket)) {
            service.callback(callbackId, makeReturnJson("fail:no shareTicket"));
            return;
        }

        // The TransformContext carries the service, payload and callback id into every step of the
        // chain.
        TransformContext transformContext = TransformContext.create(service, data, callbackId);
        if (transformContext.isInvalid()) {
            service.callback(callbackId, makeReturnJson("fail context error"));
            return;
        }

        // The ticket is attached through a TransformInvocation that wraps the context, before the
        // chain is built.
        new TransformInvocation(transformContext).setShareTicket(sharedTicket);
        transformContext.apiName = NAME;
        // Four transforms are listed under WXA_PROCESS and one under MAIN_PROCESS, in this order,
        // before SendAppMessageTransformTerminal. Its deferred outcome drives the done and fail
        // callbacks.
        new JsApiShareAppMessageCompose(transformContext)
                .on(JsApiShareAppMessageCompose.Schedule.WXA_PROCESS)
                .then(FillParamsFromJsonTransform.class)
                .then(GetLocalFilePathTransform.class)
                .then(ScreenshotForSharingTransform.class)
                .then(SelectContactsForBottomBarTransform.class)
                .on(JsApiShareAppMessageCompose.Schedule.MAIN_PROCESS)
                .then(CheckXCXSessionTransformNoBlock.class)

                .send(SendAppMessageTransformTerminal.class)
                .done(new DoneCallback<String>() {
                    @Override
                    public void onDone(String result) {
                        service.callback(callbackId, makeReturnJson("ok"));

                    }
                })
                .fail(new FailCallback<CgiError>() {
                    @Override
                    public void onFail(CgiError error) {
                        // Failure text always starts with "fail". An empty message gives "fail", a
                        // message already starting with "fail" passes through, and "timeout"
                        // becomes "fail timeout".
                        if (TextUtils.isEmpty(error.errmsg)) {
                            service.callback(callbackId, makeReturnJson("fail"));
                        } else if (error.errmsg.startsWith("fail")) {
                            service.callback(callbackId, makeReturnJson(error.errmsg));
                        } else {
                            service.callback(callbackId, makeReturnJson("fail " + error.errmsg));
                        }
                    }
                });

        // The report is made with status 0 as soon as the chain is set up, not when the result
        // arrives.
        ApiReportManager.INSTANCE.reportApiXcx(service.getAppId(), NAME, startTime, 0);
    }
}
