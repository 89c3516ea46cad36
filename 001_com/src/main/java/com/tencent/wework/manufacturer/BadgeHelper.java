/*
 * Sets the launcher icon badge. setBadge looks up the app's launcher component, then either makes
 * a generic content-provider call or hands off to the handler that ManufacturerHelper picks for
 * the device; clear resets the count to zero through the same path.
 */
package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;

public class BadgeHelper {

    private static final String LOG_TAG_KROSS = "BadgeHelper:kross";

    public static void setBadge(Context context, int count, int badgeID, Notification noti) {
        String buildBrand = Build.BRAND;
        String buildManuf = Build.MANUFACTURER;
        WwLog.i(LOG_TAG_KROSS, "setBadge count: " + count + " notification id: " + badgeID
                + "brand: " + buildBrand
                + "manuf: " + buildManuf);
        // Any failure here, including a missing launch intent, is swallowed without logging, so
        // callers never see an error.
        try{
            ComponentName cn = getLaucnerComponent(context);
            // When the launch intent carries no component, the generic provider call is used
            // instead of a vendor handler.
            if (cn == null) {
                setBadgeUsingCommonWay(context, count);
            } else {
                // getManufacturer reruns vendor detection on every call.
                ManufacturerHelper.INSTANCE.getManufacturer().setBadge(context, count, badgeID, noti);
            }
        } catch (Throwable e) {
        }
    }

    public static ComponentName getLaucnerComponent(Context context) {
        // getLaunchIntentForPackage returns null when the app has no launcher activity; the next
        // line then throws, and setBadge's catch absorbs it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent.getComponent();
    }

    public static void setBadgeUsingCommonWay(Context context, int count){
        Bundle bundle = new Bundle();
        ArrayList<String> arrayList = null;
        // The shortcut id list is sent as null alongside the count.
        bundle.putStringArrayList("app_shortcut_custom_id",arrayList);
        bundle.putInt("app_badge_count",count);
        Uri mUri = Uri.parse("content://com.android.badge/badge");
        // Nothing is caught here, so exceptions reach the caller; setBadge and NormalMfr both wrap
        // this call in a try.
        context.getContentResolver().call(mUri, "setAppBadgeCount", null, bundle);
    }

    public static void clear() {
        WwLog.i(LOG_TAG_KROSS, "clear" );
        // Uses the application context, so clearing does not depend on an activity; an id of 0 and
        // a null notification are passed through.
        BadgeHelper.setBadge(WwUtil.APPLICATION_CONTEXT, 0, 0, null);
    }
}
