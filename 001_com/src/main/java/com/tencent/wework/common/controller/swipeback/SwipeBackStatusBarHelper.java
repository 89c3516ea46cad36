/*
 * Switches the system status bar to transparent for a swipe and puts it back afterwards, and both
 * calls are gated by the same two config checks. Saving clones the current color before clearing
 * it, and restoring writes that clone back and clears the app's own color. Calls should therefore
 * pair, with save first.
 */
package com.tencent.wework.common.controller.swipeback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;

import com.tencent.wework.common.controller.swipeback.config.SwipeBackConfig;
import com.tencent.wework.common.controller.swipeback.view.NavUtil;

public class SwipeBackStatusBarHelper {
    @SuppressLint("NewApi")
    public static void saveStatusBarColor(Activity activity) {
        // Skipped when the stat-bar switch is off or the activity is excluded from color changes,
        // and the matching restore is skipped for the same reasons.
        if (!SwipeBackConfig.Factory.INSTANCE.isSwipeBackStatBarEnabled()) return;
        if (!SwipeBackConfig.Factory.INSTANCE.isChangeStatusBarColor(activity)) return;

        NavUtil.cloneSysStatusBarBackgroundColor(activity);
        NavUtil.setSysStatusBarBackgroundColor(activity, Color.TRANSPARENT);
    }

    @SuppressLint("NewApi")
    public static void restoreStatusBarColor(Activity activity) {
        if (!SwipeBackConfig.Factory.INSTANCE.isSwipeBackStatBarEnabled()) return;
        if (!SwipeBackConfig.Factory.INSTANCE.isChangeStatusBarColor(activity)) return;

        NavUtil.restoreSysStatusBarBackgroundColor(activity);
        NavUtil.clearAppStatusBarBackgroundColor(activity);
    }
}
