/*
 * Throttles and runs a background attribute sync for each mini program id in
 * AppBrandPreInstall.hardcodeForceUpgrade, but only when the Wxa login is active. doSync applies
 * the interval check on the calling thread and hands the work to a background thread.
 */
package com.tencent.wework.launch.wxapp;

import android.os.SystemClock;

import com.tencent.luggage.login.WxaAttrSync;
import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mm.plugin.appbrand.annotations.MainProcess;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchConfigBase;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;

/**
 微应用同步相关流程
 */
public class WxAppBatchSync {
    private static final String TAG = "WxAppBatchSync";

    /**
     * SystemClock.uptimeMillis baseline. Starting at Long.MIN_VALUE, the first sync after
     * device boot is never skipped.
     */
    private static long lastSyncTime = Long.MIN_VALUE;
    /**
     * Forced calls are allowed every 30 minutes and unforced ones every 4 hours. For example, with
     * the last sync at uptime 1,000,000 ms, a forced call at 2,000,000 is skipped because it comes
     * before 2,800,000.
     */
    private static final int FORCE_SYNC_INTERVAL_IN_FORGROUND = 30* 60* 1000; // 30min
    private static final int FORCE_SYNC_INTERVAL_IN_BACKGROUND = 4 * 60* 60* 1000; // 4h

    /**
     强制更新hardcode微应用的信息
     */
    @MainProcess
    public static void doSync(boolean force) {
        try {
            // 系统版本不支持提前返回
            if (AppBrandLaunchConfigBase.isSystemVersionNotSupport()) {
                return;
            }

            // 保护一下，不可以频繁请求
            long now = SystemClock.uptimeMillis();
            if (force) {
                if (now < lastSyncTime + FORCE_SYNC_INTERVAL_IN_FORGROUND) {
                    Log.w(TAG, "doSync ignore when FORCE_SYNC_INTERVAL_IN_FORGROUND");
                    return;
                }
            } else {
                if (now < lastSyncTime + FORCE_SYNC_INTERVAL_IN_BACKGROUND) {
                    Log.w(TAG, "doSync ignore when FORCE_SYNC_INTERVAL_IN_BACKGROUND");
                    return;
                }
            }
            // Stored before the background work starts, so a sync that fails or finds no login
            // still blocks repeats within the interval.
            lastSyncTime = now;

            ThreadUtils.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    forceSyncWwBiz();
                }
            });
        } catch (Throwable e) {
            Log.w(TAG, "doSync err:", e.getMessage());
        }
    }

    private static void forceSyncWwBiz() {
        try {
            // When not logged in, nothing is synced, yet the attempt still counts toward the
            // throttle.
            boolean hasLogin = WxAppAccount.hasLogin();
            if (hasLogin) {
                // 遍历hardcode列表，逐个同步属性
                for (String wxaid : AppBrandPreInstall.hardcodeForceUpgrade) {
                    WxaAttrSync.sync(wxaid);
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "forceSyncWwBiz err:", e);
        }
    }
}
