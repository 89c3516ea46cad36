package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.tencent.wework.common.utils.WwLog;

/**
 * Xiaomi (MIUI): the launcher shows the count carried by the notification itself, set on
 * its extraNotification by reflection; without a notification nothing can be shown.
 */
public class XiaoMiMfr extends AbstractManufacturer {
    private static final String LOG_TAG = "Mfr:xiaomi";
    private static XiaoMiMfr sInstance = null;

    private static final String TEXT = "xiaomi";

    public static synchronized XiaoMiMfr getInstance() {
        if (sInstance == null) {
            sInstance = new XiaoMiMfr();
        }
        return sInstance;
    }

    private XiaoMiMfr() {}

    /** Errors never escape: a launcher without badge support simply ignores the count. */
    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti) {
        WwLog.i(LOG_TAG, "setBadge: " + count);
        try {
            if (noti == null) {
                return;
            }
            Field field = noti.getClass().getDeclaredField("extraNotification");
            field.setAccessible(true);
            Object extra = field.get(noti);
            if (extra == null) {
                return;
            }
            Method method = extra.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.setAccessible(true);
            method.invoke(extra, count);
        } catch (Throwable t) {
            WwLog.i(LOG_TAG, "setBadge failed " + t);
        }
    }

    @Override
    public String getMfrString() {
        return TEXT;
    }
}
