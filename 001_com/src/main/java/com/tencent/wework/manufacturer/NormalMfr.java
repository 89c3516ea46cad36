/*
 * Fallback badge handler for codes without their own case in ManufacturerHelper; its isThis never
 * claims a device. setBadge calls a platform badge manager by reflection. Once that fails it marks
 * badges unsupported, and from then on each call first tries BadgeHelper's generic provider route.
 */
package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;

import com.tencent.wework.common.utils.WwLog;

import java.lang.reflect.Method;

public class NormalMfr extends AbstractManufacturer {
    private static final String LOG_TAG = "Mfr:unknown";
    private static NormalMfr sInstance = null;
    private static final String TEXT_NORMAL = "unknown";


    public static synchronized NormalMfr getInstance() {
        if (sInstance == null) {
            sInstance = new NormalMfr();
        }
        return sInstance;
    }

    private NormalMfr() {
    }

    @Override
    public boolean isThis() {
        // Never matched by detection; reached only through getManufacturer's default.
        return false;
    }

    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti) {
        internSetBadge(context, count);
    }

    private void internSetBadge(Context context, int count) {
        WwLog.i(LOG_TAG, "internSetBadge: " + count);

        // False only after an earlier reflective call failed. The singleton keeps that state for
        // the life of the process, so the first call skips this block.
        if( !mIsSupportBadge ) {
            try {
                BadgeHelper.setBadgeUsingCommonWay(context, count);
            } catch (Throwable e) {
                WwLog.e(LOG_TAG, "setBadge Throwable " + e.toString());
            }
        }

        // Reflection is attempted on every call, even after a previous failure.
        try {
            Class<?> appManagerClazz = Class.forName("android.app.badge.AppBadgeManager");
            Object appManager = appManagerClazz.newInstance();
            Method getInstance = appManagerClazz.getDeclaredMethod("getInstance");
            Object appManagerRef = getInstance.invoke(appManager);
            Method setAppBadgeCount = appManagerClazz.getDeclaredMethod("setAppBadgeCount", Context.class, int.class, String[].class);
            // The String[] argument is passed as null.
            boolean result = (boolean) setAppBadgeCount.invoke(appManagerRef, context, count, null);
        } catch (Throwable e) {
            WwLog.e(LOG_TAG, "setBadge Throwable " + e.toString());
            // Read by isSupportBadge, which the debug screen uses to report whether the device is
            // supported.
            mIsSupportBadge = false;
        }
    }
    @Override
    public String getMfrString() {
        return TEXT_NORMAL;
    }

}
