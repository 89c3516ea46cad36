/*
 * Wraps the login service of the native profile layer in static entry points for the login
 * screens. It resolves an alias to a user id and vid, switches the current profile to that vid and
 * the stored corp id, and then hands the credentials to EnterpriseService. It also fetches server
 * domains, either from admin hosts and ports or from an agency name, checks new passwords and
 * sends client logs. Calls reach a LoginService of either the current profile or the temporary
 * one, and getRealLoginService chooses between them by isAddAccount. Results arrive asynchronously
 * through callbacks, and the alias and domain flows chain requests, each one started from the
 * callback of the one before.
 */
package com.tencent.wework.login.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.R;
import com.tencent.wework.login.model.LastLoginModel;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.weworklocal.foundation.callback.ApplyNewDeviceCallBack;
import com.tencent.weworklocal.foundation.callback.IADDomainLoginCallback;
import com.tencent.weworklocal.foundation.callback.IApplyDeviceListCallback;
import com.tencent.weworklocal.foundation.callback.ICommonCallback2;
import com.tencent.weworklocal.foundation.callback.ICommonDataListCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLogin3rdAppCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.IFindUserAccountCallBack;
import com.tencent.weworklocal.foundation.callback.IGetUserIdByAliasCallBack;
import com.tencent.weworklocal.foundation.callback.IGetUserInfoByWxCodeCallback;
import com.tencent.weworklocal.foundation.callback.ILocalBeforeLoginSearchCallback;
import com.tencent.weworklocal.foundation.callback.ILocalLoginedBindWxCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCheckTokenCallback;
import com.tencent.weworklocal.foundation.callback.ILoginForgetPasswordInfoCallback;
import com.tencent.weworklocal.foundation.callback.ILoginForgetPwdVerifyCodeCallback;
import com.tencent.weworklocal.foundation.callback.IModifyPasswordCallback;
import com.tencent.weworklocal.foundation.callback.ISmsLoginVerifyCodeCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.LoginService;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.logic.PushService;
import com.tencent.weworklocal.foundation.logic.Util;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.HostInfo;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Crtxcgi;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.LocalLoginProto;

/**
 * Every method and constant here is static, so the instance returned by getInstance carries no
 * data the static calls depend on.
 */
public class LocalLoginEngine {

    /**
     * Private so that the holder's instance is the only one ever created.
     */
    private LocalLoginEngine()
    {
        //
    }

    public static LocalLoginEngine getInstance()
    {
        // The holder class is initialised, and the instance built, only on the first call; the JVM
        // initialises a class once, so concurrent first calls still get the same instance.
        return SingletonHolder.INSTANCE;
    }

    static class SingletonHolder {
        private static final LocalLoginEngine INSTANCE = new LocalLoginEngine();
    }

    private static final String TAG = "LocalLoginEngine";

