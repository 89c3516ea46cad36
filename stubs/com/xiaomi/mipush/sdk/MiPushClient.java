package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the vendor push SDK's client (a push service that is not available here). It never
 * asks to be used, holds no registration id and registers nothing.
 */
public class MiPushClient {

    public static boolean shouldUseMIUIPush(Context context) {
        return false;
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static String getRegId(Context context) {
        return null;
    }

    public static void clearNotification(Context context) {
    }

    public static void clearNotification(Context context, int notifyId) {
    }
}
