package com.tencent.weworklocal.login.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.ErrorNoticeActivity;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.controller.LoginWxAuthActivity;
import com.tencent.wework.login.model.AccountHp;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.GrandProfileService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;
import com.tencent.weworklocal.foundation.model.pb.WwUser;

/**
 * The account of the local deployment: who is logged in, in which corp, and the account events
 * sent on "wework.login.event". The login state fields and the cached login user info come from
 * AccountHp.
 */
public class AccountHelper extends AccountHp {
    private static final String TAG = "AccountHelper";

    /**
     * Last values read by getVid and getCorpId, kept for crash reports.
     */
    public static long mVid = 0;
    public static long mCorpid = 0;

    /**
     * How long an intent handed to setsCurrent is kept before sRunner drops it.
     */
    private static final long CURRENT_INTENT_KEEP_TIME = 60 * 1000;

    private static GrandLogin.WxInfo sWxInfo = null;
    private static String sLogoutMsg = null;
    private static int sLogoutReasonCode = 0;
    private static final MutableLiveData<Boolean> sLogoutNotify = new MutableLiveData<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static boolean isProfileExist() {
        return AccountUtil.isProfileExist();
    }

    public static boolean isGrandLogin() {
        return AccountUtil.isGrandLogin();
    }

    public static boolean isCurrentProfileLogin() {
        return AccountUtil.isCurrentProfileLogin();
    }

    /**
     * The vid of the current profile, or 0 when there is none or it cannot be read.
     */
    public static long getVid() {
        try {
            if (Application.getInstance().GetProfileManager().checkCurrentProfileExist()) {
                mVid = Application.getInstance().GetProfileManager().GetCurrentProfile().vid();
                return mVid;
            }
        } catch (Throwable throwable) {
            WwLog.w(TAG, "getVid", throwable.getMessage());
        }
        return 0;
    }

    public static long getCurrentVid() {
        return getVid();
    }

    public static long getLoginUserId() {
        return getVid();
    }

    public static long getCorpId() {
        mCorpid = AccountUtil.getCorpId();
        return mCorpid;
    }

    /**
     * The string corp id of the current profile, or "" without a profile.
     */
    public static String getCurStrCorpId() {
        if (!isProfileExist()) {
            return "";
        }
        GrandLogin.CorpBriefInfo briefInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().GetCorpBriefInfo();
        return briefInfo == null ? "" : StringUtil.getStringFromUTF8ByteString(briefInfo.strCorpid);
    }

    /**
     * With cross deployment on, the corp the login user is deployed across to; 0 otherwise.
     */
    public static long getCrossCorpId() {
        if (!WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy()) {
            return 0;
        }
        User user = getLoginUser();
        return user == null || user.getInfo() == null ? 0 : user.getInfo().crossCorpid;
    }

    public static long getGid() {
        return AccountUtil.getGid();
    }

    /**
     * The colleague circle of the local deployment belongs to the corp.
     */
    public static long getBbsId() {
        return getCorpId();
    }

    public static String getBbsName() {
        Corpinfo.CorpConfig corpInfo = getCurrentCorpInfo();
        return corpInfo == null ? "" : corpInfo.name;
    }

    private static Corpinfo.CorpConfig getCurrentCorpInfo() {
        return isProfileExist() ? Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo() : null;
    }

    public static long getRootDepartmentId() {
        return IAccount.get().getRootDepartmentId();
    }

    public static long getEnterpriseOwnerVid() {
        return IAccount.get().getEnterpriseOwnerVid();
    }

    public static User getLoginUser() {
        if (!Application.getInstance().GetProfileManager().checkCurrentProfileExist()) {
            return null;
        }
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().LoginUser();
    }

    public static boolean isLoginContact(ContactItem item) {
        return item != null && item.mUser != null && item.mUser.getRemoteId() == getLoginUserId();
    }

