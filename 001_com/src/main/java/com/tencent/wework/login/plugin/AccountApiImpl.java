/*
 * Implements the IAccount contract by reading login and enterprise state from the current profile,
 * reached through Application's profile manager, and from AccountUtil. Role checks read the
 * current profile's corp config, while the head URL and nickname getters fall back to the Wx info
 * returned by updateWxInfo. Login error codes are turned into user-facing text through string
 * resources, and the network state can change which text is chosen. Account notifications, logout
 * and app account setup are handed to AccountHelper, and one Wechat check goes to IConversation.
 */
package com.tencent.wework.login.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.R;
import com.tencent.wework.login.api.AccountMsgListener;
import com.tencent.wework.login.api.CustomSlashInfo;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseListCallback;
import com.tencent.wework.login.api.LoginMultiTerminalActivity_ItemData;
import com.tencent.wework.login.api.LoginScannerActivity_Params;
import com.tencent.wework.login.api.OnQrScanResultListener;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.model.AccountHelper;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.GrandProfileService;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.Security;
import com.tencent.weworklocal.msg.api.IConversation;

import java.util.ArrayList;
import java.util.List;

public class AccountApiImpl implements IAccount {
    private static final String TAG = "AccountApiImpl";

    @Override
    public long getCorpId() {
        // Comes straight from AccountUtil; isCurrentEnterpriseUser compares a user's corpid
        // against this value.
        return AccountUtil.getCorpId();
    }

    @Override
    public boolean isCurrentUserEnterpriseAdmin() {
        // GetCurrentProfile is only dereferenced after AccountUtil confirms a profile exists, so
        // with no profile the answer is false instead of reading a missing corp config.
        if (AccountUtil.isProfileExist()) {
            Corpinfo.CorpConfig corpInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
            // Admin status is read from the corp config id: 3 means admin here, whereas
            // isCurrentUserEnterpriseSubAdmin tests for 2, so a value of 2 makes this false and
            // that method true.
            if (3 == corpInfo.id) {
                return true;
            }
        }

        return false;
    }

    @Override
    public long getVid() {
        return AccountUtil.getVid();
    }

    @Override
    public long getGid() {
        return AccountUtil.getGid();
    }

    @Override
    public long getCurrentVid() {
        return AccountUtil.getCurrentVid();
    }

    @Override
    public User getLoginUser() {
        User user = null;
        // LoginUser is queried only when a current profile exists; otherwise the method returns
        // null, and callers must handle that.
        if (Application.getInstance().GetProfileManager().checkCurrentProfileExist()) {
            user = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().LoginUser();
        }
        return user;

    }

    @Override
    public boolean isProfileExist() {
        return AccountUtil.isProfileExist();
    }

    @Override
    public UserInfo getLoginUserInfo() {
        return null;
    }

    @Override
    public UserInfo getLoginUserInfo(UserInfo.IUserInfoUpdate userInfoCallback) {
        return null;
    }


    @Override
    public UserInfo getLoginUserInfo(UserInfo.IUserInfoUpdate userInfoCallback, boolean isNoAbTest) {
        return null;
    }

    @Override
    public UserInfo getLoginUserInfoNoforceRefresh(UserInfo.IUserInfoUpdate userInfoCallback, boolean isNoAbTest) {
        return null;
    }

    @Override
    public UserInfo updateLoginUserInfo(UserInfo.IUserInfoUpdate userInfoCallback) {
        return null;
    }

    @Override
    public UserInfo updateLoginUserInfo(UserInfo.IUserInfoUpdate userInfoCallback, boolean isNoAbTest) {
        return null;
    }

    @Override
    public void setGlobalUserInfoUpdateCallback(UserInfo.IUserInfoUpdate userInfoUpdate) {

    }

    @Override
    public void clearLoginUserInfo() {

    }

    @Override
    public GrandLogin.WxInfo updateWxInfo() {
        return null;
    }

    @Override
    public String getWxNickName() {
        String result = null;
        // The nickname comes from whatever updateWxInfo returns; a null WxInfo leaves the result
        // null rather than an empty string.
        GrandLogin.WxInfo WxInfo = updateWxInfo();
        if (WxInfo != null) {
            Log.d(TAG, "getWxNickName(): ", WxInfo.nickname);
            result = WxInfo.nickname;
        }
        return result;
    }

