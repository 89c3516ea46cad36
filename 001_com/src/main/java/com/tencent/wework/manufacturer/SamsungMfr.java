package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.tencent.wework.common.utils.WwLog;

/**
 * Samsung: the count goes to the launcher by the BADGE_COUNT_UPDATE broadcast.
 */
public class SamsungMfr extends AbstractManufacturer {
    private static final String LOG_TAG = "Mfr:samsung";
    private static SamsungMfr sInstance = null;

    private static final String TEXT = "samsung";

    public static synchronized SamsungMfr getInstance() {
        if (sInstance == null) {
            sInstance = new SamsungMfr();
        }
        return sInstance;
    }

    private SamsungMfr() {}

    /** Errors never escape: a launcher without badge support simply ignores the count. */
    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti) {
        WwLog.i(LOG_TAG, "setBadge: " + count);
        try {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", "com.tencent.wework.launch.WwMainActivity");
            context.sendBroadcast(intent);
        } catch (Throwable t) {
            WwLog.i(LOG_TAG, "setBadge failed " + t);
        }
    }

    @Override
    public String getMfrString() {
        return TEXT;
    }
}
