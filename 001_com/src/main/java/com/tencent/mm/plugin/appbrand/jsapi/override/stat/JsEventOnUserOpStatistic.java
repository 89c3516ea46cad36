/*
 * Sends "onUserOpStatistic" events with an op map to the current page of a mini-program runtime,
 * optionally through UserOpStatisticTask first. After each successful send, the app id is given a
 * five-minute window, measured on the uptime clock, in which later dispatches skip the task and
 * run directly on the calling thread.
 */
package com.tencent.mm.plugin.appbrand.jsapi.override.stat;

import android.os.SystemClock;

import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiEvent;
import com.tencent.mm.plugin.appbrand.jsapi.UserOpStatisticTask;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsEventOnUserOpStatistic extends AppBrandJsApiEvent {
    public static final String NAME = "onUserOpStatistic";
    private static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsEventOnUserOpStatistic.class);
    private static final String TAG = "JsEventOnUserOpStatistic";

    /**
     * App id to uptime expiry, shared by all runtimes and written only after a successful send.
     */
    private static Map<String, Long> keepPermForShortTime = new LinkedHashMap<>();

    private static long KEEP_TIME_5_MIN = 5 * 60 * 1000L;

    /**
     * Builds the share event payload: op "share" plus the given state and path.
     */
    public static void dispatchShareAppMessageStat(AppBrandRuntime runtime, String state, String path) {
        Map<String, Object> data = new HashMap<>();
        data.put("op", "share");
        data.put("state", state);
        data.put("path", path);
        dispatch(runtime, data);
    }

    /**
     * A null runtime ends the call with nothing sent.
     */
    public static void dispatch(final AppBrandRuntime runtime, final Map<String, Object> data) {
        if (null == runtime) {
            return;
        }

        final String appid = runtime.getAppId();

        Runnable innerRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    AppBrandPageView pageView = runtime.getPageContainer().getCurrentPage().getCurrentPageView();
                    new JsEventOnUserOpStatistic()
                            .setContext(runtime.getService(), pageView.getComponentId())
                            .setData(data)
                            .dispatch();

                    // The window starts only after a send succeeds. A send at uptime 1,000,000 ms
                    // allows direct runs until 1,300,000 ms.
                    keepPermForShortTime.put(appid, SystemClock.uptimeMillis() + KEEP_TIME_5_MIN);
                    Log.w(TAG, "dispatchJsEventOnCheckAppShareMessageEnable done");
                } catch (Exception e) {
                    Log.w(TAG, "dispatchJsEventOnCheckAppShareMessageEnable fail:", e);
                }
            }
        };

        Long expireTime = keepPermForShortTime.get(appid);
        long now = SystemClock.uptimeMillis();
        // SystemClock.uptimeMillis stops during deep sleep, so the five minutes count only awake
        // time.
        boolean hasPerm = expireTime != null && now <= expireTime;
        if (hasPerm) {
            innerRunnable.run();
            return;
        }

        UserOpStatisticTask task = new UserOpStatisticTask();
        task.appid = appid;
        task.name = NAME;
        if (runtime.getInitConfig() != null) {
            // Marks the task when AppBrandLaunchContext.shareName of the init config equals
            // "isExperienceMode"; a null init config leaves the flag unset.
            if (TextUtil.equalsString(AppBrandLaunchContext.shareName(runtime.getInitConfig()), "isExperienceMode")) {
                task.isExperienceMode = 1;
            }
        }

        // Outside the window, running the event is left to the task.
        task.run(innerRunnable);
    }
}