    public static boolean isLoginUserDepartment(Department department) {
        User user = getLoginUser();
        if (department == null || department.getInfo() == null || user == null || user.getInfo() == null
                || user.getInfo().userDeptInfoList == null) {
            return false;
        }
        for (WwUser.UserDepartmentInfo info : user.getInfo().userDeptInfoList) {
            if (info != null && info.partyid == department.getInfo().remoteId) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLoginUserHasRealName() {
        User user = getLoginUser();
        return user != null && user.isHasRealName();
    }

    public static boolean isCurrentEnterpriseUser(User user) {
        return user != null && user.getInfo() != null && user.getInfo().corpid == getCorpId();
    }

    public static String getLoginUserName() {
        return getLoginUserName(false);
    }

    /**
     * The display name of the login user; with showAliasName its alias (English name) when it has
     * one. "" without a login user.
     */
    public static String getLoginUserName(boolean showAliasName) {
        User user = getLoginUser();
        if (user == null || user.getInfo() == null) {
            return "";
        }
        if (showAliasName && !TextUtils.isEmpty(user.getInfo().alias)) {
            return user.getInfo().alias;
        }
        return user.getDisplayName();
    }

    public static String getLoginUserNameFromUser() {
        return getLoginUserName(false);
    }

    /**
     * The account the login user signs in with, "" without a login user.
     */
    public static String getAccountName() {
        User user = getLoginUser();
        if (user == null || user.getInfo() == null) {
            return "";
        }
        return StringUtil.toString(user.getInfo().acctid);
    }

    /**
     * The head url of the login user, the WeChat avatar when it has none.
     */
    public static String getLoginUserHeadUrl() {
        User user = getLoginUser();
        String url = user == null ? null : user.getHeadUrl();
        return TextUtils.isEmpty(url) ? getWxNickPhotoUrl() : url;
    }

    public static UserInfo getLoginUserInfo(UserInfo.IUserInfoUpdate callback) {
        return getLoginUserInfo(callback, false);
    }

    /**
     * The cached info of the login user, built on first use. The callback hears of it again once
     * its departments are read; with forceRefresh the user is first fetched from the server.
     */
    public static UserInfo getLoginUserInfo(UserInfo.IUserInfoUpdate callback, boolean forceRefresh) {
        if (sLoginUserInfo == null || sLoginUserInfo.mUser == null || forceRefresh) {
            return updateLoginUserInfo(callback, forceRefresh);
        }
        if (callback != null) {
            refreshLoginUserDepartments(callback);
        }
        return sLoginUserInfo;
    }

    public static UserInfo updateLoginUserInfo(UserInfo.IUserInfoUpdate callback) {
        return updateLoginUserInfo(callback, false);
    }

    /**
     * Rebuilds the cached info from the login user held locally and returns it at once. With
     * fromServer the user is fetched again and the info rebuilt when the answer comes.
     */
    public static UserInfo updateLoginUserInfo(final UserInfo.IUserInfoUpdate callback, boolean fromServer) {
        if (sLoginUserInfo == null) {
            sLoginUserInfo = new UserInfo();
        }
        final User user = getLoginUser();
        UserInfo.genUserInfoWithUser(user, sLoginUserInfo);
        if (user == null) {
            return sLoginUserInfo;
        }
        if (fromServer) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService()
                    .GetUserByIdWithScene(new long[]{user.getRemoteId()}, 0, 0, "", new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errCode, User[] users) {
                            if (errCode == 0 && users != null && users.length > 0 && users[0] != null) {
                                UserInfo.genUserInfoWithUser(users[0], sLoginUserInfo);
                            }
                            refreshLoginUserDepartments(callback);
                        }
                    }, false);
        } else {
            refreshLoginUserDepartments(callback);
        }
        return sLoginUserInfo;
    }

    private static void refreshLoginUserDepartments(final UserInfo.IUserInfoUpdate callback) {
        if (sLoginUserInfo == null || sLoginUserInfo.mUser == null) {
            return;
        }
        sLoginUserInfo.refreshDepartInfo(new UserInfo.IUserInfoUpdate() {
            @Override
            public void onUserInfoUpdate(User user, UserInfo userInfo) {
                if (callback != null) {
                    callback.onUserInfoUpdate(user, userInfo);
                }
                if (sGlobalUserInfoUpdateCallback != null && sGlobalUserInfoUpdateCallback != callback) {
                    sGlobalUserInfoUpdateCallback.onUserInfoUpdate(user, userInfo);
                }
            }
        });
    }

    public static boolean isCurrentUserEnterpriseAdmin() {
        Corpinfo.CorpConfig corpInfo = getCurrentCorpInfo();
        return corpInfo != null && corpInfo.id == 3;
    }

    public static boolean isCurrentUserEnterpriseCreator() {
        Corpinfo.CorpConfig corpInfo = getCurrentCorpInfo();
        return corpInfo != null && corpInfo.bIsCreator;
    }

    public static boolean isEnterpriseOpenApiModeAndDisableEdit() {
        return IAccount.get().isEnterpriseOpenApiModeForbiddenEdit();
    }

    public static boolean isEnterpriseOpenRtxMode() {
        return IAccount.get().isEnterpriseOpenRtxMode();
    }

    /**
     * Groups over 300 members are for verified corps.
     */
    public static boolean canChatGroupOver300() {
        return EnterpriseManagerEngine.isCorpVerified();
    }

    /**
     * True when the login user may reach a feedback conversation.
     */
    public static boolean hasFeedBackConvEntrance() {
        return isCurrentProfileLogin() && !WwConfig.IS_LOCAL_DEPLOY;
    }

    public static boolean isLoginByWx() {
        return IAccount.get().isLoginByWx();
    }

    public static boolean isPcOnLine() {
        return sPcOnline;
    }

    public static String interpretLoginErrorCode(int errcode, int localCode, int step, String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            return errMsg;
        }
        return IAccount.get().interpretLoginErrorCode(errcode, localCode, step);
    }

    public static GrandLogin.WxInfo updateWxInfo() {
        sWxInfo = GrandProfileService.getService().GetWxInfo();
        return sWxInfo;
    }

    public static void notifyWxInfoChange(GrandLogin.WxInfo wxInfo) {
        sWxInfo = wxInfo;
    }

    private static GrandLogin.WxInfo getWxInfo() {
        return sWxInfo != null ? sWxInfo : updateWxInfo();
    }

    public static String getWxNickName() {
        GrandLogin.WxInfo wxInfo = getWxInfo();
        return wxInfo == null ? null : wxInfo.nickname;
    }

    public static String getWxNickPhotoUrl() {
        GrandLogin.WxInfo wxInfo = getWxInfo();
        return wxInfo == null ? null : wxInfo.avatar;
    }

    private static String getLoginUserEmail() {
        UserInfo userInfo = getLoginUserInfo(null);
        return userInfo == null ? null : userInfo.mEmail;
    }

    private static int getLoginUserEmailType() {
        String email = getLoginUserEmail();
        if (TextUtils.isEmpty(email) || !isProfileExist()) {
            return MailUtil.EmailType.EMAIL_TYPE_UNKNOW;
        }
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().getCachedEmailType(email);
    }

    public static boolean isCorpMail() {
        return getLoginUserEmailType() == MailUtil.EmailType.EMAIL_TYPE_BIZ_MAIL;
    }

    public static boolean isQQMail() {
        return MailUtil.isQQMail(getLoginUserEmail());
    }

    public static boolean isGMail() {
        return MailUtil.isGMail(getLoginUserEmail());
    }

    public static boolean isActiveSyncMail() {
        return MailUtil.isActiveSyncMail(getLoginUserEmail());
    }

    /**
     * A mailbox whose servers are known beforehand, so it needs no server settings.
     */
    public static boolean isSpecialEmail() {
        return isGMail();
    }

    public static boolean isMailValid() {
        UserInfo userInfo = getLoginUserInfo(null);
        return userInfo != null && userInfo.isMailValid();
    }

    public static boolean isCorpMailAvailabel() {
        UserInfo userInfo = getLoginUserInfo(null);
        return userInfo != null && userInfo.isCorpMailAvailabel();
    }

    public static boolean isCorpMailVerified() {
        return UserInfo.isUserCorpMailVerified(getLoginUserInfo(null));
    }

    public static boolean isCorpMailCanceled() {
        UserInfo userInfo = getLoginUserInfo(null);
        return userInfo != null && userInfo.isCorpMailCanceled();
    }

    public static boolean isCorpMailPassChanged() {
        UserInfo userInfo = getLoginUserInfo(null);
        return userInfo != null && userInfo.isCorpMailPassChanged();
    }

    public static boolean isCorpMailEnabled() {
        UserInfo userInfo = getLoginUserInfo(null);
        return userInfo != null && userInfo.isCorpMailEnabled();
    }

    /**
     * Unbinds the mail profile when it belongs to another address than the login user's.
     */
    public static void checkAndResetMailProfile() {
        String email = getLoginUserEmail();
        if (isProfileExist() && MailUtil.isDifferntEmail(email, null)) {
            WwLog.i(TAG, "checkAndResetMailProfile", email);
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().ResetMailProfileUnBind();
        }
    }

    public static void notifyAccountMsg(int msg, int resId) {
        notifyAccountMsg(msg, resId, null);
    }

    /**
     * Type 1 (logged in) sets up the account before the event goes out.
     */
    public static void notifyAccountMsg(int msg, int resId, Object obj) {
        WwLog.i(TAG, "notifyAccountMsg msg: ", msg, " resId: ", resId);
        if (msg == 1) {
            initAppAccount();
        }
        WwUtil.getEventCenter().dispatchEvent("wework.login.event", msg, resId, 0, obj);
    }

    public static void notifyAccountPcMsg(int msg, int deviceType, boolean isPcOnLine) {
        sPcOnline = isPcOnLine;
        WwUtil.getEventCenter().dispatchEvent("wework.login.event", msg, deviceType, isPcOnLine ? 1 : 0, null);
    }

    public static void notifyCaptchaMsg(int type) {
        WwUtil.getEventCenter().dispatchEvent("wework.login.event", 12, type, 0, null);
    }

    /**
     * Called once a profile is logged in: drops what was cached for another account and reads
     * the login user again.
     */
    public static void initAppAccount() {
        WwLog.log(4, TAG, "initAppAccount");
        sLoginUserInfo = null;
        sWxInfo = null;
        WwUtil.sVid = getVid();
        WwUtil.sCorpid = getCorpId();
        updateLoginUserInfo(null);
    }

    public static void refreshDomain() {
        DomainInfo.forceRefreshDomainInfoFromNative();
    }

    /**
     * After a login succeeds: reads the corp and the login user of the new profile.
     */
    public static void preloadProfiles() {
        if (!isProfileExist()) {
            return;
        }
        Application.getInstance().GetProfileManager().GetCurrentProfile().refreshCorpInfo();
        updateLoginUserInfo(null);
    }

    /**
     * Login is over: the profile is no longer in a login.
     */
    public static void setCorpIdleState() {
        sIsLogining = false;
        setEnterpriseStartLogin(false);
    }

    /**
     * Before switching to another account: the cached data of the one being left is dropped.
     */
    public static void saveCurrentAccountData() {
        WwLog.log(4, TAG, "saveCurrentAccountData vid: " + getVid());
        clearAccountInfo();
    }

    public static void clearAccountInfo() {
        sLoginUserInfo = null;
        sWxInfo = null;
        sPcOnline = false;
        mVid = 0;
        mCorpid = 0;
    }

    public static void onLoginLoadFinished() {
        WwLog.log(4, TAG, "onLoginLoadFinished cost: " + (System.currentTimeMillis() - sLoginTimeLocal));
        sIsLogining = false;
    }

    public static void setsCurrent(Intent intent) {
        sCurrent = intent;
        sMainHandler.removeCallbacks(sRunner);
        if (intent != null) {
            sMainHandler.postDelayed(sRunner, CURRENT_INTENT_KEEP_TIME);
        }
    }

    public static void doLogout(Context context) {
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                clearAccountInfo();
                notifyAccountMsg(2, -1);
            }
        });
    }

    public static void grandProfileLogout() {
        Application.getInstance().GetProfileManager().GetGrandProfileService().Logout(null);
    }

    public static void setLogoutNotify() {
        sLogoutNotify.postValue(true);
    }

    public static void observeLogoutNotify(Observer<Boolean> observer) {
        sLogoutNotify.observeForever(observer);
    }

    /**
     * Keeps the message of a logout that the user has not seen yet; null clears it.
     */
    public static void setLogoutMsg(String msg, int reasonCode) {
        sLogoutMsg = msg;
        sLogoutReasonCode = reasonCode;
    }

    /**
     * Shows a kept logout message on the login screen, once.
     */
    public static void checkShowLogoutDialog() {
        if (TextUtils.isEmpty(sLogoutMsg) || isCurrentProfileLogin()) {
            return;
        }
        Intent intent = WeworkUtil.getLoginIntent(WwUtil.APPLICATION_CONTEXT, false, WwUtil.isPad())
                .putExtra(LoginWxAuthActivity.EXTRA_KICK_LOGOUT_MSG, sLogoutMsg)
                .putExtra(LoginWxAuthActivity.EXTRA_KICK_LOGOUT_REASON_CODE, sLogoutReasonCode);
        setLogoutMsg(null, 0);
        WwUtil.startActivitySafely(intent);
    }

    /**
     * Shows the disaster notice of the login scene when the server has one.
     */
    public static void checkAndShowDisasterNotice() {
        WwAllconfig.DisasterNoticeInfo info = Application.getInstance().GetSettingManager().GetDisasterNoticeByPostion(1);
        if (info == null || TextUtils.isEmpty(info.title)) {
            return;
        }
        ErrorNoticeActivity.Param param = new ErrorNoticeActivity.Param();
        param.title = info.title;
        param.positionSence = 1;
        ErrorNoticeActivity.start(WwUtil.APPLICATION_CONTEXT, param);
    }
}
