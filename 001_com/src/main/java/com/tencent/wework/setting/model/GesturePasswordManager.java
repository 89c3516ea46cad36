/*
 * Eagerly created singleton that shows the lock screen when gesture protection is on and the
 * passed flag is false. The flag starts true, so nothing is shown until something calls
 * setGesturePwdPassed(false). When the third-party device lock is enabled, the lock screen is the
 * H5 verify page. Otherwise it is the native gesture page, or a forced logout once too many
 * attempts have failed. get3rdH5VerifyUrl builds the address of that H5 page.
 */
package com.tencent.wework.setting.model;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.login.controller.SuperWxAuthActivity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.setting.controller.GesturePwdActivity;
import com.tencent.wework.setting.controller.SettingGestureActivity;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.tenpay.R;

public class GesturePasswordManager {
    private static String TAG = "GesturePasswordManager";

    private static GesturePasswordManager gesturePwdMgr = new GesturePasswordManager();

    /**
     * In-memory only, so a new process starts as passed.
     */
    private boolean isGesturePwdPassed = true;

    public static final int GESTURE_PSW_TRY_TIMES = 5;

    private GesturePasswordManager() {

    }

    public static GesturePasswordManager getInstance() {
        return gesturePwdMgr;
    }

    /**
     * Returns true only when a lock screen or logout was triggered; while the flag is true it
     * returns false without checking anything.
     */
    public boolean onActivityStarted(final Activity activity) {
        Log.d(TAG, ", activity:" + activity
                .getClass()
                .getSimpleName() + ", isGesturePwdPassed: " + isGesturePwdPassed);

        if (!isGesturePwdPassed) {
            return gesturePwdCheck(activity);
        }
        return false;
    }

    /**
     * Returns true whenever showing was allowed, even if gotoGesturePage itself returned false.
     */
    private boolean gesturePwdCheck(Activity activity) {
        if (canShowGesturePage()) {
            boolean gotoGesture = gotoGesturePage(activity);
            WwLog.log(Log.INFO, TAG, "gesturePwdCheck return gotoGesture:" + gotoGesture);
            return true;
        }
        WwLog.log(Log.INFO, TAG, "gesturePwdCheck return false");
        return false;
    }

    private boolean gotoGesturePage(Activity activity) {
        if (SettingEngine.getInstance().getThirdDeviceLockEnable()) {
            activity.startActivity(JsWebActivity.obtainVerifyIntent(activity, get3rdH5VerifyUrl(GestureDefine.THIRD_VERIFY_TYPE_FORCE), true));
            activity.overridePendingTransition(R.anim.alpha_in, com.veltevio.wxwork.R.anim.slide_still);
            return true;
        }

        // Counts 0 through 5 open the verify page; 6 or more lead to logout and a reset of the
        // gesture state.
        int tryTimes = SharedPreferenceUtil.getTryGestureTimes();
        // 密码尝试次数依然不超过5次，显示验证密码面板
        if (tryTimes <= GESTURE_PSW_TRY_TIMES) {
            final Activity wwActivity = WwActivityManager
                    .getInstance()
                    .getFirstActivity();
            // The verify page is opened from the passed activity, but only if WwActivityManager
            // still holds a first activity.
            if (wwActivity == null) {
                WwLog.log(Log.WARN, TAG, "gotoGesturePage. activity is null. return");
                return false;
            }
            Intent intent = new Intent(activity, GesturePwdActivity.class);
            intent.putExtra(GestureDefine.ARG_PAGE_TYPE, GestureDefine.PAGE_TYPE_VERIFY);
            intent.putExtra("arg_hide_top_bar", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.alpha_in, com.veltevio.wxwork.R.anim.slide_still);

            WwLog.log(Log.INFO, TAG, "gotoGesturePage for less than " + GESTURE_PSW_TRY_TIMES + " times:"
                    + tryTimes + ", activity:" + wwActivity
                    .getClass()
                    .getSimpleName() +
                    ",context:" + activity
                    .getClass()
                    .getSimpleName());

            return true;
        }
        // 超过5次，退出登录，清空手势密码状态
        else {
            WwLog.log(Log.INFO, TAG, "go ges psw verify acc.");
            if (activity == null) {
                WwLog.log(Log.WARN, TAG, "gotoGesturePage. activity is null. return 2");
                return false;
            }
            // Logs the user out and clears the gesture setup, using the current activity as
            // context.
            SettingGestureActivity.logoutAndResetGesture(activity);
            WwLog.log(Log.INFO, TAG, "gotoGesturePage. for more than " + GESTURE_PSW_TRY_TIMES + " times:" + tryTimes);
            return true;
        }
    }

    private boolean canShowGesturePage() {
        // 是否进行过入口手势密码验证
        boolean isGesturePwdPassed = GesturePasswordManager.getInstance().isGesturePwdPassed();

        // Both the stored gesture setting must be on and the in-memory flag must be false; this
        // reads the same singleton's flag.
        boolean canShow = SharedPreferenceUtil.isGesturePswEnabled() && !isGesturePwdPassed;

        WwLog.log(Log.INFO, TAG, "isGesturePwdEnable : " + SharedPreferenceUtil.isGesturePswEnabled() + " isGesturePwdPassed : " + isGesturePwdPassed + ", canShow : " + canShow);

        return canShow;
    }

    public void setGesturePwdPassed(boolean isGesturePwdPassed) {
        this.isGesturePwdPassed = isGesturePwdPassed;
    }

    public boolean isGesturePwdPassed() {
        return isGesturePwdPassed;
    }

    public boolean isGesturePwdEnable() {
        return SharedPreferenceUtil.isGesturePswEnabled();
    }

    public static String get3rdH5VerifyUrl(String type) {
        WwLoginKeys.DomainsInfo domainsInfo = Application.getInstance().GetSettingManager().getDomainsInfo();
        String url;
        if (domainsInfo != null && domainsInfo.corpid > 0 && SuperWxAuthActivity.isLocalLoginFileExist(String.valueOf(domainsInfo.corpid))) {
            url = String.format("%s%d/index.html?wxworklocal_type=%s", "file:///android_asset/localH5Login/", domainsInfo.corpid, type);
        } else {
            url = String.format("%s?wxworklocal_type=%s", LoginModeUtil.getThirdLoginType().getSchema(), type);
        }
        if (AccountHelper.isProfileExist()) {
            UserInfo userInfo = AccountHelper.getLoginUserInfo();
            if (userInfo != null) {
                url = String.format("%s&wxworklocal_userid=%s", url, userInfo.mAccountId);
            }
        }
        WwLog.i(TAG, "get3rdH5VerifyUrl : ", url);
        return url;
    }
}
