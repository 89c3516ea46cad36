/*
 * Nubia handler whose setBadge only logs the count; it has no singleton, getMfrString returns
 * null, and ManufacturerHelper never selects it.
 */
package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;

import com.tencent.wework.common.utils.WwLog;

/**
 * 努比亚
 */
public class NubiaMfr extends AbstractManufacturer {
    private static final String LOG_TAG = "Mfr:Nubia";
    private static final String TEXT_NUBIA = "NubiaMfr";

    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti) {
        WwLog.i(LOG_TAG, "internSetBadge: " + count);
    }

    @Override
    public String getMfrString() {
        return null;
    }
}
