/*
 * Lenovo handler: a lazily created singleton matched by the base manufacturer/brand check, whose
 * setBadge only logs. ManufacturerHelper.getManufacturer has no case for MFR_LENOVO, so a detected
 * Lenovo device gets NormalMfr instead.
 */
package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;

import com.tencent.wework.common.utils.WwLog;

public class LenovoMfr extends AbstractManufacturer
{
    private static final String LOG_TAG = "Mfr:lenovo";
    private static LenovoMfr sInstance = null;

    private static final String TEXT_LENOVO = "lenovo";

    public static synchronized LenovoMfr getInstance() {
        if (sInstance == null) {
            sInstance = new LenovoMfr();
        }

        return sInstance;
    }

    private LenovoMfr() {}

    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti) {
        // Logging only; no badge call is made.
        WwLog.i( LOG_TAG, "internSetBadge: " + count);
    }

    @Override
    public String getMfrString() {
        return TEXT_LENOVO;
    }
}
