/*
 * Adapts the Xiaomi push client to the PushManager.PushManagerImpl contract, so PushManager can
 * check availability, register and unregister through one interface; every call passes the
 * application context.
 */
package com.tencent.wework.push;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

class MiPushManagerImpl implements PushManager.PushManagerImpl {
    private static final String TAG = "MiPushManagerImpl";

    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    @Override
    public boolean enable() {
        // Reports whether the client says MIUI push should be used on this device; PushManager's
        // register task only registers when this is true.
        boolean shouldUse = MiPushClient.shouldUseMIUIPush(WwUtil.APPLICATION_CONTEXT);
        WwLog.log(4, TAG, "shouldUse: " + shouldUse);
        return shouldUse;
    }

    @Override
    public void register() {
        WwLog.log(4, TAG, "register mipush");
        MiPushClient.registerPush(WwUtil.APPLICATION_CONTEXT, APP_ID, APP_KEY);
    }

    @Override
    public void unregister() {
        WwLog.log(4, TAG, "unregister mipush");
        MiPushClient.unregisterPush(WwUtil.APPLICATION_CONTEXT);
    }

    /**
     * Lets PushManager.registerPush call the vendor registration with the same credentials that
     * register uses.
     */
    public static String getAppId() {
        return APP_ID;
    }

    public static String getAppKey() {
        return APP_KEY;
    }
}
