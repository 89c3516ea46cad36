/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks and keeps the
 * result in public static flags. A resume marks the app as in the foreground and notifies the
 * foreground callbacks. A pause clears hasForegroundActivity and schedules a check two seconds
 * later. That check sets isBackground if no activity has resumed in the meantime and the paused
 * activity's task differs from MainTaskId. Stop and save-instance-state set isBackground at once
 * when nothing is in the foreground. notifyEnterForground reports the first and each later
 * foreground entry to AppStateManager.
 */
package com.tencent.wework.launch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.compat.screen.notch.ScreenNotchUtil;
import com.tencent.wework.foundation.logic.AppStateManager;
import com.tencent.wework.launch.api.ApplicationForegroundCallbacks;
import com.tencent.wework.setting.model.SettingEngine;

import java.util.TimeZone;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks, ITPFEventListener {

    public static boolean hasForegroundActivity = false;
    public static boolean hasAndroid10ForegroundActivity = false;
    public static boolean isBackground = false;
    public static boolean isAndroid10Background = true;
    private static boolean mIsfirstEnter = true;
    public static boolean skipProfileCheck = false;
    private static boolean mIsBootReport = false;
    private static long backgroundTime = 0;
    private static final String TAG = "ActivityLifecycle";
    private static final String GESTURETAG = "GestureTag";
    private static boolean firstInApp = true;
    private static int MainTaskId = 0;
    public static boolean isDrawerTaskResume;
    public static boolean firstInAppLockShow = false;
    public static boolean isUn75Checked = false;

    /**
     * On a foreground activity change, the notch is remeasured and stored in WwUtil.hasNotch. A
     * failure is logged without interrupting the resume.
     */
    private ApplicationForegroundCallbacks foregroundCallbacks = new ApplicationForegroundCallbacks() {

        @Override
        public void onEnterForeground(Activity activity) {

            Log.i(TAG, "onEnterForeground", activity);
        }

        @Override
        public void onForegroundActivityChanged(Activity activity) {
            Log.d(TAG, "onForegroundActivityChanged, curr:", activity);
            try {
                ScreenNotchUtil.measureNotch(activity);
                WwUtil.hasNotch = ScreenNotchUtil.hasNotch(activity);
            } catch (Throwable t) {
                Log.w(TAG, "onForegroundActivityChanged measureNotch err: ", t);
            }
        }

        @Override
        public void onEnterBackground(Activity activity) {
            Log.w(TAG, "onEnterBackground", activity);
        }
    };

    /**
     * Does nothing while isBackground is set. Since mIsfirstEnter is static, the first-entry
     * branch, with its optional initCgi, runs once per process; later calls use enterForeground.
     */
    public static void notifyEnterForground(boolean isHandleInitSettings) {
        if (isBackground) {
            return;
        }

        if (mIsfirstEnter) {
            mIsfirstEnter = false;
            AppStateManager.firstEnterForeground();
            if (isHandleInitSettings) {
                initCgi();
            }
        } else {
            AppStateManager.enterForeground();
        }
    }

    public static void initCgi() {

        com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().DoInitSetting();
        checkTimeZone();
    }

    /**
     * Compares the stored offset in seconds with the default zone's raw offset, which leaves out
     * daylight saving. For example, UTC+8 gives 28800000 ms / 1000 = 28800, and a differing stored
     * value is overwritten.
     */
    private static void checkTimeZone() {
        TimeZone d = TimeZone.getDefault();
        int needSendRawOffset = SettingEngine.getSettingTimeZone();
        if (needSendRawOffset != d.getRawOffset() / 1000) {
            Log.d(TAG, "checkTimeZone():", needSendRawOffset, d.getRawOffset() / 1000);
            SettingEngine.setSettingTimeZone(d.getRawOffset() / 1000);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        hasForegroundActivity = true;

        // onEnterForeground fires only on the switch from background; every resume still reports
        // the foreground activity change.
        if (isBackground) {
            foregroundCallbacks.onEnterForeground(activity);
        }
        foregroundCallbacks.onForegroundActivityChanged(activity);
        isBackground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!hasForegroundActivity && !isBackground) {
            isBackground = true;
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        hasForegroundActivity = false;
        // The task id is captured now so the delayed check compares the task of the activity that
        // paused.
        final int curTaskId = activity.getTaskId();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Rechecked because a resume within the 2000 ms delay sets the flag back to true,
                // which cancels the switch to background.
                if (!hasForegroundActivity) {
                    if (MainTaskId != curTaskId) {
                        Log.d(TAG, "set isBackground = true");
                        isBackground = true;
                    }
                }
            }
        }, 2000);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // This is the only path that calls onEnterBackground. If a stop or the delayed pause check
        // has already set isBackground, the callback is skipped.
        if (!hasForegroundActivity && !isBackground) {
            isBackground = true;
            foregroundCallbacks.onEnterBackground(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onTPFEvent(String level, int status, int index, int id, Object object) {
    }
}
