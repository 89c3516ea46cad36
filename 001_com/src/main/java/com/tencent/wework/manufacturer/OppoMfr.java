package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;

/**
 * OPPO (ColorOS): the count goes to the launcher's badge provider.
 */
public class OppoMfr extends AbstractManufacturer {
    private static final String LOG_TAG = "Mfr:oppo";
    private static OppoMfr sInstance = null;

    private static final String TEXT = "oppo";

    public static synchronized OppoMfr getInstance() {
        if (sInstance == null) {
            sInstance = new OppoMfr();
        }
        return sInstance;
    }

    private OppoMfr() {}

    /** Errors never escape: a launcher without badge support simply ignores the count. */
    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti) {
        WwLog.i(LOG_TAG, "setBadge: " + count);
        try {
            Bundle extra = new Bundle();
            extra.putInt("app_badge_count", count);
            context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount", null, extra);
        } catch (Throwable t) {
            WwLog.i(LOG_TAG, "setBadge failed " + t);
        }
    }

    @Override
    public String getMfrString() {
        return TEXT;
    }
}
