package com.tencent.mm.plugin.appbrand.config;

import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mmkv.MMKV;

/**
 * Per-appid switches of the mini-program menu, kept in a multi-process store so the main process
 * can set what the mini-program process shows. Sharing to WeChat is off until allowed, and never
 * allowed for the apps hard-coded to disallow it.
 */
public class MenuDelegateConfig {
    private static final String MMKV_ID = "MenuDelegateConfig";
    private static final String KEY_SHARE_TO_WX = "share_app_msg_to_wx_";

    private static MMKV mmkv() {
        return MMKV.mmkvWithID(MMKV_ID, MMKV.MULTI_PROCESS_MODE);
    }

    public static void setShareAppMsgToWxAllowed(String appId, boolean allowed) {
        if (appId == null) {
            return;
        }
        mmkv().encode(KEY_SHARE_TO_WX + appId, allowed);
    }

    public static boolean isShareAppMsgToWxAllowed(String appId) {
        if (appId == null || AppBrandPreInstall.hardcodeDisallowShareAppMsgToWx.contains(appId)) {
            return false;
        }
        return mmkv().decodeBool(KEY_SHARE_TO_WX + appId, false);
    }
}
