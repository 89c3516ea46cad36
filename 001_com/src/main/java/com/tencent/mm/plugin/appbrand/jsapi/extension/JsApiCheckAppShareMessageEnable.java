/*
 * Builds share-related JS events from the state of the current top page and dispatches them to
 * that page. It also implements a JS API that runs an IPC task for a shareTicketPlus action. The
 * dispatch methods reach the runtime from an Android Context through getRuntime or
 * AppBrandBottomBarContext. Each fills an event map with the page's title, its path with query,
 * its web-view URL and the app icon. invoke looks up an IPCTaskScheduler for the requested action
 * and runs it. It then converts the task's errcode into an ok or fail reply, which an operator may
 * suppress.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.bottombar.AppBrandBottomBarContext;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskOperator;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskScheduler;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageViewCompat;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Callback1;
import com.tencent.wework.common.utils.Log;
import com.tencent.weworklocal.report.ApiReportManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsApiCheckAppShareMessageEnable extends AppBrandAsyncJsApiCompat {
    public static final String NAME = "qy__checkAppShareMessageEnable";
    public static final int CTRL_INDEX = 2026;
    private static final String TAG = "JsApiCheckAppShareMessageEnable";

    /**
     * Returns false for a null context, a missing runtime or any exception, and true only after
     * the event was dispatched. Exceptions thrown inside the runtime overload are also caught
     * here.
     */
    public static boolean dispatchJsEventOnCheckAppShareMessageEnable(Context context) {
        try {
            if (context == null) {
                Log.w(TAG, "dispatchJsEventOnCheckAppShareMessageEnable null context");
                return false;
            }
            AppBrandRuntime rt = AppBrandBottomBarContext.getRuntime(context);
            if (rt == null) {
                Log.w(TAG, "dispatchJsEventOnCheckAppShareMessageEnable null rt");
                return false;
            }
            dispatchJsEventOnCheckAppShareMessageEnable(rt);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "dispatchJsEventOnCheckAppShareMessageEnable err:", e);
            return false;
        }
    }

    /**
     * Targets the top page view of the current page, and the event is dispatched to that view's
     * component id. shareTicketPlus is null when the runtime has no init config, before
     * Util.nullAsNil is applied to it.
     */
    public static void dispatchJsEventOnCheckAppShareMessageEnable(AppBrandRuntime rt) {
        AppBrandPageView topPageView = rt.getPageContainer().getCurrentPage().getCurrentPageView();
        String shareTicketPlus = null;
        if (rt.getInitConfig() != null) {
            shareTicketPlus = AppBrandLaunchContext.shareName(rt.getInitConfig());
        }
        AppBrandSysConfig sysConfig = topPageView.getRuntime().getSysConfig();
        JsEventOnCheckAppShareMessageEnable event = new JsEventOnCheckAppShareMessageEnable();
        Map<String, Object> eventData = new HashMap<>();
        // The action-bar title is used, with the brand name from the system config as the
        // fallback.
        eventData.put("title", findTitle(topPageView, sysConfig.brandName));
        eventData.put("desc", "");
        eventData.put("path", topPageView.getURLWithQuery());
        eventData.put("webViewUrl", AppBrandPageViewCompat.findHTMLWebViewURL(topPageView));
        eventData.put("imgUrl", sysConfig.appIconUrl);
        eventData.put("fromShareButton", "button");
        eventData.put("shareTicketPlus", Util.nullAsNil(shareTicketPlus));
        event.setContext(rt.getService(), topPageView.getComponentId()).setData(eventData).dispatch();
        Log.w(TAG, "dispatchJsEventOnCheckAppShareMessageEnable done");
    }

    /**
     * Starts a multi-select share. multiSelect is "select", tempPath repeats path, and
     * shareTicketPlus is always "multi_select" whatever the init config holds.
     */
    public static void dispatchJsEventOnMultiSelect(Context context) {
        AppBrandRuntime rt = getRuntime(context);
        if (rt == null) {
            Log.w(TAG, "dispatchJsEventOnMultiSelect null rt");
            return;
        }

        JsEventOnCheckAppShareMessageEnable event = new JsEventOnCheckAppShareMessageEnable();
        AppBrandPageView topPageView = rt.getPageContainer().getCurrentPage().getCurrentPageView();
        if (rt.getInitConfig() != null) {
            if (TextUtil.equalsString(AppBrandLaunchContext.shareName(rt.getInitConfig()), "multi_select")) {
                AppBrandLaunchContext.shareKey(rt.getInitConfig());
            }
        }

        AppBrandSysConfig sysConfig = topPageView.getRuntime().getSysConfig();

        Map<String, Object> eventData = new HashMap<>();
        eventData.put("title", findTitle(topPageView, sysConfig.brandName));
        eventData.put("desc", "");
        eventData.put("path", topPageView.getURLWithQuery());
        eventData.put("tempPath", topPageView.getURLWithQuery());
        eventData.put("webViewUrl", AppBrandPageViewCompat.findHTMLWebViewURL(topPageView));
        eventData.put("imgUrl", sysConfig.appIconUrl);
        eventData.put("fromShareButton", "button");
        eventData.put("multiSelect", "select");
        eventData.put("shareTicketPlus", "multi_select");

        event.setContext(rt.getService(), rt.getPageContainer().getCurrentPage().getCurrentPageView().getComponentId()).setData(eventData).dispatch();
    }

    /**
     * Confirms a multi-select share. Only the inner maps of selectedData are sent as values, so
     * its outer keys are dropped.
     */
    public static void dispatchJsEventOnMultiSelectConfirm(Context context, Map<String, Map<String, Object>> selectedData) {
        AppBrandRuntime rt = getRuntime(context);
        if (rt == null) {
            Log.w(TAG, "dispatchJsEventOnMultiSelect null rt");
            return;
        }

        JsEventOnCheckAppShareMessageEnable event = new JsEventOnCheckAppShareMessageEnable();
        AppBrandPageView topPageView = rt.getPageContainer().getCurrentPage().getCurrentPageView();
        if (rt.getInitConfig() != null) {
            if (TextUtil.equalsString(AppBrandLaunchContext.shareName(rt.getInitConfig()), "multi_select")) {
                AppBrandLaunchContext.shareKey(rt.getInitConfig());
            }
        }

        AppBrandSysConfig sysConfig = topPageView.getRuntime().getSysConfig();

        Map<String, Object> eventData = new HashMap<>();
        eventData.put("title", findTitle(topPageView, sysConfig.brandName));
        eventData.put("desc", "");
        eventData.put("path", topPageView.getURLWithQuery());
        eventData.put("webViewUrl", AppBrandPageViewCompat.findHTMLWebViewURL(topPageView));
        eventData.put("imgUrl", sysConfig.appIconUrl);
        eventData.put("fromShareButton", "button");
        eventData.put("multiSelect", "confirm");
        eventData.put("shareTicketPlus", "multi_select");
        eventData.put("values", selectedData.values());

        event.setContext(rt.getService(), rt.getPageContainer().getCurrentPage().getCurrentPageView().getComponentId()).setData(eventData).dispatch();
    }

    /**
     * Returns null both for a null context and when the lookup throws, so callers only need a null
     * check.
     */
    public static AppBrandRuntime getRuntime(Context context) {
        try {
            if (context == null) {
                Log.w(TAG, "dispatchJsEventOnCheckAppShareMessageEnable null context");
                return null;
            }
            return AppBrandBottomBarContext.getRuntime(context);
        } catch (Exception e) {
            Log.w(TAG, "dispatchJsEventOnCheckAppShareMessageEnable err:", e);
            return null;
        }
    }

    /**
     * Falls back to defTitle when the title is empty or when any step throws, for example when
     * there is no action bar. An empty title with brand name "Demo" returns "Demo".
     */
    private static String findTitle(AppBrandPageView appBrandPageView, String defTitle) {
        try {
            String titile = appBrandPageView.getActionBar().getMainTitle().toString();
            if (TextUtils.isEmpty(titile)) {
                return defTitle;
            }
            return titile;
        } catch (Exception e) {
            return defTitle;
        }
    }

    @Override
    public void invoke(final AppBrandService service, final JSONObject data, final int callbackId) {
        // Start time for the duration that ApiReportManager reports.
        final long start = System.currentTimeMillis();

        final String action = data.optString("shareTicketPlus");
        Log.i(TAG, "invoke", data, action, callbackId);
        // A blank action fails with "fail:no action" and is reported with status 1.
        if (TextUtil.isNullOrEmptyWithTrim(action)) {
            service.callback(callbackId, makeReturnJson("fail:no action"));
            ApiReportManager.INSTANCE.reportApiXcx(service.getAppId(), NAME, start, 1);
            return;
        }
        // A null scheduler means the action is not supported, and the reply names the action.
        final IPCTaskScheduler scheduler = IPCTaskScheduler.create(service, data, action);
        if (scheduler == null) {
            Log.i(TAG, "invoke task is null");
            service.callback(callbackId, makeReturnJson("fail:not support action=" + action));
            return;
        }
        scheduler.exec(new Callback1<IPCTaskScheduler>() {
            @Override
            public boolean call(IPCTaskScheduler arg) {
                IPCTaskOperator op = IPCTaskScheduler.findOperator(action);
                Log.i(TAG, "invoke task errcode", arg.errcode);

                // On success the runtime is finished unless an operator exists and declines
                // through finishRuntimeOnDone. A missing operator therefore always finishes the
                // runtime.
                if (arg.errcode == 0) {
                    callback(service, action, op, callbackId, makeReturnJson("ok"));
                    if (op == null || op.finishRuntimeOnDone()) {
                        service.getRuntime().finish();
                    }
                } else {
                    Map<String, Object> customExtra = new LinkedHashMap<>();
                    customExtra.put("errCode", arg.errcode);
                    // Failure replies always carry errCode. A non-blank errmsg is appended, so
                    // errcode 3 with errmsg "denied" gives "fail:denied" with {errCode: 3}.
                    if (TextUtil.isNullOrEmptyWithTrim(arg.errmsg)) {
                        callback(service, action, op, callbackId, makeReturnJson("fail", customExtra));
                    } else {
                        callback(service, action, op, callbackId, makeReturnJson("fail:" + arg.errmsg, customExtra));
                    }
                }
                return false;
            }
        });

        // Runs as soon as exec returns, whether or not the scheduler's callback has already run.
        ApiReportManager.INSTANCE.reportApiXcx(service.getAppId(), NAME, start, 0);
    }

    /**
     * Routes every invoke reply. An operator whose shouldInterruptJSCallback is true suppresses
     * the JS callback, and the reply is only logged.
     */
    private static void callback(AppBrandService service, String action, IPCTaskOperator op, int callbackId, String data) {
        if (op != null && op.shouldInterruptJSCallback()) {
            Log.w(TAG, "[shouldInterruptJSCallback] callback: op, callbackId, data=", action, callbackId, data);
            return;
        }
        service.callback(callbackId, data);
    }
}
