package com.tencent.mm.plugin.appbrand.config;

import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.appcache.ConstantsAppCache;
import com.tencent.mmkv.MMKV;
import com.tencent.wework.launch.wxapp.AppBrandLuanchTrial;

/**
 * Debug switches of mini programs. The vConsole switch is offered for packages that are not a
 * release, and for trial (demo) packages; the chosen debug state is kept per appid in a
 * multi-process store, so it outlives the runtime that is closed to apply it.
 */
public class AppDebugInfoHelper {
    private static final String MMKV_ID = "AppDebugInfoHelper";
    private static final String KEY_DEBUG_ENABLED = "debug_enabled_";

    public static boolean canShowVConsoleSwitch(@Nullable AppBrandRuntime runtime) {
        if (runtime == null || runtime.getSysConfig() == null) {
            return false;
        }
        return !ConstantsAppCache.Preconditions.isReleaseType(runtime.getSysConfig().appDebugType());
    }

    public static boolean checkDemoInfoFlag(String appId) {
        return appId != null && AppBrandLuanchTrial.isAppTrial(appId);
    }

    public static void setDebugEnable(String appId, boolean enable) {
        if (appId == null) {
            return;
        }
        MMKV.mmkvWithID(MMKV_ID, MMKV.MULTI_PROCESS_MODE).encode(KEY_DEBUG_ENABLED + appId, enable);
    }
}
