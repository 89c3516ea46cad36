package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;

import com.tencent.wework.common.utils.WwLog;

/**
 * HTC: the count goes to Sense by its SET_NOTIFICATION broadcast.
 */
public class HtcMfr extends AbstractManufacturer {
    private static final String LOG_TAG = "Mfr:htc";
    private static HtcMfr sInstance = null;

    private static final String TEXT = "htc";

    public static synchronized HtcMfr getInstance() {
        if (sInstance == null) {
            sInstance = new HtcMfr();
        }
        return sInstance;
    }

    private HtcMfr() {}

    /** Errors never escape: a launcher without badge support simply ignores the count. */
    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti) {
        WwLog.i(LOG_TAG, "setBadge: " + count);
        try {
            Intent intent = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
            intent.putExtra("com.htc.launcher.extra.COMPONENT",
                    new ComponentName(context.getPackageName(), "com.tencent.wework.launch.WwMainActivity").flattenToShortString());
            intent.putExtra("com.htc.launcher.extra.COUNT", count);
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
