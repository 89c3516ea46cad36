package com.tencent.mm.plugin.appbrand.menu.devtools;

import com.tencent.mmkv.MMKV;

/**
 * Developer switches of a mini program, kept per appid in a multi-process store so they outlive
 * the runtime that is closed to apply them.
 */
public class AppBrandDevTools {
    private static final String MMKV_ID = "AppBrandDevTools";
    private static final String KEY_DEBUG_SCENE = "debug_scene_";

    private static MMKV mmkv() {
        return MMKV.mmkvWithID(MMKV_ID, MMKV.MULTI_PROCESS_MODE);
    }

    public static boolean isDebugSceneEnabled(String appId) {
        return appId != null && mmkv().decodeBool(KEY_DEBUG_SCENE + appId, false);
    }

    public static void setDebugSceneEnable(String appId, boolean enable) {
        if (appId == null) {
            return;
        }
        mmkv().encode(KEY_DEBUG_SCENE + appId, enable);
    }
}
