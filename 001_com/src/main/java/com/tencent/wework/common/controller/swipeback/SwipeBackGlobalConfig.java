/*
 * Holds process-wide swipe-back switches and installs them as SwipeBackConfig.Factory.INSTANCE
 * when this class is initialized. Values come from a server JSON payload once one with impl_v of
 * at least IMPL_VERSION has been parsed; until then local defaults apply, all true on Lollipop and
 * later.
 */
package com.tencent.wework.common.controller.swipeback;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SwipeBackStatBarActivity;
import com.tencent.wework.common.controller.swipeback.config.SwipeBackConfig;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.voip.utils.VoipAdapterHelper;

public class SwipeBackGlobalConfig {
    /**
     * Payloads whose impl_v is below this are ignored; impl_v defaults to 0, so a payload without
     * that key is dropped.
     */
    private static final int IMPL_VERSION = 1;
    private static final String TAG = "SwipeBackGlobalConfig";

    /**
     * Loaded only in a process whose name contains "wxa_container"; it stays null elsewhere or on
     * failure, and isSwipeBackSupported then returns true for every activity.
     */
    private static Class<?> CLASS_BaseContainerActivity;
    static {
        try {
            // 'Activity' like this 'com.tencent.luggage.container.BaseContainerActivity' can't have SwipeBack
            if (WwUtil.myProcessName().contains("wxa_container")) {
                CLASS_BaseContainerActivity = Class.forName("com.tencent.luggage.container.BaseContainerActivity");
            }

        } catch (Throwable e) {
            Log.e(TAG, "CLASS_BaseContainerActivity init error!! isSwipeBackSupported() will fail");
        }
        // Each method reads the static methods at call time, so a server config parsed later takes
        // effect without reinstalling the instance.
        SwipeBackConfig.Factory.INSTANCE =
                new SwipeBackConfig() {
                    @Override
                    public boolean isSwipeBackEnabled() {
                        return SwipeBackGlobalConfig.isSwipeBackEnabled();
                    }

                    @Override
                    public boolean isSwipeBackStatBarEnabled() {
                        return SwipeBackGlobalConfig.isSwipeBackStatBarEnabled();
                    }

                    @Override
                    public boolean isWindowCallbackWrapperInjectSafe() {
                        return SwipeBackGlobalConfig.isWindowCallbackWrapperInjectSafe();
                    }

                    @Override
                    public boolean isSwipeBackSupported(Activity activity) {
                        // 'Activity' like this 'com.tencent.luggage.container.BaseContainerActivity' can't have SwipeBack
                        if (CLASS_BaseContainerActivity != null && CLASS_BaseContainerActivity.isInstance(activity)) {
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public boolean isChangeStatusBarColor(Activity activity) {
                        // Activities of SwipeBackStatBarActivity type keep their status bar color.
                        return !(activity instanceof SwipeBackStatBarActivity);
                    }
                };
    }
    private static SwipeBackServerConfig serverConfig = null;

    public static void loadServerConfig() {
        try {
            // Any failure here, including a JSON parse error, is swallowed and the previous config
            // stays in place.
            byte[] result = VoipAdapterHelper.getInstance().getAdapterConfig(4);
            if (result == null) {
                return;
            }
            String json = TextUtil.newUTF8String(result);
            parseServerConfig(json);
        } catch (Throwable ignored) {
        }
    }

    public static void parseServerConfig(String json) {
        SwipeBackServerConfig config = JSON.parseObject(json, SwipeBackServerConfig.class);
        if (config.impl_v < IMPL_VERSION) {
            return;
        }
        serverConfig = config;
    }

    public static boolean isSwipeBackEnabled() {
        // Below Lollipop this is false whatever the server says.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        if (serverConfig != null) {
            return serverConfig.enabled;
        }

        // local default
        return true;
    }

    public static boolean isSwipeBackStatBarEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        if (serverConfig != null) {
            return serverConfig.stat_bar_enabled;
        }

        return true;
    }

    /**
     * Has no SDK check, unlike the two switches above.
     */
    public static boolean isWindowCallbackWrapperInjectSafe() {
        if (serverConfig != null) {
            return serverConfig.win_cb_injected;
        }

        return true;
    }

    /**
     * Always true; no server field affects it.
     */
    public static boolean isContactListTabEnabled() {
        return true;
    }
}
