/*
 * Sets the badge on Honor devices through a launcher content provider. setBadge finds which
 * provider exists, builds a bundle with the package, launcher class and count, then calls
 * change_badge on it. Detection uses the base "honor" check; because ManufacturerHelper tests
 * Huawei first, a device that reports "huawei" in either field goes to HuaweiMfr instead.
 */
package com.tencent.wework.manufacturer;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wework.common.utils.WwLog;

public class HonorMfr extends AbstractManufacturer {

    private static final String LOG_TAG = "Mfr:Honor";
    private static HonorMfr sInstance = null;
    private static final String TEXT_HONOR = "honor";

    public static synchronized HonorMfr getInstance() {
        if (sInstance == null) {
            sInstance = new HonorMfr();
        }
        return sInstance;
    }

    private HonorMfr() {
    }

    @Override
    public void setBadge(Context context, int count, int badgeID, Notification noti) {
        WwLog.i(LOG_TAG, "internSetBadge: " + count);
        // May be null when neither launcher provider is present, in which case sendBadge does
        // nothing.
        Uri badgeUri = getBadgeUri(context);
        Bundle bundle = createBundle(context, count);
        sendBadge(context, badgeUri, bundle);
    }

    private Uri getBadgeUri(Context context) {
        Uri badgeUri = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");
        // An empty or null getType result is taken to mean the provider is absent, so the Honor
        // URI is tried first and the Huawei one second.
        if (TextUtils.isEmpty(context.getContentResolver().getType(badgeUri))) {
            badgeUri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
            if (TextUtils.isEmpty(context.getContentResolver().getType(badgeUri))) {
                badgeUri = null;
            }
        }
        return badgeUri;
    }

    private Bundle createBundle(Context context, int count) {
        Bundle bundle = new Bundle();
        try {
            // With no launch intent, the next line throws before any key is set; with an intent
            // that has no component, only "package" is set before the throw. In both cases the
            // partial bundle is still returned and sent.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName cn = intent.getComponent();
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", cn.getClassName());
            bundle.putInt("badgenumber", count);
        } catch (Throwable e) {
            WwLog.i(LOG_TAG, "internSetBadge getPackageName " + e.toString());
        }
        return bundle;
    }

    private void sendBadge(Context context, Uri badgeUri, Bundle bundle) {
        // Null means no provider was found, so no call is made.
        if (badgeUri != null) {
            try {
                // Failures are logged and swallowed, so the caller carries on.
                context.getContentResolver().call(badgeUri, "change_badge",
                        null, bundle);
            } catch (Throwable e) {
                WwLog.i(LOG_TAG, "internSetBadge change_badge " + e.toString());
            }
        }
    }

    @Override
    public String getMfrString() {
        return TEXT_HONOR;
    }
}
