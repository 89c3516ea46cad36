package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;

/**
 * ZTE: the count goes to the launcher's unread-badge provider.
 */
public class ZteMfr extends AbstractManufacturer {
    private static final String LOG_TAG = "Mfr:zte";
    private static ZteMfr sInstance = null;

    private static final String TEXT = "zte";

    public static synchronized ZteMfr getInstance() {
        if (sInstance == null) {
            sInstance = new ZteMfr();
        }
        return sInstance;
    }

    private ZteMfr() {}

    /** Errors never escape: a launcher without badge support simply ignores the count. */
    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti) {
        WwLog.i(LOG_TAG, "setBadge: " + count);
        try {
            Bundle extra = new Bundle();
            extra.putInt("app_badge_count", count);
            extra.putString("app_badge_component_name", context.getPackageName() + "/" + "com.tencent.wework.launch.WwMainActivity");
            context.getContentResolver().call(
                    Uri.parse("content://com.android.launcher3.cornermark.unreadbadge"),
                    "setAppUnreadCount", null, extra);
        } catch (Throwable t) {
            WwLog.i(LOG_TAG, "setBadge failed " + t);
        }
    }

    @Override
    public String getMfrString() {
        return TEXT;
    }
}
