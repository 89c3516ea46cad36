/*
 * Applies the enterprise screenshot policy to every activity that WwActivityManager tracks, by
 * adding or clearing FLAG_SECURE on its window. updateSecureWindow reads the policy once per call,
 * so it must run again whenever the policy changes.
 */
package com.tencent.wework.common.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.lang.ref.WeakReference;

/**
 * 根据截图策略，为所有Activity设置或清除WindowManager.LayoutParams.FLAG_SECURE标志
 */
public final class WwSecureActivityManager {
    private static final String TAG = "WwSecureActivityManager";

    private WwSecureActivityManager() {
    }

    /**
     * 更新SecureWindow的设置
     */
    public static void updateSecureWindow() {
        boolean isSecureAllowScreenshots = EnterpriseManagerEngine.isSecureAllowScreenshots();
        WwLog.i(TAG, "updateSecureWindow isSecureAllowScreenshots:" + isSecureAllowScreenshots);

        for (WeakReference<Activity> ref : WwActivityManager.getInstance().getAllActivities()) {
            Activity activity = ref.get();
            // Skips references whose activity has already been garbage collected.
            if (activity == null) {
                continue;
            }
            // Screenshots are allowed only when both the enterprise policy and WwConfig permit
            // them; if either is false, the window is marked secure.
            if (isSecureAllowScreenshots && WwConfig.IS_SECURE_ALLOW_SCREENSHOTS) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

}
