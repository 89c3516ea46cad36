/*
 * Letv handler: a lazily created singleton matched when the manufacturer or brand contains "letv".
 * getManufacturer does return it, but its setBadge only logs the count, so no badge changes on
 * these devices.
 */
package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;

import com.tencent.wework.common.utils.WwLog;

public class LetvMfr extends AbstractManufacturer
{
    private static final String LOG_TAG = "Mfr:letv";
    private static LetvMfr sInstance = null;

    private static final String TEXT_LETV = "letv";

    /**
     * Synchronized lazy creation, so at most one instance is built.
     */
    public static synchronized LetvMfr getInstance() {
        if (sInstance == null) {
            sInstance = new LetvMfr();
        }
        return sInstance;
    }

    private LetvMfr() {}

    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti) {
        WwLog.i( LOG_TAG, "internSetBadge: " + count);
    }

    @Override
    public String getMfrString() {
        return TEXT_LETV;
    }

}
