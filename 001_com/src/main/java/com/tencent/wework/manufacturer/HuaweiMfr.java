/*
 * Sets the badge on Huawei devices by calling the Huawei launcher settings provider with two
 * method names, change_badge and then change_launcher_badge, sending the same bundle each time.
 * Detection accepts "tdtech" in the manufacturer or brand before falling back to the base "huawei"
 * check.
 */
package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;

public class HuaweiMfr extends AbstractManufacturer
{
    private static final String LOG_TAG = "Mfr:huawei";
    private static HuaweiMfr sInstance = null;

    // 华为角标特殊处理
    private static final String TEXT_HUAWEI = "huawei";
    private static final String TEXT_HUAWEI_NOVA8 = "tdtech";

    public static synchronized HuaweiMfr getInstance() {
        if (sInstance == null) {
            sInstance = new HuaweiMfr();
        }
        return sInstance;
    }

    private HuaweiMfr() {}

    @Override
    public boolean isSupportBadge() {
        // Same as the base method; this class never changes the flag, so it stays true.
        return mIsSupportBadge;
    }

    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti)
    {
        internSetBadge(context, count);
    }
    private void internSetBadge(Context context, int count) {
        WwLog.i( LOG_TAG, "internSetBadge: " + count);

        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        // The launcher class is a fixed name rather than read from the launch intent, unlike
        // HonorMfr.
        extra.putString("class", "com.tencent.wework.launch.WwMainActivity");
        extra.putInt("badgenumber", count);

        // Each call has its own try, so a failing change_badge still lets change_launcher_badge
        // run.
        try {
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        }
        catch (Throwable t) {
            WwLog.i( LOG_TAG, "internSetBadge change_badge " + t.toString());
        }

        try {
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_launcher_badge", null, extra);
        }
        catch (Throwable t) {
            WwLog.i( LOG_TAG, "internSetBadge change_launcher_badge " + t.toString());
        }
    }

    @Override
    public boolean isThis() {
        // Checked first, so devices reporting "tdtech" count as Huawei even without "huawei" in
        // either field.
        if ((Build.MANUFACTURER.toLowerCase().contains(TEXT_HUAWEI_NOVA8)
             || Build.BRAND.toLowerCase().contains(TEXT_HUAWEI_NOVA8))){
            return true;
        }
        return super.isThis();
    }

    @Override
    public String getMfrString() {
        return TEXT_HUAWEI;
    }

}
