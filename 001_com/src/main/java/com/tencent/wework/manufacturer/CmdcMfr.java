package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.tencent.wework.common.utils.WwLog;

/**
 * China Mobile devices: the launcher reads the standard BADGE_COUNT_UPDATE broadcast.
 */
public class CmdcMfr extends AbstractManufacturer {
    private static final String LOG_TAG = "Mfr:cmdc";
    private static CmdcMfr sInstance = null;

    private static final String TEXT = "cmdc";

    public static synchronized CmdcMfr getInstance() {
        if (sInstance == null) {
            sInstance = new CmdcMfr();
        }
        return sInstance;
    }

    private CmdcMfr() {}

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
