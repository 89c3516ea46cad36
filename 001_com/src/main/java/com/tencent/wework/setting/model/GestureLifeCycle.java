/*
 * Activity lifecycle hook that decides, on each resume, whether to ask GesturePasswordManager to
 * lock the app. The decision depends on how long the app has been in the background.
 * logBackgroundTime stores the time the app went to the background, and isLongEnoughToShowGesture
 * compares that time with now. The manager only acts if its passed flag has been cleared, so this
 * class decides when to check and the manager decides whether to show.
 */
package com.tencent.wework.setting.model;

import android.app.Activity;
import android.util.Log;

import com.tencent.wework.common.sharedpreference.SPManager;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.launch.WwApplication;
import com.tencent.wework.setting.controller.GesturePwdActivity;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;

public class GestureLifeCycle extends ActivityLifeCycleAdapter {
    public static final String TAG = "GestureLifeCycle";
    private static final String SP_NAME = "gesture";
    /**
     * Activity classes that never trigger the lock themselves; this is used only in the branch
     * where the third-party lock is off.
     */
    private static final ArrayList<Class> GESTURE_PASSWORD_WHITELIST = new ArrayList<>();
    private static final String SP_KEY_BACKGROUND_TIME = "KEY_BACKGROUND_TIME";

    static {
        GESTURE_PASSWORD_WHITELIST.add(GesturePwdActivity.class);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // With the third-party device lock on, the wait is the configured lock time in minutes;
        // for example, 3 gives 3 * 60 * 1000 = 180000 ms. A JsWebActivity already showing its
        // verify page on top is skipped, so the check does not stack a second verify page.
        if (SettingEngine.getInstance().getThirdDeviceLockEnable()) {
            Activity topActivity = WwActivityManager.getInstance().getTopActivity();
            if (!WwApplication.showAppSplash() && AccountHelper.isGrandLogin() && isLongEnoughToShowGesture(SharedPreferenceUtil.getGestureLockTime() * 60 * 1000)
                    && (!(topActivity instanceof JsWebActivity) || !((JsWebActivity) topActivity).isVerifyWebPage())
            ) {
                GesturePasswordManager.getInstance().onActivityStarted(activity);
            }
        } else {
            if (GESTURE_PASSWORD_WHITELIST.contains(activity.getClass())) {
                return;
            }

            // Without the third-party lock, nothing happens while a GesturePwdActivity is already
            // in the stack. If admin unlock is supported, a fixed 300000 ms (5 minutes) in the
            // background is needed; otherwise any resume qualifies.
            if (!WwActivityManager.getInstance().existActivity(GesturePwdActivity.class) && !WwApplication.showAppSplash() && AccountHelper.isGrandLogin() && ((WwUtil.IWWUTIL_DELEGATE.isSupportWw240AdminUnlock() && isLongEnoughToShowGesture(300 * 1000))
                    || !WwUtil.IWWUTIL_DELEGATE.isSupportWw240AdminUnlock())
            ) {
                GesturePasswordManager.getInstance().onActivityStarted(activity);
            } else {
                WwLog.log(Log.INFO, TAG, "exist GesturePwdActivity");
            }
        }
    }

    /**
     * Must be called when the app goes to the background. Without it the stored time stays at its
     * default 0, and every elapsed-time check passes.
     */
    public static void logBackgroundTime() {
        SPManager.getSp(SP_NAME).edit().putLong(SP_KEY_BACKGROUND_TIME, System.currentTimeMillis()).apply();
    }

    private boolean isLongEnoughToShowGesture(long timeMills) {
        // A missing timestamp reads as 0, so the elapsed time is huge and the method returns true.
        long onPauseTime = SPManager.getSp(SP_NAME).getLong(SP_KEY_BACKGROUND_TIME, 0);
        return System.currentTimeMillis() - onPauseTime > timeMills;
    }
}
