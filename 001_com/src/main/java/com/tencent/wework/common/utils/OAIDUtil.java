/*
 * Switches the OAID service between a blocked state and a live one. disable clears the enabled
 * flag, sets OAIDService's static sInit to true by reflection and stores fakeId under KEY in
 * multi-process MMKV. enable runs once until the next disable: if a real stored id exists it stops
 * there; otherwise it sets sInit back to false and calls OAIDService.init with the host app id and
 * iLink UIN joined by '#'.
 */
package com.tencent.wework.common.utils;

import android.text.TextUtils;

import com.tencent.luggage.wxaapi.internal.WxaApiImpl;
import com.tencent.mm.compatible.deviceinfo.OAIDService;
import com.tencent.mm.sdk.platformtools.MultiProcessMMKV;

public class OAIDUtil {

    private static final String TAG  = "OAIDService";
    private static final String KEY  = "OAIDService#OAID";
    private static final String fakeId    = "0123456789";
    private static boolean sEnable = false;

    public static void disable() {
        sEnable = false;
        reset(true, fakeId);
    }

    public static void enable() {
        if (sEnable) {
            return;
        }
        // Set before the try, so a failed enable is not retried until disable is called.
        sEnable = true;
        try {
            String oaid = MultiProcessMMKV.getMMKV(TAG).getString(KEY, "");

            if (!TextUtils.isEmpty(oaid) && !fakeId.equals(oaid)) {
                return;
            }

            reset(false, null);
            OAIDService.init(WxaApiImpl.Global.INSTANCE.getHostAppID() + "#" + WxaApiImpl.Global.INSTANCE.getILinkUIN());
        } catch (Throwable t) {
            Log.e(TAG, "enable error:", t);
        }
    }

    /**
     * A null id leaves the stored value as it is; errors are only logged.
     */
    private static void reset(boolean sInit, String fakeId) {
        try {
            ReflecterHelper.setStaticProperty(OAIDService.class.getName(), "sInit", sInit);
            if (null != fakeId) {
                MultiProcessMMKV.getMMKV(TAG).putString(KEY, fakeId);
            }
        } catch (Throwable t) {
            Log.e(TAG, "reset error:", t);
        }
    }

}
