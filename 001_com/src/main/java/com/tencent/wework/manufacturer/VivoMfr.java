package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.tencent.wework.common.utils.WwLog;

/**
 * vivo: the count goes to the launcher by its notification-number broadcast.
 */
public class VivoMfr extends AbstractManufacturer {
    private static final String LOG_TAG = "Mfr:vivo";
    private static VivoMfr sInstance = null;

    private static final String TEXT = "vivo";

    public static synchronized VivoMfr getInstance() {
        if (sInstance == null) {
            sInstance = new VivoMfr();
        }
        return sInstance;
    }

    private VivoMfr() {}

    /** Errors never escape: a launcher without badge support simply ignores the count. */
    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti) {
        WwLog.i(LOG_TAG, "setBadge: " + count);
        try {
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("className", "com.tencent.wework.launch.WwMainActivity");
            intent.putExtra("notificationNum", count);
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
