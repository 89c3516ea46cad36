/*
 * Static helpers that answer account questions by reading the application's profile manager:
 * whether a profile exists, whether it is logged in, and the current ids, corp config and login
 * user. WwConfig.IS_OPEN_MULTI_PROFILE decides whether the grand profile service or the current
 * profile is asked, and isProfileExist, getCurrentVid and getCurrentCorpInfo all follow that flag.
 * A state equal to 1 counts as logged in, and when no current profile exists the methods return 0,
 * false or null.
 */
package com.tencent.weworklocal.common.utils;

import androidx.annotation.Nullable;

import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.weworklocal.account.api.IAccount;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;

public class AccountUtil {
    public static String Tag = "AccountUtil";

    /**
     * With multiple profiles on, this checks only that a current profile exists; with the flag
     * off, it also needs that profile to be logged in, through isGrandLogin.
     */
    public static boolean isProfileExist() {
        if (WwConfig.IS_OPEN_MULTI_PROFILE) {
            return Application.getInstance().GetProfileManager().checkCurrentProfileExist();
        } else {
            return isGrandLogin();
        }
    }

    /**
     * In multi-profile mode this reads the grand profile service's state; otherwise it checks the
     * current profile for existence first, so GetCurrentProfile is never called without one.
     */
    public static boolean isGrandLogin() {
        if (WwConfig.IS_OPEN_MULTI_PROFILE) {
            int loginState = Application.getInstance().GetProfileManager().GetGrandProfileService().GetLoginState();
            Log.d(Tag, "isWxLogin loginState ", loginState);
            return loginState == 1;
        } else {
            if (Application.getInstance().GetProfileManager().checkCurrentProfileExist()) {
                int loginState = Application.getInstance().GetProfileManager().GetCurrentProfile().getState();
                Log.d(Tag, "loginState", loginState);
                return loginState == 1;
            } else {
                return false;

            }
        }
    }

    /**
     * Unlike isGrandLogin, this ignores the multi-profile flag, and && short-circuits so getState
     * runs only when a current profile exists.
     */
    public static boolean isCurrentProfileLogin() {
        return Application.getInstance().GetProfileManager().checkCurrentProfileExist() &&
                Application.getInstance().GetProfileManager().GetCurrentProfile().getState() == 1;
    }


    public static long getVid() {
        return IAccount.get().getVid();
    }

    public static long getCorpId() {
        return Application.getInstance().getCorpId();
    }

    /**
     * Returns 0 off the main thread without touching the profile manager, and also 0 if the lookup
     * throws, so a caller cannot tell the two cases apart.
     */
    public static long getGid() {
        if (!ThreadUtils.isMainThread()) {
            Log.d(Tag, "is not MainThread getGid");
            return 0;
        }
        try {
            return Application.getInstance().GetProfileManager().GetGrandProfileService().getGid();
        } catch (Throwable e) {
            Log.w(Tag, "getGid: ", e);
            return 0;
        }
    }

    /**
     * Guarded by isProfileExist, so with the flag off a profile that exists but is not logged in
     * yields 0 here.
     */
    public static long getCurrentVid() {
        if (isProfileExist()) {
            return Application.getInstance().GetProfileManager().GetCurrentProfile().vid();
        } else {
            return 0;
        }
    }

    /**
     * 获取当前账号的企业信息
     */
    public @Nullable
    static Corpinfo.CorpConfig getCurrentCorpInfo() {
        return isProfileExist() ? Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo() : null;
    }


    /**
     * 获取登录用户的信息
     */
    public static User getLoginUser(){
        // Checks only that a profile exists, not that it is logged in, unlike getCurrentVid;
        // returns null when there is none.
        if(Application.getInstance().GetProfileManager().checkCurrentProfileExist()){
            return Application.getInstance().GetProfileManager().GetCurrentProfile().
                    getServiceManager().GetDepartmentService().LoginUser();
        }
        return null;
    }
}