    @Override
    public String getWxNickPhotoUrl() {
        String result = null;
        // Same lookup as getWxNickName but returns the avatar field, which is null when no WxInfo
        // is available.
        GrandLogin.WxInfo WxInfo = updateWxInfo();
        if (WxInfo != null) {
            Log.d(TAG, "getWxNickPhotoUrl(): ", WxInfo.avatar);
            result = WxInfo.avatar;
        }
        return result;
    }

    @Override
    public String getLoginUserHeadUrl() {
        String url = null;
        // Without a current profile there is no department service to ask, so the Wx avatar URL is
        // used as the fallback.
        if (!Application.getInstance().GetProfileManager().checkCurrentProfileExist()) {
            Log.w(TAG,
                    "getLoginUserHeadUrl checkCurrentProfileExist is false");
            return getWxNickPhotoUrl();
        }

        User selfUser = Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager()
                .GetDepartmentService().LoginUser();
        if (selfUser != null) {
            // An exception from getHeadUrl is logged and swallowed, which leaves url null so that
            // the Wx fallback below applies.
            try {
                url = selfUser.getHeadUrl();
                Log.d(TAG, "getLoginUserHeadUrl(): ", url);
            } catch (Exception e) {
                Log.e(TAG, e);
            }

        }
        // Both null and "" count as missing: a user whose head URL is "" gets getWxNickPhotoUrl()
        // instead, which may itself be null.
        return TextUtils.isEmpty(url) ? getWxNickPhotoUrl() : url;
    }

    @Override
    public String getLoginUserName(boolean withDepartment) {
        return "";
    }

