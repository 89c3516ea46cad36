/*
 * Reads login and identity facts about the current account profile from the application's profile
 * manager. The answers depend on WwConfig.IS_OPEN_MULTI_PROFILE: with it on, profile existence
 * comes from the profile manager and login from the grand profile service; with it off, a profile
 * counts as existing only when it is logged in. The vid, corp id and gid getters catch any
 * throwable from the profile chain and fall back to 0. Corp info and half-login are read only
 * after isProfileExist() reports a loaded profile.
 */
package com.tencent.wework.common.utils;

import androidx.annotation.Nullable;

import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.model.pb.Corpinfo;

public class AccountUtil {

    public static String Tag = "AccountUtil";

    /**
     * True only when a current profile passes the first test and reports isLoad(). The load check
     * runs only after that test passes, so GetCurrentProfile() is not reached when it fails.
     */
    public static boolean isProfileExist() {
        boolean ret = false;
        if (WwConfig.IS_OPEN_MULTI_PROFILE) {
            ret = Application.getInstance().GetProfileManager().checkCurrentProfileExist();
        } else {
            ret = isGrandLogin();
        }
        if (ret) {
            return Application.getInstance()
                              .GetProfileManager()
                              .GetCurrentProfile()
                              .isLoad();
        }
        return ret;
    }

    /**
     * With multi-profile on, login is judged by the grand profile service, not the current
     * profile. Otherwise the current profile's state is read, guarded by
     * checkCurrentProfileExist() so that a missing profile yields false.
     */
    public static boolean isGrandLogin() {
        if (WwConfig.IS_OPEN_MULTI_PROFILE) {
           int loginState = Application.getInstance().GetProfileManager().GetGrandProfileService().GetLoginState();
           Log.d(Tag, "isWxLogin loginState ", loginState);
           // 1: logged in
           return loginState == 1;
       }
       if (Application.getInstance().GetProfileManager().checkCurrentProfileExist()) {
           int loginState = Application.getInstance()
                   .GetProfileManager()
                   .GetCurrentProfile()
                   .getState();
           Log.d(Tag, "loginState", loginState);
           if (loginState == 1) {
               return true;
           }
       }
       return false;
    }

    /**
     * Unlike isGrandLogin, this always reads the current profile's state, whatever the
     * multi-profile flag says.
     */
    public static boolean isCurrentProfileLogin() {
        if (Application.getInstance().GetProfileManager().checkCurrentProfileExist()) {
            int loginState = Application.getInstance()
                                       .GetProfileManager()
                                       .GetCurrentProfile()
                                       .getState();
            return loginState == 1;
        }
        return false;
    }

    /**
     * Uses uin when the delegate's ww248CloudService() is true, otherwise the same-named method in
     * com.tencent.weworklocal. Any throwable, such as a missing profile or user info, is logged
     * and 0 is returned, so 0 means unknown.
     */
    public static long getVid() {
        try {
            if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                return Application.getInstance()
                        .GetProfileManager()
                        .GetCurrentProfile()
                        .getUserInfo()
                        .uin;
            }
            return com.tencent.weworklocal.common.utils.AccountUtil.getVid();
        } catch (Throwable throwable) {
            Log.w(Tag, "getVid", throwable.getMessage());
        }
        return 0;
    }

    public static long getCurrentVid() {
        return getVid();
    }

    /**
     * A stored corp id of 0 cannot be told apart from the 0 returned when the lookup throws.
     */
    public static long getCorpId() {
        try {
            return Application.getInstance()
                    .GetProfileManager()
                    .GetCurrentProfile()
                    .getUserInfo().corpid;
        } catch (Throwable throwable) {
            Log.w(Tag, "getCorpId", throwable.getMessage());
        }
        return 0;
    }

    public static long getGid() {
        try {
            return Application.getInstance().GetProfileManager().GetCurrentProfile().getUserInfo().gid;
        } catch (Throwable throwable) {
            // Logs the whole throwable, where the other getters log only its message.
            Log.w(Tag, "getGid: ", throwable);
        }
        return 0;
    }

    /**
     * Null whenever isProfileExist() is false, so callers must check before use.
     */
    @Nullable
    public static Corpinfo.CorpConfig getCurrentCorpInfo() {
        return isProfileExist() ? Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo() : null;
    }

    public static boolean getIsHalfLogin() {
        return isProfileExist() ? Application.getInstance().GetProfileManager().GetCurrentProfile().isHalfLogin() : false;
    }
}
