/*
 * Coolpad handler: a lazily created singleton that recognises the device by manufacturer name, but
 * whose setBadge only logs the requested count.
 */
package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.tencent.wework.common.utils.WwLog;

public class CoolpadMfr extends AbstractManufacturer
{
    private static final String LOG_TAG = "Mfr:coolpad";
    /**
     * Created on the first getInstance call; the method is synchronized, so concurrent first calls
     * share one instance.
     */
    private static CoolpadMfr sInstance = null;

    private static final String TEXT_COOLPAD = "coolpad";

    public static synchronized CoolpadMfr getInstance() {
        if (sInstance == null) {
            sInstance = new CoolpadMfr();
        }

        return sInstance;
    }

    private CoolpadMfr() {}


    @Override
    public boolean isThis() {
        // Unlike the base check, BRAND is not consulted: a match needs a manufacturer string
        // containing "coolpad" or "yulong".
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        return manufacturer.contains(getMfrString()) || manufacturer.contains("yulong");
    }


    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti) {
        // No badge is set; only the count is logged.
        WwLog.i( LOG_TAG, "internSetBadge: " + count);
    }

    @Override
    public String getMfrString() {
        return TEXT_COOLPAD;
    }

}
