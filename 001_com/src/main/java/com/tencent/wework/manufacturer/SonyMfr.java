package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.tencent.wework.common.utils.WwLog;

/**
 * Sony: the count goes to the home app by its UPDATE_BADGE broadcast.
 */
public class SonyMfr extends AbstractManufacturer {
    private static final String LOG_TAG = "Mfr:sony";
    private static SonyMfr sInstance = null;

    private static final String TEXT = "sony";

    public static synchronized SonyMfr getInstance() {
        if (sInstance == null) {
            sInstance = new SonyMfr();
        }
        return sInstance;
    }

    private SonyMfr() {}

    /** Errors never escape: a launcher without badge support simply ignores the count. */
    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti) {
        WwLog.i(LOG_TAG, "setBadge: " + count);
        try {
            Intent intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", "com.tencent.wework.launch.WwMainActivity");
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0);
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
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
