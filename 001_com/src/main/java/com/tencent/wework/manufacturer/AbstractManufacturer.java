/*
 * Base for the per-vendor badge handlers: each subclass supplies a match string and a badge
 * routine, and ManufacturerHelper calls isThis to pick the handler for the running device.
 */
package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.tencent.wework.common.utils.WwLog;

public abstract class AbstractManufacturer
{
    private static final String LOG_TAG_KROSS = "AbstractManufacturer:kross";

    /**
     * Starts true. NormalMfr clears it when its reflective badge call fails.
     */
    protected boolean mIsSupportBadge = true;

    public boolean isThis() {
        // The match string must be lowercase, because both build fields are lowercased before the
        // substring test; for example, BRAND "HONOR" becomes "honor" and matches "honor".
        return Build.MANUFACTURER.toLowerCase().contains(getMfrString()) ||
                Build.BRAND.toLowerCase().contains(getMfrString());
    }

    public boolean isSupportBadge() {
        return mIsSupportBadge;
    }

    public void info() {
        WwLog.i(LOG_TAG_KROSS, "brand: " + Build.BRAND);
        WwLog.i(LOG_TAG_KROSS, "manuf: " + Build.MANUFACTURER);
    }

    public abstract String getMfrString();

    public abstract void setBadge(Context context, int count, int badgeID, Notification noti);

}