    /**
     * Walks application, profile manager, current profile and service manager. Any exception along
     * that chain, including a NullPointerException from a missing link, is swallowed and null is
     * returned. Callers in this class call methods on the result directly, so a null here surfaces
     * as a NullPointerException at the call site instead.
     */
    private static LoginService getLoginService()
    {
        LoginService result = null;
        try {
            result = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService();
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Same chain and same null-on-exception rule as getLoginService, but through the temporary
     * profile. The forgot-password steps, wx-code login and the wx-info alias lookup use it.
     */
    private static LoginService getTempLoginService() {
        LoginService result = null;
        try {
            result = Application.getInstance().GetProfileManager().GetTemporaryProfile().getServiceManager().GetLoginService();
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * true selects the temporary profile's service and false the current one; either may be null
     * when its lookup chain fails.
     */
    public static LoginService getRealLoginService(boolean isAddAccount) {
        return isAddAccount ? getTempLoginService() : getLoginService();
    }

    /**
     * Unlike the two getters above, this one lets exceptions from the chain reach the caller.
     */
    private static PushService getPushService()
    {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPushService();
    }

    /**
     * Two-step password login by alias. First the alias is resolved to a user id and vid with the
     * RSA public key held by ConfigFactory. The vid-to-alias pair is then remembered for
     * getLastLoginName, and originalLogin switches the profile and performs the real login. Every
     * outcome reaches callback once; failures before the login report step 0 and a null UserInfo.
     * isAddAccount only chooses which service resolves the alias, while originalLogin sets the pad
     * flag on the current profile's service.
     */
    public static void login(boolean isAddAccount,
                             Activity activity,
                             final String alias,
                             final String password,
                             final ICommonLoginWithUserInfoCallback callback)
    {
        WwLog.log(4, TAG, "getUserIdByAlias start name:" + alias);
        getRealLoginService(isAddAccount).getUserIdByAlias(alias, 0, ConfigFactory.getRSAPublicKey(), new IGetUserIdByAliasCallBack() {
            @Override
            public void onResult(int serverCode, int localCode, String errorMsg, byte[] getUserIdByAliasRsp) {
                WwLog.log(4, TAG, "getUserIdByAlias callback server code: " + serverCode + ", local code: " + localCode + ", errMsg: " + errorMsg);

                // Only serverCode 0 moves on; any other value goes straight to the caller together
                // with the service's own local code and message.
                if (serverCode == 0) {
                    if (getUserIdByAliasRsp != null) {
                        try {
                            LocalLoginProto.UserIdByAliasRsp rsp = LocalLoginProto.UserIdByAliasRsp.parseFrom(getUserIdByAliasRsp);
                            // Saved before the login is tried, so the vid stays mapped to the
                            // typed alias even when the password later proves wrong.
                            // getLastLoginName reads it back by the vid as text, e.g. vid 1688 is
                            // stored under the key "1688".
                            LastLoginModel.INSTANCE.save(rsp.vid + "", alias);
                            // userid arrives as bytes and is decoded with the platform default
                            // charset, which is UTF-8 on Android.
                            String account = new String(rsp.userid);
                            long vid = rsp.vid;
                            WwLog.log(4, TAG, "loginByAlias account:" + account);
                            originalLogin(activity, account, password, vid, callback); //登录
                        } catch (Throwable e) {
                            e.printStackTrace();
                            callback.onLogin(1, 1, 0, LOGIN_BY_ALIAS_PARSE_ERROR, null);
                        }
                    } else {
                        WwLog.log(5, TAG, "getUserIdByAliasRsp is null");
                        // A successful lookup with no body is reported the same way as a parse
                        // failure, so the caller still gets an answer.
                        callback.onLogin(1, 1, 0, LOGIN_BY_ALIAS_PARSE_ERROR, null);
                    }
                } else {
                    callback.onLogin(serverCode, localCode, 0, errorMsg, null);
                }
            }
        });
    }

    /**
     * Points the profile manager at the profile for this vid and the stored corp id, refreshes it
     * and sets the pad-login flag. It then hands off to EnterpriseService.doProfileLogin, passing
     * account in both of its first two string positions. The caller's callback may be null here.
     */
    private static void originalLogin(Activity activity,
                                      final String account,
                                      final String password,
                                      long vid,
                                      final ICommonLoginWithUserInfoCallback callback) {
        // Failures while setting up the profile are only logged; the login below is still
        // attempted on whatever profile is current.
        try {
            WwLoginKeys.LocalLoginInfo lli = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
            // The corp id comes from the stored local login info, not from the alias response. A
            // missing LocalLoginInfo or domainsInfo throws here, which skips the refresh and the
            // pad flag.
            Application.getInstance().GetProfileManager().ChangeProfileByVidAndCorpId(vid, lli.domainsInfo.corpid);
            WwLog.log(4, TAG, "originalLogin start name: " + account + ", corpid:" + lli.domainsInfo.corpid);
            Application.getInstance().GetProfileManager().RefreshCurrentProfile();

            // Self pad login is turned on only on a pad whose pad login type is 1. Every other
            // device or type clears it explicitly, so a value left by an earlier login does not
            // carry over.
            if (WwUtil.isPad() && ConfigFactory.getPadLoginType() == 1) {
                getLoginService().setPadLoginSelf(true);
            } else {
                getLoginService().setPadLoginSelf(false);
            }
        } catch (Exception e) {
            WwLog.w(TAG, "login", e);
        }
        EnterpriseService.doProfileLogin(activity,
                account,
                account,
                password,
                false,
                new ICommonLoginWithUserInfoCallback() {
                    @Override
                    public void onLogin(int serverCode, int localCode, int step, String errMsg, Common.UserInfo userInfo) {
                        // Logs the outcome with the account name, then forwards every value
                        // unchanged.
                        WwLog.i(TAG, "login", "onLogin", "name", account, "serverCode", serverCode, "localCode", localCode, "step", step, "errMsg", errMsg);
                        if (callback != null) {
                            callback.onLogin(serverCode, localCode, step, errMsg, userInfo);
                        }
                    }
                },
                false);
    }

    public static void localLoginWithWxCodeRsa(final boolean isAddAccount,
                                               String wxCode,
                                               String loginData,
                                               String appId,
                                               final IGetUserInfoByWxCodeCallback callback) {
        // Runs on the temporary profile's service and relays all seven result values unchanged;
        // the result is dropped when callback is null.
        getTempLoginService().GetUserInfoByWxCodeRsa(wxCode, loginData, appId, new IGetUserInfoByWxCodeCallback() {
            @Override
            public void onResult(int serverCode, int localCode, String errMsg, int loginType, byte[] loginData, byte[] sign, int guideType) {
                if (callback != null) {
                    callback.onResult(serverCode, localCode, errMsg, loginType, loginData, sign, guideType);
                }
            }
        });
    }

    public static void localLoginBy3rdAppCode(Activity activity,
                                              final String thirdPartyAppCode,
                                              final ICommonLogin3rdAppCallback callback)
    {
        // The callback is looked up through the weak reference first and, when that is cleared,
        // taken from the captured variable. Either way a non-null callback receives the result,
        // and a null one receives nothing; the wrappers below work the same way.
        final WeakReference wfCb = new WeakReference(callback);
        EnterpriseService.loginBy3rdAppCode(activity, thirdPartyAppCode, new ICommonLogin3rdAppCallback() {

            @Override
            public void onLogin(int serverCode, int localCode, int step, String errMsg, WwLoginKeys.LoginKeys loginKeys) {
                if(wfCb.get() != null) {
                    ((ICommonLogin3rdAppCallback)wfCb.get()).onLogin(serverCode, localCode, step, errMsg, loginKeys);
                } else {
                    if (callback != null) {
                        callback.onLogin(serverCode, localCode, step, errMsg, loginKeys);
                    }
                }
            }
        });
    }

    public static void localcheckThirdPartyAppAuth(Activity activity,
                                              final String thirdPartyAppAuthCode,
                                              final ICommonLoginWithUserInfoCallback callback)
    {
        final WeakReference wfCb = new WeakReference(callback);
        // Checks a third-party app auth code through EnterpriseService and relays the result,
        // including the UserInfo, exactly as localLoginBy3rdAppCode does.
        EnterpriseService.checkThirdPartyAppAuth(activity, thirdPartyAppAuthCode, new ICommonLoginWithUserInfoCallback() {
            @Override
            public void onLogin(int serverCode, int localCode, int step, String errMsg, Common.UserInfo userInfo) {
                if(wfCb.get() != null) {
                    ((ICommonLoginWithUserInfoCallback)wfCb.get()).onLogin(serverCode, localCode, step, errMsg, userInfo);
                } else {
                    if (callback != null) {
                        callback.onLogin(serverCode, localCode, step, errMsg, userInfo);
                    }
                }
            }
        });
    }

    /**
     * Alias login that also carries wx info. The alias is resolved on the temporary profile's
     * service, then localLoginWithWxInfoAndPwd switches the profile and logs in. Unlike login(),
     * it does not save the vid-to-alias pair in LastLoginModel.
     */
    public static void localLoginWithWxInfoAndAliasPwd(final Activity activity,
                                                       final String alias,
                                                       final String password,
                                                       final LocalLoginProto.WxInfo wxInfo,
                                                       final ICommonLoginWithUserInfoCallback callback) {
        getTempLoginService().getUserIdByAlias(alias, 0, ConfigFactory.getRSAPublicKey(), new IGetUserIdByAliasCallBack() {
            @Override
            public void onResult(int serverCode, int localCode, String errorMsg, byte[] getUserIdByAliasRsp) {
                WwLog.log(4, TAG, "localLoginWithWxInfoAndAliasPwd account: " + alias + ", server code:" + serverCode + ", local code: " + localCode + ", errMsg:" + errorMsg);
                if (serverCode == 0) {
                    if (getUserIdByAliasRsp != null) {
                        try {
                            LocalLoginProto.UserIdByAliasRsp rsp = LocalLoginProto.UserIdByAliasRsp.parseFrom(getUserIdByAliasRsp);
                            String account = new String(rsp.userid);
                            long vid = rsp.vid;
                            // Anything this next step throws before returning is caught below and
                            // reported as LOGIN_BY_ALIAS_PARSE_ERROR.
                            localLoginWithWxInfoAndPwd(activity, account, password, vid, wxInfo, callback);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            callback.onLogin(1, 1, 0, LOGIN_BY_ALIAS_PARSE_ERROR, null);
                        }
                    } else {
                        // As in login(), a successful lookup with a null body is reported as a
                        // parse error, so the callback is always called.
                        callback.onLogin(1, 1, 0, LOGIN_BY_ALIAS_PARSE_ERROR, null);
                    }
                } else {
                    callback.onLogin(serverCode, localCode, 0, errorMsg, null);
                }
            }
        });
    }

    /**
     * Performs the same profile switch as originalLogin but leaves the pad flag alone.
     * EnterpriseService.getTgtByWxInfoAndPsw then logs in with the password and the wx info
     * together.
     */
    private static void localLoginWithWxInfoAndPwd(final Activity activity,
                                                   final String account,
                                                   final String password,
                                                   final long vid,
                                                   final LocalLoginProto.WxInfo wxInfo,
                                                   final ICommonLoginWithUserInfoCallback callback) {
        // Same weak-then-captured relay as in localLoginBy3rdAppCode.
        final WeakReference wfCb = new WeakReference(callback);
        try {
            WwLoginKeys.LocalLoginInfo lli = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
            Application.getInstance().GetProfileManager().ChangeProfileByVidAndCorpId(vid, lli.domainsInfo.corpid);
            WwLog.log(4, TAG, "localLoginWithWxInfoAndPwd account: " + account + ", corpid:" + lli.domainsInfo.corpid);
            Application.getInstance().GetProfileManager().RefreshCurrentProfile();
        } catch (Exception e) {
            WwLog.w(TAG, "login", e);
        }
        EnterpriseService.getTgtByWxInfoAndPsw(activity,
                account,
                password,
                wxInfo,
                new ICommonLoginWithUserInfoCallback() {
                    @Override
                    public void onLogin(int serverCode, int localCode, int step, String errMsg, Common.UserInfo userInfo) {
                        if(wfCb.get() != null) {
                            ((ICommonLoginWithUserInfoCallback)wfCb.get()).onLogin(serverCode, localCode, step, errMsg, userInfo);
                        } else {
                            if (callback != null) {
                                callback.onLogin(serverCode, localCode, step, errMsg, userInfo);
                            }
                        }
                    }
                });

    }


    /**
     * The login screens hold the login keys in messages of other names but the same wire form
     * (vid, sk1, tgt, thirdToken); they are read as the login data the engine takes.
     */
    public static void loginWithWxLoginData(Activity activity, MessageNano wxLoginData, ICommonLoginWithUserInfoCallback callback) {
        // A source that is null or fails to parse yields null, and the callback then gets codes
        // 1/1, step 0 and no message, with no login attempted.
        LocalLoginProto.WxLoginData data = readAs(new LocalLoginProto.WxLoginData(), wxLoginData);
        if (data == null) {
            callback.onLogin(1, 1, 0, null, null);
            return;
        }
        loginWithWxLoginData(activity, data, callback);
    }

    public static void localLoginWithWxInfoAndAliasPwd(Activity activity, String alias, String password, MessageNano wxInfo, ICommonLoginWithUserInfoCallback callback) {
        // A wxInfo that cannot be read is passed on as null.
        localLoginWithWxInfoAndAliasPwd(activity, alias, password, readAs(new LocalLoginProto.WxInfo(), wxInfo), callback);
    }

    public static void adDomainLogin(String userName, String passWord, MessageNano wxInfo, String urlPrefix, IADDomainLoginCallback callback) {
        // As above, unreadable wx info reaches the service as null.
        adDomainLogin(userName, passWord, readAs(new LocalLoginProto.WxInfo(), wxInfo), urlPrefix, callback);
    }

    /**
     * Copies a message into another of the same wire form; null when there is none or it does not
     * parse.
     */
    private static <T extends MessageNano> T readAs(T target, MessageNano source) {
        if (source == null) {
            return null;
        }
        try {
            // Serialises source and merges the bytes into the fresh target, so a value lands in
            // the target only where the field number and wire type match between the two types.
            return MessageNano.mergeFrom(target, MessageNano.toByteArray(source));
        } catch (InvalidProtocolBufferNanoException e) {
            WwLog.w(TAG, "readAs", e);
            return null;
        }
    }

    /**
     * Switches to the profile named by the login data's vid and the stored corp id, then hands the
     * whole WxLoginData to EnterpriseService. The SMS flow ends here when its reply carries login
     * keys.
     */
    public static void loginWithWxLoginData(final Activity activity,
                                            LocalLoginProto.WxLoginData wxLoginData,
                                            final ICommonLoginWithUserInfoCallback callback) {
        final WeakReference wfCb = new WeakReference(callback);
        try {
            WwLoginKeys.LocalLoginInfo lli = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
            // A null wxLoginData throws inside this try; that is only logged, and the null is
            // still passed to EnterpriseService below.
            Application.getInstance().GetProfileManager().ChangeProfileByVidAndCorpId(wxLoginData.vid, lli.domainsInfo.corpid);
            WwLog.log(4, TAG, "loginWithWxLoginData vid: " + wxLoginData.vid + ", corpid:" + lli.domainsInfo.corpid);
            Application.getInstance().GetProfileManager().RefreshCurrentProfile();
        } catch (Exception e) {
            WwLog.w(TAG, "login", e);
        }
        EnterpriseService.loginWithWxLoginData(activity,
                wxLoginData,
                new ICommonLoginWithUserInfoCallback() {
                    @Override
                    public void onLogin(int serverCode, int localCode, int step, String errMsg, Common.UserInfo userInfo) {
                        if(wfCb.get() != null) {
                            ((ICommonLoginWithUserInfoCallback)wfCb.get()).onLogin(serverCode, localCode, step, errMsg, userInfo);
                        } else {
                            if (callback != null) {
                                callback.onLogin(serverCode, localCode, step, errMsg, userInfo);
                            }
                        }
                    }
                });
    }

    public static void setDefaultLoginName(final String name) {
        String value = StringUtil.toString(name);
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(ConfigKey.CONFIG_KEY_LOGIN_NAME, value);
    }


    /**
     * Account name currently held by AccountHelper; getLastLoginName uses it as its last fallback.
     */
    public static String getLoginName() {
        return AccountHelper.getAccountName();
    }

    /**
     * Tries four sources in order and stops at the first non-empty one. The order is accountName
     * in the stored local login info, then the alias LastLoginModel saved for lastLoginUserId,
     * then LoginModeUtil's record, then the current account name. With no stored info the vid
     * stays -1, so the LastLoginModel lookup uses the key "-1". The result is empty only when all
     * four are.
     */
    public static String getLastLoginName() {
        String name = "";
        WwLoginKeys.LocalLoginInfo localLoginInfo = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
        if (localLoginInfo != null) {
            name = localLoginInfo.accountName;
        }
        long vid = -1;
        if (localLoginInfo != null) {
            vid = localLoginInfo.lastLoginUserId;
        }
        if (TextUtil.isNullOrEmptyWithoutTrim(name)) {
            name = LastLoginModel.INSTANCE.getByKey(vid+"");
        }
        if(TextUtil.isNullOrEmptyWithoutTrim(name)) {
            name = LoginModeUtil.getLastLoginName();
        }
        if(TextUtil.isNullOrEmptyWithoutTrim(name)) {
            name = getLoginName();
        }
        return name;
    }

    /**
     * Empty string when no local login info is stored; otherwise the stored mobile as it is, which
     * may itself be empty.
     */
    public static String getLastLoginMobile() {
        WwLoginKeys.LocalLoginInfo localLoginInfo = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
        if (localLoginInfo != null) {
            return localLoginInfo.mobile;
        }
        return "";
    }

    /**
     * Same rule as getLastLoginMobile, for the stored country code.
     */
    public static String getLastLoginInternationCode() {
        WwLoginKeys.LocalLoginInfo localLoginInfo = Application.getInstance().GetLoginConfigManager().getLocalLoginInfo();
        if (localLoginInfo != null) {
            return localLoginInfo.internationCode;
        }
        return "";
    }

    /**
     * Returns the message of the first rule that fails, or "" when every rule passes; callers
     * treat an empty result as valid. The rules run in order: both entries equal, length within 8
     * to 16 as measured by StringUtil.getLength, no space, no special character, then strength.
     * For example "abc12345" against "abc12346" fails on the mismatch before length or strength
     * are looked at.
     */
    public static String checkPassword(CharSequence password, CharSequence confirm) {
        String strPassword = StringUtil.toString(password);
        String strConfirm = StringUtil.toString(confirm);
        String errorMsg = "";
        // Mismatch is checked first, so a mismatched pair never gets a length or strength message.
        if (!TextUtils.equals(strPassword, strConfirm)) {
            errorMsg = WwUtil.getString(R.string.login_password_different);
        } else {
            int length = StringUtil.getLength(strPassword);
            // Both bounds are inclusive: lengths 8 and 16 pass, 7 and 17 fail. The message is
            // formatted with both bounds, and PASSWORD_MAX_LENGTH (100) plays no part here.
            if (length < PASSWORD_MIN_LENGTH || length > PASSWORD_MAX_LENGTH_HINT) {
                errorMsg = WwUtil.getString(R.string.login_password_length_limit, PASSWORD_MIN_LENGTH, PASSWORD_MAX_LENGTH_HINT);
            } else {
                if (StringUtil.hasSpace(strPassword)) {
                    errorMsg = WwUtil.getString(R.string.login_password_cannot_has_space);
                }
                else if (StringUtil.hasSpecialChar(strPassword)) {
                    errorMsg = WwUtil.getString(R.string.login_password_cannot_has_special_char);
                } else {
                    // The delegate's flag selects the stricter rule set, which also requires
                    // hasInputAvailableChar and uses a message of its own. Otherwise at least one
                    // digit and one letter are enough.
                    boolean rule_244 = WwUtil.IWWUTIL_DELEGATE.getWw244PasswordRules();
                    if(rule_244) {
                        if(!StringUtil.hasNumber(strPassword) || !StringUtil.hasLetter(strPassword) || !StringUtil.hasInputAvailableChar(strPassword)) {
                            errorMsg = WwUtil.getString(R.string.login_password_too_weak_new_rule);
                        }
                    } else {
                        if(!StringUtil.hasNumber(strPassword) || !StringUtil.hasLetter(strPassword)) {
                            errorMsg = WwUtil.getString(R.string.login_password_too_weak);
                        }
                    }
                }
            }
        }
        return errorMsg;
    }

    /**
     * Shows the error with an OK button only when activity is non-null. The return value is the
     * same with or without an activity: true only when checkPassword returned an empty message.
     */
    public static boolean checkPassword(final Activity activity, CharSequence password, CharSequence confirm) {
        String errorMsg = checkPassword(password, confirm);
        if (activity != null && !TextUtils.isEmpty(errorMsg)) {
            DialogUtil.showCommonDialog(activity,
                                        WwUtil.getString(R.string.common_tips),
                                        errorMsg,
                                        WwUtil.getString(R.string.common_ok),
                                        null);
        }
        return TextUtils.isEmpty(errorMsg);
    }

    /**
     * Changes the password on the current profile's service. The result's user bytes and UserInfo
     * bytes are decoded and fed to EnterpriseService.onProfileLogin under LOGIN_PSW, the same way
     * loginGetStChangePassword passes its result on.
     */
    public static void modifyPassword(final Activity activity,
                                      String oldPassword,
                                      String newPassword,
                                      boolean forceChange,
                                      final ICommonLoginWithUserInfoCallback callback) {
        getLoginService().ModifyPassword(StringUtil.toString(oldPassword), StringUtil.toString(newPassword), forceChange, new ILoginCheckTokenCallback() {
            @Override
            public void onLogin(int serverCode, int localCode, int step, byte[] user, byte[] userInfo) {
                Common.UserInfo ui = null;
                // The user bytes, decoded as UTF-8, fill the string slot of onProfileLogin where
                // loginGetStChangePassword passes the service's errMsg.
                String strUser = StringUtil.getStringFromUTF8ByteString(user);
                // A UserInfo that fails to parse, null bytes included, leaves ui null; catching
                // Throwable means onProfileLogin still runs.
                try {
                    ui = Common.UserInfo.parseFrom(userInfo);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                EnterpriseService.onProfileLogin(activity, "", false, callback, serverCode, localCode, step, strUser, "LOGIN_PSW", ui);
            }
        });
    }

    public static void loginGetStChangePassword(final Activity activity,
                                                String account,
                                                String newPassword,
                                                final ICommonLoginWithUserInfoCallback callback) {
        // Runs on the temporary profile's service. Its result goes through onProfileLogin under
        // LOGIN_PSW, with the service's errMsg passed on as it is.
        getTempLoginService().LoginGetStChangePassword(StringUtil.toString(account), StringUtil.toString(newPassword), new ICommonLoginWithUserInfoCallback() {
            @Override
            public void onLogin(int serverCode, int localCode, int step, String errMsg, Common.UserInfo userInfo) {
                EnterpriseService.onProfileLogin(activity, "", false, callback, serverCode, localCode, step, errMsg, "LOGIN_PSW", userInfo);
            }
        });
    }


    /**
     * Nothing is shown when getLoginErrorInfo maps the codes to an empty message, e.g. for
     * serverCode 0 or 150.
     */
    public static void onLoginError(Context context, int serverCode, int localCode, int step, String errMsg) {
        errMsg = getLoginErrorInfo(serverCode, localCode, step, errMsg);
        if (!TextUtils.isEmpty(errMsg)) {
            DialogUtil.showCommonDialog(context,
                                        null,
                                        errMsg,
                                        WwUtil.getString(R.string.common_ok),
                                        null);
        }
    }

    /**
     * Maps codes to text shown to the user. Server codes 3 and 4 give the no-network wording
     * whatever errMsg was, while 0 and 150 give "" so that callers show nothing. Any other code
     * keeps a non-empty errMsg or falls back to the generic failure text. localCode and step are
     * only logged. For example (7, null) gives the generic failure text and (7, "x") gives "x".
     */
    public static String getLoginErrorInfo(int serverCode, int localCode, int step, String errMsg) {
        WwLog.d(TAG, "getLoginErrorInfo", "serverCode", serverCode, "localCode", localCode, "step", step, "errorMsg", errMsg);
        if (serverCode == 3 || serverCode == 4) {
            errMsg = WwUtil.getString(R.string.wording_no_network_text);
        } else if (serverCode == 0) {
            errMsg = "";
        } else if (serverCode == 150) {
            errMsg = "";
        } else if (TextUtils.isEmpty(errMsg)) {
            errMsg = WwUtil.getString(R.string.common_operate_fail);
        }
        return errMsg;
    }

    public static String getIntranetHost()
    {
        // This and the three getters below return HostInfo's value once HostInfo reports one as
        // set, which the shared domain callback does after a successful fetch; until then they
        // return WwUtil's defaults.
        return HostInfo.hasSet()? HostInfo.getIntranetHost() : WwUtil.DEFAULT_INTRANET_HOST;
    }

    public static int getIntranetPort()
    {
        return HostInfo.hasSet()? HostInfo.getIntranetPort() : WwUtil.DEFAULT_INTRANET_PORT;
    }

    public static String getExtranetHost()
    {
        return HostInfo.hasSet()? HostInfo.getExtranetHost() : WwUtil.DEFAULT_EXTRANET_HOST;
    }

    public static int getExtranetPort() {
        return HostInfo.hasSet()? HostInfo.getExtranetPort() : WwUtil.DEFAULT_EXTRANET_PORT;
    }

    public static void UpdateCurrentAgencyName(String agencyName) {
        // Runs on the temporary profile's service.
        getTempLoginService().UpdateCurrentAgencyName(agencyName);
    }

    /**
     * Asks the temporary profile's service for domains using the admin hosts and ports plus the
     * agency name. The shared adapter records the hosts in HostInfo when the result counts as
     * success.
     */
    public static void setDomain(String intranetHost,
                                 final int intranetPort,
                                 String extranetHost,
                                 final int extranetPort,
                                 String agencyName,
                                 final IFetchDomainsCallback callback) {
        final String finalIntranetHost = intranetHost;
        final String finalExtranetHost = extranetHost;
        WwLog.log(4, TAG, "setDomain orgDomain:" + agencyName + ", intranetHost: " + intranetHost + ", intranetPort: " + intranetPort + ", extranetHost: " + extranetHost + ", extranetPort: " + extranetPort);
        getTempLoginService().FetchDomainsByAdminHost(intranetHost, intranetPort, extranetHost, extranetPort, agencyName, getFetchDomainsByAdminHostCallback(finalIntranetHost, intranetPort, finalExtranetHost, extranetPort, callback));
    }

    /**
     * Same fetch without an agency name, on the service chosen by isAddAccount.
     * fetchDomainByAgencyName uses this overload once it has resolved the agency's domains.
     */
    public static void setDomain(boolean isAddAccount,
                                 String intranetHost,
                                 final int intranetPort,
                                 String extranetHost,
                                 final int extranetPort,
                                 final IFetchDomainsCallback callback)
    {
        final String finalIntranetHost = intranetHost;
        final String finalExtranetHost = extranetHost;
        WwLog.log(4, TAG, "setDomain, intranetHost: " + intranetHost + ", intranetPort: " + intranetPort + ", extranetHost: " + extranetHost + ", extranetPort: " + extranetPort);
        getRealLoginService(isAddAccount).FetchDomainsByAdminHost(intranetHost,
                                                                  intranetPort,
                                                                  extranetHost,
                                                                  extranetPort,
                                                                  getFetchDomainsByAdminHostCallback(finalIntranetHost, intranetPort, finalExtranetHost, extranetPort, callback));
    }

    /**
     * Same fetch against the given profile's own service. The profile variant of
     * fetchDomainByAgencyName, and through it refreshDomainByProfile, use it.
     */
    public static void setDomain(Profile profile,
            String intranetHost,
            final int intranetPort,
            String extranetHost,
            final int extranetPort,
            final IFetchDomainsCallback callback)
    {
        final String finalIntranetHost = intranetHost;
        final String finalExtranetHost = extranetHost;
        WwLog.log(4, TAG, "setDomain, intranetHost: " + intranetHost + ", intranetPort: " + intranetPort + ", extranetHost: " + extranetHost + ", extranetPort: " + extranetPort);
        profile.getServiceManager().GetLoginService().FetchDomainsByAdminHost(intranetHost,
                                                                              intranetPort,
                                                                              extranetHost,
                                                                              extranetPort,
                                                                              getFetchDomainsByAdminHostCallback(finalIntranetHost, intranetPort, finalExtranetHost, extranetPort, callback));
    }

    @NotNull
    private static com.tencent.weworklocal.foundation.callback.IFetchDomainsCallback getFetchDomainsByAdminHostCallback(String finalIntranetHost, int intranetPort, String finalExtranetHost, int extranetPort, IFetchDomainsCallback callback) {
        // Adapter shared by all three setDomain overloads: it decides success, stores the hosts,
        // then parses the raw response into DomainsInfo for the caller. The caller still receives
        // the raw serverCode, so each caller decides for itself what counts as success.
        return new com.tencent.weworklocal.foundation.callback.IFetchDomainsCallback() {
            @Override
            public void onResult(int serverCode, int localCode, int step, byte[] fetchDomainsRsp) {

                boolean success = false;
                // Codes 0, 161, 162 and 163 count as success for storing the hosts; every other
                // code, negative ones included, does not.
                switch (serverCode) {
                    case 0:
                    case 161:
                    case 162:
                    case 163:
                        success = true;
                        break;
                }
                WwLog.log(success ? 4 : 5, TAG, "setDomain onResult, serverCode: " + serverCode + ", localCode: " + localCode + ", step: " + step);
                if (success) {
                    // Stored only on success; from then on getIntranetHost and the other getters
                    // return these values instead of WwUtil's defaults.
                    HostInfo.setHostInfo(finalIntranetHost, intranetPort, finalExtranetHost, extranetPort);
                }
                // With no callback the response is neither parsed nor logged.
                if (callback != null) {
                    WwLoginKeys.DomainsInfo domainsInfo = null;
                    try {
                        // A null or malformed response is logged and leaves domainsInfo null; the
                        // callback is still called with the codes.
                        domainsInfo = WwLoginKeys.DomainsInfo.parseFrom(fetchDomainsRsp);
                        WwLog.log(4, TAG, "setDomain domainInfo: " + domainInfoToString(domainsInfo));
                    } catch (Exception e) {
                        WwLog.log(5, TAG, "parse domaininfo failed", e);
                    }
                    callback.onResult(serverCode, localCode, step, domainsInfo);
                }
            }
        };
    }

    /**
     * Re-fetches domains for the stored configuration. Without an agency name, or when login is
     * configured by IP and port, it uses the hosts from the getters above; otherwise it repeats
     * the agency search. In the agency branch callback must be non-null, and it gets totalRet as
     * both serverCode and localCode, with step 0 and null domains.
     */
    public static void refreshDomain(boolean isAddAccount, final IFetchDomainsCallback callback) {
        String agencyName = ConfigFactory.getAgencyName();
        // When WwConfig reports login configured by IP and port, the host branch runs even if an
        // agency name is stored.
        if(StringUtil.isNullOrEmpty(agencyName) || WwConfig.isLoginConfigByIpPort()) {
            String intranetHost = getIntranetHost();
            int intranetPort = getIntranetPort();
            String extranetHost = getExtranetHost();
            int extranetPort = getExtranetPort();

            WwLog.log(4, TAG, "refreshDomain, intranetHost: " + intranetHost + ", intranetPort: " + intranetPort + ", extranetHost: " + extranetHost + ", extranetPort: " + extranetPort);
            // Unlike the setDomain adapter, this callback does not call HostInfo.setHostInfo,
            // since these hosts were read from HostInfo or its defaults in the first place.
            getRealLoginService(isAddAccount).FetchDomainsByAdminHost(intranetHost, intranetPort, extranetHost, extranetPort, new com.tencent.weworklocal.foundation.callback.IFetchDomainsCallback() {
                @Override
                public void onResult(int serverCode, int localCode, int step, byte[] fetchDomainsRsp) {
                    WwLog.log(serverCode == 0 ? 4 : 5, TAG, "refreshDomain onResult, serverCode: " + serverCode + ", localCode: " + localCode + ", step: " + step);
                    if (callback != null) {
                        WwLoginKeys.DomainsInfo domainsInfo = null;
                        try {
                            domainsInfo = WwLoginKeys.DomainsInfo.parseFrom(fetchDomainsRsp);
                            WwLog.log(4, TAG, "refreshDomain domainInfo: " + domainInfoToString(domainsInfo));
                        } catch (Exception e) {
                            WwLog.log(5, TAG, "refreshDomain parse domaininfo failed", e);
                        }
                        callback.onResult(serverCode, localCode, step, domainsInfo);
                    }

                }
            });
        } else {
            fetchDomainByAgencyName(isAddAccount, agencyName, new AgencyCallback() {
                @Override
                public void onCallback(int totalRet, String newMsg) {
                    // totalRet is 0 on success, 1 on a general failure, or
                    // AgencyCallback.ERR_AGENCY_NAME when the search rejects the name.
                    callback.onResult(totalRet, totalRet, 0, null);
                }
            });
        }


    }
    /**
     * Refreshes domains for one profile from what that profile stored: the agency name from its
     * last search response, or else the hosts the user typed. There is no callback. After a result
     * arrives, the native domain info is force-refreshed only when the profile's vid is the
     * current account's, so a refresh of another profile leaves the active one's domain info as it
     * was.
     */
    public static void refreshDomainByProfile(final Profile profile)
    {
        WwLoginKeys.LocalLoginInfo lli = profile.getLocalLoginInfo();
        // The profile must have local login info. agencyname is decoded with the default charset,
        // and a missing search response sends the call down the typed-host branch.
        String agencyName = lli.localSearchRsp != null ? new String(lli.localSearchRsp.agencyname) : "";
        if (StringUtil.isNullOrEmpty(agencyName)) {
            // userInputHostInfo must be non-null in this branch.
            String intranetHost = lli.userInputHostInfo.intranetHost;
            int intranetPort = lli.userInputHostInfo.intranetPort;
            String extranetHost = lli.userInputHostInfo.extranetHost;
            int extranetPort = lli.userInputHostInfo.extranetPort;
            WwLog.log(4, TAG, "refreshDomainByProfile, intranetHost: " + intranetHost + ", intranetPort: " + intranetPort + ", extranetHost: " + extranetHost + ", extranetPort: " + extranetPort);
            profile.getServiceManager().GetLoginService().FetchDomainsByAdminHost(intranetHost, intranetPort, extranetHost, extranetPort, new com.tencent.weworklocal.foundation.callback.IFetchDomainsCallback() {
                @Override
                public void onResult(int serverCode, int localCode, int step, byte[] fetchDomainsRsp) {
                    WwLog.log(serverCode == 0 ? 4 : 5, TAG, "refreshDomainByProfile onResult, serverCode: " + serverCode + ", localCode: " + localCode + ", step: " + step);
                    // The parse only feeds the log; nothing below uses the result.
                    try {
                        WwLoginKeys.DomainsInfo domainsInfo = WwLoginKeys.DomainsInfo.parseFrom(fetchDomainsRsp);
                        WwLog.log(4, TAG, "refreshDomainByProfile domainInfo: " + domainInfoToString(domainsInfo));
                    } catch (Exception e) {
                        WwLog.log(5, TAG, "refreshDomainByProfile parse domaininfo failed", e);
                    }

                    // Runs whether or not the fetch succeeded.
                    if (profile.vid() == AccountHelper.getVid()) {
                        DomainInfo.forceRefreshDomainInfoFromNative();
                    }
                }
            });
        } else {
            fetchDomainByAgencyName(profile, agencyName, new AgencyCallback() {
                @Override
                public void onCallback(int totalRet, String newMsg) {
                    // Runs whatever totalRet was, so a failed agency search still refreshes the
                    // current account's domain info.
                    if (profile.vid() == AccountHelper.getVid()) {
                        DomainInfo.forceRefreshDomainInfoFromNative();
                    }
                }
            });
        }
    }

    public static void fetchDomainsConfirmLogin(boolean isAddAccount, boolean successed)
    {
        getRealLoginService(isAddAccount).FetchDomainsConfirmLogin(successed);
    }

    /**
     * Used only for log lines. A null DomainsInfo yields "", and a missing intranet or extranet
     * part prints its lists and ports as null.
     */
    private static String domainInfoToString(WwLoginKeys.DomainsInfo domainsInfo)
    {
        String result = "";
        if (domainsInfo != null) {
            WwLoginKeys.HttpDomainsInfo intranet = domainsInfo.intranetDomainsInfo;
            WwLoginKeys.HttpDomainsInfo extranet = domainsInfo.extranetDomainsInfo;
            result = "{" +
                "corpid: " + domainsInfo.corpid +
                ", shortHost: " + domainsInfo.shortHost +
                ", shortPort" + domainsInfo.shortPort +
                ", intranetShortHostList: " + (Arrays.toString(intranet == null ? null : intranet.shortHostList)) +
                ", intranetShortPort: " + (intranet == null ? null : intranet.shortPort) +
                ", extranetShortHostList: " + (Arrays.toString(extranet == null ? null : extranet.shortHostList)) +
                ", extranetShortPort: " + (extranet == null ? null : extranet.shortPort) +

                ", longHost: " + domainsInfo.longHost +
                ", longPort: " + domainsInfo.longPort +
                ", intrenetLongHostList: " + (Arrays.toString(intranet == null ? null : intranet.longHostList)) +
                ", intranetLongPort: " + (intranet == null ? null : intranet.longPort) +
                ", extrenetLongHostList: " + (Arrays.toString(extranet == null ? null : extranet.longHostList)) +
                ", extranetLongPort: " + (extranet == null ? null : extranet.longPort) +
                "}";
        }
        return result;
    }

    private static boolean domainInfoEqual(WwLoginKeys.DomainsInfo first, WwLoginKeys.DomainsInfo two) {
        boolean result = false;
        if(first != null && two != null) {
            WwLoginKeys.HttpDomainsInfo intranet = first.intranetDomainsInfo;
            WwLoginKeys.HttpDomainsInfo extranet = first.extranetDomainsInfo;
            WwLoginKeys.HttpDomainsInfo intranetTwo = two.intranetDomainsInfo;
            WwLoginKeys.HttpDomainsInfo extranetTwo = two.extranetDomainsInfo;
            result = first.corpid == two.corpid  &&
                    Arrays.equals(intranet == null ? null : intranet.shortHostList, intranetTwo == null ? null : intranetTwo.shortHostList) &&
                    (intranet == null ? 0 : intranet.shortPort) == (intranetTwo == null ? 0 : intranetTwo.shortPort) &&
                    Arrays.equals(intranet == null ? null : intranet.longHostList, intranetTwo == null ? null : intranetTwo.longHostList) &&
                    (intranet == null ? 0 : intranet.longPort) == (intranetTwo == null ? 0 : intranetTwo.longPort) &&
                    Arrays.equals(extranet == null ? null : extranet.shortHostList, extranetTwo == null ? null : extranetTwo.shortHostList) &&
                    (extranet == null ? 0 : extranet.shortPort) == (extranetTwo == null ? 0 : extranetTwo.shortPort) &&
                    Arrays.equals(extranet == null ? null : extranet.longHostList, extranetTwo == null ? null : extranetTwo.longHostList) &&
                    (extranet == null ? 0 : extranet.longPort) == (extranetTwo == null ? 0 : extranetTwo.longPort);
        }
        return result;
    }

    @Deprecated
    public static void localBeforeLoginSearch(String email, ILocalBeforeLoginSearchCallback callBack) {
        // Seeds the agency-name config with fixed values before the search, the same call both
        // fetchDomainByAgencyName overloads make; the search runs on the temporary profile's
        // service.
        Util.InitAgencyNameConfig("demoorg", "work.demoorg.example", 1443, "work.demoorg.example", 10443);
        getTempLoginService().localBeforeLoginSearch(email, callBack);
    }

    /**
     * Resolves an agency name into domains and then applies them. The search response supplies the
     * agency name, an optional RSA key, and the intranet and extranet domain and port. These are
     * stored in ConfigFactory, and setDomain then fetches domain info for them. totalCallback
     * hears 0 and "" on full success, ERR_AGENCY_NAME when the response's errcode is non-zero, and
     * 1 with a message for every other failure. The search's own serverCode and errMsg are not
     * looked at.
     */
    public static void fetchDomainByAgencyName(boolean isAddAccount, String orgDomain, final AgencyCallback totalCallback) {
        Util.InitAgencyNameConfig("demoorg", "work.demoorg.example", 1443, "work.demoorg.example", 10443);
        getRealLoginService(isAddAccount).localBeforeLoginSearch(orgDomain, new ILocalBeforeLoginSearchCallback() {
            @Override
            public void onResult(int serverCode, int localCode, int step, String errMsg, byte[] localBeforeSearchRsp) {
                try {
                    // A null or unparsable body throws and is caught at the bottom as a generic
                    // failure.
                    WwLoginKeys.LocalSearchRsp rsp = WwLoginKeys.LocalSearchRsp.parseFrom(localBeforeSearchRsp);

                    if (rsp != null) {
                        if (rsp.errcode == 0) {
                            WwLoginKeys.LocalDomin internal = rsp.intranetDomains;
                            WwLoginKeys.LocalDomin external = rsp.extranetDomains;
                            // The agency name and key are stored before the domains are checked,
                            // so they stay stored even when the domains turn out empty or the
                            // later fetch fails.
                            ConfigFactory.setAgencyName(new String(rsp.agencyname));

                            String keyStr = new String(rsp.rsapubkey);
                            // An empty key in the response leaves the stored RSA key as it was.
                            if(!StringUtil.isNullOrEmpty(keyStr)) {
                                ConfigFactory.setRSAPublicKey(keyStr);
                            }

                            // A missing domain becomes "" with port 0. The search counts as failed
                            // only when both domains are empty, so a single intranet or extranet
                            // domain is enough to go on.
                            final String internalDomain = internal == null ? "" : new String(internal.domin);
                            final int internalPort = internal == null ? 0 : internal.port;

                            final String externalDomain = external == null ? "" : new String(external.domin);
                            final int externalPort = external == null ? 0 : external.port;
                            if (StringUtil.isNullOrEmpty(internalDomain) && StringUtil.isNullOrEmpty(externalDomain)) {
                                if (totalCallback != null) {
                                    totalCallback.onCallback(1, WwUtil.getString(R.string.common_set_failed));
                                }
                                return;
                            }

                            // Both domains go to detectAgentDomainCache before the fetch starts.
                            LoginService.detectAgentDomainCache(internalDomain, externalDomain);
                            // Only serverCode 0 counts as success in this callback, while the
                            // setDomain adapter has already stored the hosts in HostInfo for codes
                            // 161 to 163 as well.
                            LocalLoginEngine.setDomain(isAddAccount, internalDomain, internalPort, externalDomain, externalPort, new IFetchDomainsCallback() {
                                @Override
                                public void onResult(int serverCode, int localCode, int step, WwLoginKeys.DomainsInfo domainsInfo) {

                                    String newMsg = "";
                                    if (serverCode == 0) {
                                        // A corp RSA key from WwUtil, when present, replaces the
                                        // key stored from the search response. The login setting
                                        // type is set to 2 before totalCallback hears of success.
                                        if (!StringUtil.isNullOrEmpty(WwUtil.getCorpRsaKey())) {

                                            ConfigFactory.setRSAPublicKey(WwUtil.getCorpRsaKey());
                                        }
                                        ConfigFactory.setLoginSettingType(2);
                                        if (totalCallback != null) {

                                            totalCallback.onCallback(0, newMsg);
                                        }
                                    } else {
                                        // Code 155 gets the network-error wording and every other
                                        // failure the generic set-failed text; both report
                                        // totalRet 1.
                                        if (serverCode == 155) {
                                            newMsg = WwUtil.getString(R.string.login_config_failed_network_error);
                                        } else {
                                            newMsg = WwUtil.getString(R.string.common_set_failed);
                                        }
                                        if (totalCallback != null) {

                                            totalCallback.onCallback(1, newMsg);
                                        }
                                    }
                                }
                            });

                        } else {
                            if (totalCallback != null) {
                                // -555 maps to the agency-error wording; any other errcode passes
                                // the response's own errmsg bytes through as text.
                                if (rsp.errcode == -555) {
                                    totalCallback.onCallback(AgencyCallback.ERR_AGENCY_NAME, WwUtil.getString(R.string.login_config_failed_agency_error));
                                } else {
                                    totalCallback.onCallback(AgencyCallback.ERR_AGENCY_NAME, new String(rsp.errmsg));
                                }
                            }
                        }

                    } else {
                        if (totalCallback != null) {
                            totalCallback.onCallback(1, WwUtil.getString(R.string.common_set_failed));
                        }
                    }


                } catch (Throwable e) {
                    // Reached on parse failures and on anything the steps above throw before
                    // returning, including setDomain's call into the service.
                    e.printStackTrace();
                    if (totalCallback != null) {
                        totalCallback.onCallback(1, WwUtil.getString(R.string.common_set_failed));

                    }
                }

            }
        });
    }

    /**
     * Same steps and result codes as the isAddAccount overload, but the search and the domain
     * fetch run on the given profile's service.
     */
    public static void fetchDomainByAgencyName(final Profile profile, String orgDomain, final AgencyCallback totalCallback) {
        Util.InitAgencyNameConfig("demoorg", "work.demoorg.example", 1443, "work.demoorg.example", 10443);
        profile.getServiceManager().GetLoginService().localBeforeLoginSearch(orgDomain, new ILocalBeforeLoginSearchCallback() {
            @Override
            public void onResult(int serverCode, int localCode, int step, String errMsg, byte[] localBeforeSearchRsp) {
                try {
                    WwLoginKeys.LocalSearchRsp rsp = WwLoginKeys.LocalSearchRsp.parseFrom(localBeforeSearchRsp);

                    if (rsp != null) {
                        if (rsp.errcode == 0) {
                            WwLoginKeys.LocalDomin internal = rsp.intranetDomains;
                            WwLoginKeys.LocalDomin external = rsp.extranetDomains;
                            ConfigFactory.setAgencyName(new String(rsp.agencyname));

                            String keyStr = new String(rsp.rsapubkey);
                            if(!StringUtil.isNullOrEmpty(keyStr)) {
                                ConfigFactory.setRSAPublicKey(keyStr);
                            }

                            final String internalDomain = internal == null ? "" : new String(internal.domin);
                            final int internalPort = internal == null ? 0 : internal.port;

                            final String externalDomain = external == null ? "" : new String(external.domin);
                            final int externalPort = external == null ? 0 : external.port;
                            if (StringUtil.isNullOrEmpty(internalDomain) && StringUtil.isNullOrEmpty(externalDomain)) {
                                if (totalCallback != null) {
                                    totalCallback.onCallback(1, WwUtil.getString(R.string.common_set_failed));
                                }
                                return;
                            }

                            LoginService.detectAgentDomainCache(internalDomain, externalDomain);
                            setDomain(profile, internalDomain, internalPort, externalDomain, externalPort, new IFetchDomainsCallback() {
                                @Override
                                public void onResult(int serverCode, int localCode, int step, WwLoginKeys.DomainsInfo domainsInfo) {

                                    String newMsg = "";
                                    if (serverCode == 0) {
                                        if (!StringUtil.isNullOrEmpty(WwUtil.getCorpRsaKey())) {

                                            ConfigFactory.setRSAPublicKey(WwUtil.getCorpRsaKey());
                                        }
                                        ConfigFactory.setLoginSettingType(2);
                                        if (totalCallback != null) {

                                            totalCallback.onCallback(0, newMsg);
                                        }
                                    } else {
                                        if (serverCode == 155) {
                                            newMsg = WwUtil.getString(R.string.login_config_failed_network_error);
                                        } else {
                                            newMsg = WwUtil.getString(R.string.common_set_failed);
                                        }
                                        if (totalCallback != null) {

                                            totalCallback.onCallback(1, newMsg);
                                        }
                                    }
                                }
                            });

                        } else {
                            if (totalCallback != null) {
                                if (rsp.errcode == -555) {
                                    totalCallback.onCallback(AgencyCallback.ERR_AGENCY_NAME, WwUtil.getString(R.string.login_config_failed_agency_error));
                                } else {
                                    totalCallback.onCallback(AgencyCallback.ERR_AGENCY_NAME, new String(rsp.errmsg));
                                }
                            }
                        }

                    } else {
                        if (totalCallback != null) {
                            totalCallback.onCallback(1, WwUtil.getString(R.string.common_set_failed));
                        }
                    }


                } catch (Throwable e) {
                    e.printStackTrace();
                    if (totalCallback != null) {
                        totalCallback.onCallback(1, WwUtil.getString(R.string.common_set_failed));
                    }
                }

            }
        });
    }

    public static void loginForgetPasswordInfo(String userid, final ILoginForgetPasswordInfoCallback callback) {
        // The forgot-password steps run on the temporary profile's service and hand the caller's
        // callback through as it is, except the RememberAccount variant below.
        getTempLoginService().loginForgetPasswordInfo(userid, callback);
    }




    public static void loginForgetPasswordGetAuthCodeInRememberAccount(int type, String userid, String mobile, String country, String email, String countryName, final ICommonLoginCallback callback) {
        // Same request as loginForgetPasswordGetAuthCode, but on the current profile's service.
        getLoginService().loginForgetPasswordGetAuthCode(type, userid, mobile, country, email, countryName,callback);
    }

    public static void loginForgetPasswordGetAuthCode(int type, String userid, String mobile, String country, String email, String countryName, final ICommonLoginCallback callback) {
        getTempLoginService().loginForgetPasswordGetAuthCode(type, userid, mobile, country, email, countryName,callback);
    }

    public static void loginForgetPasswordVerifyAuthCode(String userid, int type, String dest, String authCode, final ILoginForgetPwdVerifyCodeCallback callback) {
        getTempLoginService().loginForgetPasswordVerifyAuthCode(userid, type, dest, authCode, callback);
    }

    public static void loginForgetPasswordModifyPassword(byte[] session, String uid, String password, String tgt, final IModifyPasswordCallback callback) {
        getTempLoginService().loginForgetPasswordModifyPassword(session, uid, password, tgt, callback);
    }


    public static void adDomainLogin(String userName, String passWord, LocalLoginProto.WxInfo wxInfo, String urlPrefix, final IADDomainLoginCallback callback) {
        // Runs on the temporary profile's service; wxInfo may be null when the MessageNano
        // overload could not read it.
        getTempLoginService().adDomainLogin(userName, passWord, wxInfo, urlPrefix, callback);
    }

    public static void smsLoginGetAuthCode(boolean isAddAccount, String mobile, String countryCode, final ICommonLoginCallback callback) {
        getRealLoginService(isAddAccount).smsLoginGetAuthCode(mobile, countryCode, "", ConfigFactory.getRSAPublicKey(), callback);
    }

    /**
     * Verifies an SMS code and branches on the reply. A positive serverCode is reported as it is.
     * Otherwise, when binded is true, the sid from SidData is returned in UserInfo.gid and no
     * login runs, so the caller acts on the sid itself. When binded is false, the login data
     * inside the returned keys goes to loginWithWxLoginData, which performs the login. Negative
     * server codes take the non-error path, since only values above 0 count as errors there.
     */
    public static void smsLoginVerifyAuthCode(boolean isAddAccount, final Activity activity, String mobile, String countryCode, String authCode, final ICommonLoginWithUserInfoCallback callback) {
        getRealLoginService(isAddAccount).smsLoginVerifyAuthCode(mobile, countryCode, authCode, ConfigFactory.getRSAPublicKey(), new ISmsLoginVerifyCodeCallback() {
            @Override
            public void onResult(int serverCode, int localCode, int step, String errorMessage, boolean binded, byte[] bindeByte, byte[] loginData) {
                // callback may be null only on this path; the branches below call it without a
                // check.
                if (serverCode > 0) {
                    if (callback != null) {
                        callback.onLogin(serverCode, localCode, step, errorMessage, null);
                    }
                } else {
                    if (binded) {
                        LocalLoginProto.SidData sidData = null;
                        try {
                            sidData = LocalLoginProto.SidData.parseFrom(bindeByte);
                            // The fresh UserInfo carries only gid; its other fields keep their
                            // defaults.
                            Common.UserInfo userInfo = new Common.UserInfo();
                            userInfo.gid = sidData.sid;
                            callback.onLogin(serverCode, localCode, step, errorMessage, userInfo);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // A parse failure is reported as serverCode 1 with step 0, keeping
                            // localCode and the service's message.
                            callback.onLogin(1, localCode, 0, errorMessage, null);
                        }
                    } else {
                        if (loginData != null) {
                            try {
                                LocalLoginProto.LoginKeys loginKeys = LocalLoginProto.LoginKeys.parseFrom(loginData);
                                loginWithWxLoginData(activity, loginKeys.loginData, callback);
                            } catch (Throwable e) {
                                e.printStackTrace();
                                callback.onLogin(1, localCode, 0, errorMessage, null);
                            }
                        } else {
                            // A reply that is not bound and has no login data is also reported as
                            // serverCode 1.
                            callback.onLogin(1, localCode, 0, errorMessage, null);
                        }
                    }
                }
            }
        });
    }

    public static void loginSafeVerifyModifyMobile(Common.PhoneItem phoneItem, String verifyCode, final ICommonLoginWithUserInfoCallback callback) {
        // This and the next two verification calls run on the current profile's service and hand
        // the callback through as it is.
        getLoginService().loginSafeVerifyModifyMobile(phoneItem, verifyCode, callback);
    }

    public static void loginSafeVerifyGetVerifyCode(Common.PhoneItem phoneItem, ICommonLoginCallback callback) {
        getLoginService().loginSafeVerifyGetVerifyCode(phoneItem, callback);
    }

    public static void loginSafeVerifyAuthUserIDCode(String userIdCode, final ICommonLoginWithUserInfoCallback callback) {
        getLoginService().loginSafeVerifyAuthUserIDCode(userIdCode, callback);
    }

    public static void setPadLoginSelf(boolean set) {
        // Sets the flag on the temporary profile's service, whereas originalLogin sets it on the
        // current profile's.
        getTempLoginService().setPadLoginSelf(set);
    }

    public static void loginReNewPassword(String userid, String oldPassword, String newPassword, final ICommonResultWithMessageCallback callback) {
        // Runs on the temporary profile's service.
        getTempLoginService().loginReNewPassword(userid, oldPassword, newPassword, callback);
    }


    public static void applyNewDevice(String deviceName, ApplyNewDeviceCallBack callBack) {
        // The device and email calls from here through findUserAccount all go to the current
        // profile's service, with their callbacks handed through as they are.
        getLoginService().applyNewDevice(deviceName, callBack);
    }

    public static void getDeviceList(final ICommonDataListCallback callback) {
        getLoginService().getDeviceList(callback);
    }


    public static void deleteDevice(List<Common.CliInfo> cliIds, ICommonResultCallback callback) {
        getLoginService().deleteDevice(cliIds, callback);
    }


    public static void setDeviceAlias(String alias, Common.CliInfo info, ICommonResultCallback callback) {
        getLoginService().setDeviceAlias(alias, info, callback);
    }

    public static void adminCheckDevice(boolean agree, long userID, long cliId, final ICommonResultWithMessageCallback callback) {
        getLoginService().adminCheckDevice(agree, userID, cliId, callback);
    }


    public static void authBindEmail(String email, String code, final ILocalLoginedBindWxCallback callback) {
        getLoginService().authBindEmail(email, code, callback);
    }

    public static void authCheckDeviceEmail(String email, String code, final ILocalLoginedBindWxCallback callback) {
        getLoginService().authCheckDeviceEmail(email, code, callback);
    }


    public static void sendEmailAuthCode(String email, final ILocalLoginedBindWxCallback callback) {
        getLoginService().sendEmailAuthCode(email, callback);
    }

    public static void authCheckDeviceSendEmailAuthCode(String email, final ILocalLoginedBindWxCallback callback) {
        getLoginService().authCheckDeviceSendEmailAuthCode(email, callback);
    }

    public static void getCheckDeviceState(long userId, int type, final IApplyDeviceListCallback callback) {
        getLoginService().getCheckDeviceState(userId, type, callback);
    }

    public static void findUserAccount(String mail, String mobile, String country, String authcode, final IFindUserAccountCallBack callBack) {
        getLoginService().findUserAccount(mail, mobile, country, authcode, callBack);
    }

    public static void checkNextLoginStatus(final ICommonLoginWithUserInfoCallback callback) {
        // Both overloads use the current profile's service. The second passes isAddAccount on to
        // the service instead of using it to choose a profile.
        getLoginService().checkNextLoginStatus(callback);
    }

    public static void checkNextLoginStatus(boolean isAddAccount, final ICommonLoginWithUserInfoCallback callback) {
        getLoginService().checkNextLoginStatus(isAddAccount, callback);
    }
    /**
     * Sends up to two client logs, and each is recorded as sent only when its report returns 0, so
     * a failed report is sent again on the next call. The install log goes out when the stored
     * install time differs from the first value of WwUtil's install and update times. The update
     * log goes out when a stored version exists and differs from the running one, and carries the
     * old and new versions and the second time value.
     */
    public static void reportInstallAndUpdateClientLog() {
        final long lastInstallTime = com.tencent.wework.setting.utils.SharedPreferenceUtil.getAppInstallTime();
        final long[] installAndUpdateTime = WwUtil.getInstallAndUpdateTime();
        // Index 0 is compared and stored as the install time; index 1 is used only as the update
        // log's timestamp.
        if (lastInstallTime != installAndUpdateTime[0]) { //安装变更时间不同
            // Written before the report and whatever its result, so the update check below sees
            // the running version and sends nothing; a fresh install is therefore not also
            // reported as an upgrade.
            com.tencent.wework.setting.utils.SharedPreferenceUtil.setAppUpdateVersion(Application.getAppVersion());
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(ReportReqKey.REQKEY_TIME_STAMP, installAndUpdateTime[0]);
            Crtxcgi.ClientLog clientLog = buildClientLog(jsonObject.toString(), 0x00010001);
            getLoginService().reportClientLog(clientLog, new ICommonCallback2() {
                @Override
                public void onResult(int ret, int rspCode) {
                    WwLog.log(4, "【安装上报】reportClientLog insatall code: ", ret + "");
                    if (ret == 0) {
                        // On a non-zero ret the stored install time stays as it was, so the next
                        // call reports again.
                        com.tencent.wework.setting.utils.SharedPreferenceUtil.setAppInstallTime(installAndUpdateTime[0]);
                    }
                }
            });
        }

        final String lastUpdateVersion = com.tencent.wework.setting.utils.SharedPreferenceUtil.getAppUpdateVersion();
        // An empty stored version sends nothing, and the version is only compared for an exact
        // text match.
        if (!StringUtil.isNullOrEmpty(lastUpdateVersion) && !lastUpdateVersion.equals(Application.getAppVersion())) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(ReportReqKey.REQKEY_TIME_STAMP, installAndUpdateTime[1]);
            jsonObject.addProperty(ReportReqKey.REQKEY_OLD_VER, lastUpdateVersion);
            jsonObject.addProperty(ReportReqKey.REQKEY_NEW_VER, Application.getAppVersion());
            Crtxcgi.ClientLog clientLog = buildClientLog(jsonObject.toString(), 0x00010002);
            getLoginService().reportClientLog(clientLog, new ICommonCallback2() {
                @Override
                public void onResult(int ret, int rspCode) {
                    WwLog.log(4, "reportClientLog update code: ", ret + "");
                    if (ret == 0) {
                        // Moves the baseline to the running version only after a successful
                        // report.
                        com.tencent.wework.setting.utils.SharedPreferenceUtil.setAppUpdateVersion(Application.getAppVersion());
                    }
                }
            });
        }
    }

    private static Crtxcgi.ClientLog buildClientLog(String data, int type) {
        Crtxcgi.ClientLog cl = new Crtxcgi.ClientLog();
        cl.type = type;
        // The JSON text is encoded with the platform default charset, which is UTF-8 on Android.
        cl.data = data.getBytes();
        return cl;
    }

    /**
     * Limits net-status reports to one per day by comparing today's day of the month with the
     * stored one. The stored value is updated at once, without waiting for any result. Since only
     * the day number is kept, a report on the 5th followed by the next call on the 5th of the
     * following month sends nothing.
     */
    public static void reportNetStatusClientLog() {
        long lastReportDate = com.tencent.wework.setting.utils.SharedPreferenceUtil.getLastReportNetStatusTime();
        int date = Calendar.getInstance().get(Calendar.DATE);
        if(date != lastReportDate) {
            getLoginService().reportNetStatusClientLog();
            com.tencent.wework.setting.utils.SharedPreferenceUtil.setLastReportNetStatusTime(date);
        }
    }
    public static void reportWorkbenchClick(int subType, long appId) {
        JsonObject jsonObject = new JsonObject();
        Crtxcgi.ClientLog clientLog = buildClientLog(jsonObject.toString(), 65543);
        getLoginService().reportClientLog(clientLog, null);
    }

    public static void reportTabAppClick(long appId) {
        JsonObject jsonObject = new JsonObject();
        Crtxcgi.ClientLog clientLog = buildClientLog(jsonObject.toString(), 65544);
        getLoginService().reportClientLog(clientLog, null);
    }

    public static void reportTabClick(final int tabType) {
        JsonObject jsonObject = new JsonObject();
        // tabType itself is the log type. The empty JsonObject serialises to "{}", so the log
        // carries no payload, and a null callback means the result is not observed.
        Crtxcgi.ClientLog clientLog = buildClientLog(jsonObject.toString(), tabType);
        getLoginService().reportClientLog(clientLog, null);
    }

    public static String getLoginPassword() {
        return "";
    }

    public static void setDefaultLoginPassword(String password) {
    }


    /**
     * JSON property names used in the install and update report payloads.
     */
    interface ReportReqKey {
        String REQKEY_TIME_STAMP = "timestamp";
        String REQKEY_OLD_VER = "old_ver";
        String REQKEY_NEW_VER = "new_ver";
    }


    public static final int ACCOUNT_TYPE_PHONE_FORGOTPWD = 1;
    public static final int ACCOUNT_TYPE_EMAIL_FORGOTPWD = 2;

    public static final int ACCOUNT_MAX_LENGTH = 50;

    public static final int APPLY_DEVICE_INFO_MAX_LENGTH = 50;

    /**
     * Separate from PASSWORD_MAX_LENGTH_HINT; checkPassword enforces the hint value 16, not this
     * one.
     */
    public static final int PASSWORD_MAX_LENGTH = 100;
    public static final int PASSWORD_MIN_LENGTH = 8;
    public static final int PASSWORD_MAX_LENGTH_HINT = 16;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000, which fits in an int (maximum 2,147,483,647).
     */
    public static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Reported with codes 1/1 and step 0 by both alias flows when the lookup body is missing or
     * cannot be used.
     */
    public static final String LOGIN_BY_ALIAS_PARSE_ERROR = "loginByAlias parse error";


    public static boolean sForceModifyPassword = false;


    interface ConfigKey {
        /**
         * Key under which setDefaultLoginName writes the name in the single-process common config.
         */
        String CONFIG_KEY_LOGIN_NAME = "config_key_login_name";
    }


    /**
     * totalRet is 0 on success, 1 on a general failure, or ERR_AGENCY_NAME (-1001) when the search
     * response carries a non-zero errcode. newMsg is "" on success and text for the user
     * otherwise.
     */
    public interface AgencyCallback {
        static final int ERR_AGENCY_NAME = -1001;
        void onCallback(int totalRet, String newMsg);
    }

    /**
     * Receives parsed DomainsInfo, which is null when the response could not be parsed and always
     * null in refreshDomain's agency branch.
     */
    public interface IFetchDomainsCallback {
        void onResult(int serverCode, int localCode, int step, WwLoginKeys.DomainsInfo domainInfo);
    }

    public interface GetUserIdByAliasDoCallBack {
        void onResult(int serverCode, String account, String errmsg);
    }

}