    @Override
    public String getLoginUserNameFromUser() {
        // Requires a current profile to exist before the call, because the result of
        // GetCurrentProfile is used directly, with no existence check as in getLoginUserHeadUrl.
        User selfUser = Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager()
                .GetDepartmentService().LoginUser();

        String username = "";
        // The display name is read only when both the user and its info are present; otherwise, or
        // if getDisplayName throws, the empty string is returned.
        if (selfUser != null && selfUser.getInfo() != null) {
            try {

                username = selfUser.getDisplayName();

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return username;
    }

    @Override
    public boolean isCurrentEnterpriseUser(User user) {
        // A null user or null info gives false; otherwise the info's corpid must equal this
        // account's getCorpId().
        return user != null && user.getInfo() != null && user.getInfo().corpid == getCorpId();
    }

    @Override
    public boolean isGrandLogin() {
        return AccountUtil.isGrandLogin();
    }

    @Override
    public String interpretLoginErrorCode(int errcode, int istencentofficial, int hasCorplist) {
        // -1 means that no specific message was picked; only error code 0 keeps this value through
        // the switch.
        int msgResID = -1;

        // Maps known login error codes to resource ids; any code not listed, for example 26 or 99,
        // becomes login_fail_unknow.
        switch (errcode) {
            case 1:
                msgResID = R.string.login_error_tips_account_not_exist;
                break;
            case 2:
                msgResID = R.string.login_error_tips_password_error;
                break;
            case 3:
                msgResID = R.string.login_error_tips_could_not_connect;
                break;
            case 4:
                msgResID = R.string.login_error_tips_login_time_out;
                break;
            case 16:
                msgResID = R.string.login_error_tips_qrcode_auth_device_erro;
                break;
            case 19:
                msgResID = R.string.login_error_tips_qrcode_get_redis_empty;
                break;
            case 20:
                msgResID = R.string.login_error_tips_qrcode_login_already;
                break;
            case 22:
                msgResID = R.string.login_error_tips_qrcode_user_recognize_error;
                break;
            case 0:
                msgResID = -1;
                break;
            default:
                msgResID = R.string.login_fail_unknow;
                break;
        }

        // An unknown code is reinterpreted as a connection failure while the device is offline;
        // e.g. code 99 with no network becomes the could_not_connect text.
        if (msgResID == R.string.login_fail_unknow) {
            if (!NetworkUtil.isNetworkConnected()) {
                msgResID = R.string.login_error_tips_could_not_connect;
            }
        }

        // Code 26 always gives the generic login_fail text, even offline after the switch above,
        // and so does any unknown code while the network is up.
        if (errcode == 26 || msgResID == R.string.login_fail_unknow) {
            return WwUtil.getString(R.string.login_fail);
        }
        // Known codes return their own text; e.g. 2 gives the password error message and 20 the QR
        // already-logged-in message.
        return WwUtil.getString(msgResID);
    }

    @Override
    public boolean isLoginUserHasRealName() {
        // Like getLoginUserNameFromUser, this requires a current profile; a missing login user
        // returns false rather than failing.
        User user = Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager()
                .GetDepartmentService().LoginUser();
        if (user == null) {
            return false;
        }
        return user.isHasRealName();
    }

    @Override
    public long getLoginUserId() {
        // Returns the same value as getVid(), so the login user id and the vid cannot differ.
        return AccountUtil.getVid();
    }

    @Override
    public long getRootDepartmentId() {
        return 0;
    }

    @Override
    public boolean isFrameworkSortNoAZ() {
        return false;
    }

    @Override
    public boolean isCurrentUserEnterpriseSubAdmin() {
        boolean result = false;

        // Guarded like isCurrentUserEnterpriseAdmin; the corp config id is logged before the
        // comparison so that role decisions can be traced.
        if (AccountUtil.isProfileExist()) {
            Corpinfo.CorpConfig corpInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
            Log.d(TAG, "isCurrentUserEnterpriseSubAdmin corpInfo: ",
                    corpInfo.id);
            // Sub-admin is corp config id 2, which is distinct from the admin id 3, so at most one
            // of the two role checks is true for a given id.
            if (2 == corpInfo.id) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean isCurrentUserEnterpriseCreator() {
        boolean result = false;

        // The creator flag is read directly from bIsCreator and is independent of the id used by
        // the admin and sub-admin checks.
        if (AccountUtil.isProfileExist()) {
            Corpinfo.CorpConfig corpinfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
            Log.d(TAG, "isCurrentUserEnterpriseCreator corpInfo: ",
                    corpinfo.bIsCreator);
            result = corpinfo.bIsCreator;
        }

        return result;
    }

    @Override
    public String getCurrentSt() {
        // Yields "" when there is no profile or no login keys; otherwise the st bytes are rendered
        // as a hex string by StringUtil.
        if (AccountUtil.isProfileExist()) {
            Profile profile = Application.getInstance().GetProfileManager()
                    .GetCurrentProfile();
            if (profile.getLoginKeys() != null) {
                return StringUtil.Bytes2HexString(profile.getLoginKeys().st);
            }
        }

        return "";
    }

    @Override
    public String getLoginUserMobile() {
        return null;
    }

    @Override
    public String get_receipt_info_edit_personal_mobile_empty_dialog_content() {
        return null;
    }

    @Override
    public String get_login_get_verify_email_already_bind() {
        return null;
    }

    @Override
    public boolean isLoginUserDepartment(Department department) {
        return false;
    }

    @Override
    public EnterpriseEntity getCurrentEnterpriseEntity() {
        return null;
    }

    @Override
    public ArrayList<EnterpriseEntity> getMyEnterpriseList(int executedActionCode) {
        return null;
    }

    @Override
    public ArrayList<EnterpriseEntity> getMyEnterpriseList(int executedActionCode, GrandLogin.CorpInfoList corpInfoListBySvr) {
        return null;
    }

    @Override
    public List<EnterpriseEntity> getMyEnterpriseList() {
        return null;
    }

    @Override
    public void refreshMyEnterpriseList(IGetEnterpriseListCallback callback) {

    }

    @Override
    public boolean isCurrentProfileLogin() {
        return AccountUtil.isCurrentProfileLogin();
    }

    @Override
    public boolean isEnterpriseOpenApiModeForbiddenEdit() {
        return false;
    }

    @Override
    public boolean isEnterpriseOpen3rdApiModeForbiddenEdit() {
        return false;
    }

    @Override
    public boolean isEnterpriseOpenRtxMode() {
        return false;
    }

    @Override
    public boolean isCurrentLoginUserTencentPartner() {
        return false;
    }

    @Override
    public boolean isCloudDiskThumbEnable() {
        return false;
    }

    @Override
    public String getLoginUserName() {
        // Delegates with withDepartment set to false.
        return getLoginUserName(false);
    }

    @Override
    public boolean isAppPushClosed() {
        // The current profile must exist, because its settings are read before anything else; push
        // counts as closed only when isPcOnLine() is true and KEY_STOP_APP_PUSH is set.
        boolean closedAppPush = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getBool("KEY_STOP_APP_PUSH");
        return isPcOnLine() && closedAppPush;
    }

    @Override
    public long getEnterpriseOwnerVid() {
        long enterpriseOwnerVid = 0;
        // Scans the grand profile's corp list for the entry whose vid matches the current vid and
        // returns that entry's adminVid; entries with vid 0 are skipped, and 0 is returned when
        // nothing matches or the list is null.
        GrandLogin.CorpInfoList corpInfoList = Application.getInstance().GetProfileManager().GetGrandProfileService().GetCorpInfoList();
        if (corpInfoList != null && corpInfoList.corps != null) {
            for (GrandLogin.CorpBriefInfo info : corpInfoList.corps) {
                if (info != null && info.vid != 0 && info.vid == AccountUtil.getVid()) {
                    enterpriseOwnerVid = info.adminVid;
                    // Stops at the first match, so if duplicate vids appear, the earliest entry's
                    // adminVid is used.
                    break;
                }
            }
        }

        return enterpriseOwnerVid;
    }

    @Override
    public boolean isLoginByWx() {
        ConfigFactory configFactory = ConfigFactory.getInstance();
        // A configured login type overrides the system one: 1 forces true and 2 forces false.
        int loginType = configFactory.getLoginType();

        if (loginType == 1) {
            return true;
        }

        if (loginType == 2) {
            return false;
        }

        //默认
        int sysLoginType = GrandProfileService.getService().GetLoginType();
        Log.d(TAG, "isLoginByWx(): ", sysLoginType);
        return sysLoginType == 2;
    }

    @Override
    public boolean startLoginActivity(Context context, boolean isFromStart2Login, boolean forceReLogin) {
        return false;
    }

    @Override
    public boolean startLoginActivity(Context context, boolean forceReLogin, boolean isSwitchAcount, int modeType) {
        return false;
    }

    @Override
    public void showForceDisableDialog(Activity activity, int corpid, String corpname) {

    }

    @Override
    public Intent getLoginIntent(Context context, boolean isFromStart2Login, boolean forceReLogin) {
        return null;
    }

    @Override
    public Class getLoginScannerActivityClass() {
        return null;
    }

    @Override
    public Class getQrScannerActivityClass() {
        return null;
    }

    @Override
    public void logoutCurrentProfile() {

    }

    @Override
    public boolean isLoginThirdPartAuthActivity(Activity activity) {
        return false;
    }

    @Override
    public boolean isLoginThirdPartAuthStep2Activity(Activity activity) {
        return false;
    }

    @Override
    public boolean isLoginWxAuthActivity(Activity activity) {
        return false;
    }

    @Override
    public void notifyAccountMsg(int msgType, int corpId) {
        // Forwards unchanged to AccountHelper, the shared dispatch point for account messages.
        AccountHelper.notifyAccountMsg(msgType, corpId);
    }

    @Override
    public void notifyAccountMsg(int msgType, int corpId, Object obj) {
        // Same dispatch, with an empty string in the extra text slot so that obj can be carried
        // alongside it.
        AccountHelper.notifyAccountMsg(msgType, corpId, "", obj);
    }

    @Override
    public void notifyAccountPcMsg(int msgType, int statusType, boolean isPcOnLine) {

    }

    @Override
    public void addAccountMsgListener(AccountMsgListener accountMsgListener) {
    }

    @Override
    public void removeAccountMsgListener(AccountMsgListener accountMsgListener) {
    }

    @Override
    public Intent getStartIntent_LoginPcActivity(String source, int sourceRes, int login_action) {
        return null;
    }

    @Override
    public void handleWXLoginFinish(Activity activity) {

    }

    @Override
    public void initAppAccount() {
        // Account setup is handed to AccountHelper; this class keeps no state of its own.
        AccountHelper.initAppAccount();
    }

    @Override
    public void initNoficationObserver() {
        AccountHelper.initNoficationObserver();
    }

    @Override
    public boolean isPcOnLine() {
        return false;
    }

    @Override
    public void onRtxLogin(String param, boolean openRsa, Context context) {

    }

    @Override
    public Intent obtainIntent_LoginMobileVerifyActivity(int action, int type, String corpId, String from, String mobile, byte[] sk, int token) {
        return null;
    }

    @Override
    public Intent obtainIntent_LoginMobileVerifyActivity(int action, String from, String mobile, String sk, byte[] token, int param) {
        return null;
    }

    @Override
    public Intent obtainIntent_LoginMultiTerminalActivity(Context context, String paramString, int paramInt1, int corpId, int paramInt3, ArrayList<LoginMultiTerminalActivity_ItemData> paramArrayList) {
        return null;
    }

    @Override
    public Intent obtainIntent_LoginScannerActivity(Activity activity, LoginScannerActivity_Params scanParams) {
        return null;
    }

    @Override
    public Intent obtainIntent_LoginThirdPartAuthActivity(Context context, Security.VerifyInfo verifyInfo, boolean accept) {
        return null;
    }

    @Override
    public Intent obtainIntent_LoginThirdPartAuthStep2Activity(Context context, int loginAction, String mobile) {
        return null;
    }

    @Override
    public Intent obtainIntent_LoginVeryfyStep2Activity(Context context, int loginVeryfyStep2Activity_LoginWay, String loginVeryfyStep2Activity_LoginAccount, String loginVeryfyStep2Activity_LoginSession, String loginVeryfyStep2Activity_DeviceTag, boolean loginVeryfyStep2Activity_ShowLoginWay, boolean loginVeryfyStep2Activity_LoadingDirtatoryFromData) {
        return null;
    }

    @Override
    public Intent obtainIntent_LoginVeryfyStep2Activity(Context context, int loginVeryfyStep2Activity_LoginWay, String loginVeryfyStep2Activity_LoginAccount, String loginVeryfyStep2Activity_LoginSession, String loginVeryfyStep2Activity_DeviceTag, boolean loginVeryfyStep2Activity_ShowLoginWay, boolean loginVeryfyStep2Activity_LoadingDirtatoryFromData, boolean isScanRegister, long entryCorpId) {
        return null;
    }

    @Override
    public Intent obtainIntent_SimpleWxAuthActivity(Context context, boolean isAuth) {
        return null;
    }

    @Override
    public Intent obtainIntent_SimpleWxBindActivity(Context context) {
        return null;
    }

    @Override
    public Intent obtainQRScannerIntent(int scanQRTitle, String paramString, OnQrScanResultListener onQrScanResultListener) {
        return null;
    }

    @Override
    public void setIsUseHardCodeUrl(boolean isUseHardCodeUrl) {
    }

    @Override
    public boolean startLoginPcActivity(Activity activity, String source, int sourceRes, int login_action) {
        return false;
    }

    @Override
    public void startLoginVeryfyStep1Activity(Context context, int loginWay, boolean isLoginWx) {

    }

    @Override
    public void startLoginVeryfyStep1Activity(Context context, int loginWay, boolean isLoginWx, boolean isScanRegister) {

    }

    @Override
    public void startScan_QRScannerActivity(Context context, String paramString, boolean isShowAlbum, boolean isOpenMycode, OnQrScanResultListener onQrScanResultListener) {
    }

    @Override
    public boolean startScanner(Activity activity) {
        return false;
    }

    @Override
    public boolean startScannerFromFriend(Activity activity, LoginScannerActivity_Params scanParams, boolean onlyScanOpenCode) {
        return false;
    }

    @Override
    public void startVeryfyActivity(Context context, int corpId, String account) {

    }

    @Override
    public void doWxCodeLogin(String thirdInfo, String thirdType, ICommonLoginCallback commonLoginCallback) {

    }

    @Override
    public CustomSlashInfo checkAndGetAvailableImage() {
        return null;
    }

    @Override
    public void CustomSlashPageHelper_reportClicked() {

    }

    @Override
    public void isBeenSpamBlock(String message) {
        // Reports the spam block as account message type 22 with corp id 0, with the message text
        // passed through.
        AccountHelper.notifyAccountMsg(22, 0, message);
    }

    @Override
    public void doCheckCaptchaByConfirmedCorp(long corpId, String from, String code, String mobile, String token, ILoginCallback commonLoginCallback) {

    }

    @Override
    public void doGetCaptcha(String from, String code, String mobile, ICommonLoginCallback commonLoginCallback) {

    }

    @Override
    public void doLogOut(Context context) {
        // Logout is handled entirely by AccountHelper using the given context.
        AccountHelper.doLogout(context);
    }

    @Override
    public void checkWechatAuthorization() {
        // The no-argument form only posts account message type 21 with corp id 0, whereas the
        // overload below shows the token verify UI directly through IConversation.
        AccountHelper.notifyAccountMsg(21, 0, "");
    }

    @Override
    public void checkWechatAuthorization(Context context, boolean isLoginVerify) {
        IConversation.get().showWechatTokenVerify(context, isLoginVerify);
    }

    @Override
    public void jumpToIdentityChooserPage(int identityList, String mobile, String fadeInAnimation, String onResult, int item) {

    }

    @Override
    public boolean getIsUserHardCodeUrl() {
        return false;
    }

    @Override
    public List<Common.OnlineInfo> getOnlineInfoList() {
        return null;
    }

    @Override
    public long getTencentPartnerRootDepartmentId() {
        return 0;
    }

    @Override
    public boolean isMobilePhoneAvailable() {
        return false;
    }
}
