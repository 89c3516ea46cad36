package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.callback.ApplyNewDeviceCallBack;
import com.tencent.weworklocal.foundation.callback.IApplyDeviceListCallback;
import com.tencent.weworklocal.foundation.callback.ICommonDataListCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLogin3rdAppCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.IExchangeStCallback;
import com.tencent.weworklocal.foundation.callback.IFetchDomainsCallback;
import com.tencent.weworklocal.foundation.callback.IFindUserAccountCallBack;
import com.tencent.weworklocal.foundation.callback.IGetUserIdByAliasCallBack;
import com.tencent.weworklocal.foundation.callback.IGetUserInfoByWxCodeCallback;
import com.tencent.weworklocal.foundation.callback.ILocalBeforeLoginSearchCallback;
import com.tencent.weworklocal.foundation.callback.ILocalLoginedBindWxCallback;
import com.tencent.weworklocal.foundation.callback.ILoginByQrCodeCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.callback.ILoginCheckTokenCallback;
import com.tencent.weworklocal.foundation.callback.ILoginForgetPasswordInfoCallback;
import com.tencent.weworklocal.foundation.callback.ILoginForgetPwdVerifyCodeCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.callback.IModifyPasswordCallback;
import com.tencent.weworklocal.foundation.callback.ISmsLoginVerifyCodeCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICommonCallback2;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Crtxcgi;
import java.util.List;
import com.tencent.weworklocal.foundation.callback.IADDomainLoginCallback;
import unnamed.LocalLoginProto;

public class LoginService extends NativeHandleHolder {
    private static final String TAG = "LoginService";

    protected LoginService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static LoginService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService();
    }

    public void Logout(ILogoutCallback callback) {
        nativeLogout(mNativeHandle, callback);
    }

    public void Logout(ICommonLoginCallback callback, boolean clear_data) {
        nativeLogout(mNativeHandle, callback, clear_data);
    }

    public void LogoutSaas(boolean is_clean_db, boolean needSendMessage, com.tencent.wework.foundation.callback.ILogoutCallback callback) {
        nativeLogoutSaas(mNativeHandle, is_clean_db, needSendMessage, callback);
    }

    private native void nativeLogout(long nativeHandle, ILogoutCallback callback);

    private native void nativeLogout(long nativeHandle, ICommonLoginCallback callback, boolean clear_data);

    private native void nativeLogoutSaas(long nativeHandle, boolean is_clean_db, boolean needSendMessage, com.tencent.wework.foundation.callback.ILogoutCallback callback);

    public long getCurrentLoginVid() {
        return nativeGetCurrentLoginVid(mNativeHandle);
    }

    public void ExchangeSmartProxySt(IExchangeStCallback callback) {
        nativeExchangeSmartProxySt(mNativeHandle, callback);
    }

    public void LoginByQrCode(String key, int value, ILoginByQrCodeCallback callback) {
        nativeLoginByQrCode(mNativeHandle, key, value, callback);
    }

    public void ExchangeSt(IExchangeStCallback stCallback) {
        nativeExchangeSt(mNativeHandle, stCallback);
    }

    public boolean getPadLoginSelf() {
        return nativeGetPadLoginSelf(mNativeHandle);
    }

    public void getUserIdByAlias(String alias, int value, String rSAPublicKey, IGetUserIdByAliasCallBack callback) {
        nativeGetUserIdByAlias(mNativeHandle, alias, value, rSAPublicKey, callback);
    }

    public void setPadLoginSelf(boolean flag) {
        nativeSetPadLoginSelf(mNativeHandle, flag);
    }

    public void GetUserInfoByWxCodeRsa(String wxCode, String loginData, String appId, IGetUserInfoByWxCodeCallback callback) {
        nativeGetUserInfoByWxCodeRsa(mNativeHandle, wxCode, loginData, appId, callback);
    }

    public void ModifyPassword(String oldPassword, String newPassword, boolean forceChange, ILoginCheckTokenCallback callback) {
        nativeModifyPassword(mNativeHandle, oldPassword, newPassword, forceChange, callback);
    }

    public void LoginGetStChangePassword(String account, String newPassword, ICommonLoginWithUserInfoCallback callback) {
        nativeLoginGetStChangePassword(mNativeHandle, account, newPassword, callback);
    }

    public void UpdateCurrentAgencyName(String agencyName) {
        nativeUpdateCurrentAgencyName(mNativeHandle, agencyName);
    }

    public void FetchDomainsByAdminHost(String intranetHost, int intranetPort, String extranetHost, int extranetPort, String agencyName, IFetchDomainsCallback callback) {
        nativeFetchDomainsByAdminHost(mNativeHandle, intranetHost, intranetPort, extranetHost, extranetPort, agencyName, callback);
    }

    public void FetchDomainsByAdminHost(String intranetHost, int intranetPort, String extranetHost, int extranetPort, IFetchDomainsCallback callback) {
        nativeFetchDomainsByAdminHost(mNativeHandle, intranetHost, intranetPort, extranetHost, extranetPort, callback);
    }

    public void FetchDomainsConfirmLogin(boolean successed) {
        nativeFetchDomainsConfirmLogin(mNativeHandle, successed);
    }

    public void localBeforeLoginSearch(String email, ILocalBeforeLoginSearchCallback callBack) {
        nativeLocalBeforeLoginSearch(mNativeHandle, email, callBack);
    }

    public static native void detectAgentDomainCache(String internalDomain, String externalDomain);

    public void loginForgetPasswordInfo(String userid, ILoginForgetPasswordInfoCallback callback) {
        nativeLoginForgetPasswordInfo(mNativeHandle, userid, callback);
    }

    public void loginForgetPasswordGetAuthCode(int type, String userid, String mobile, String country, String email, String countryName, ICommonLoginCallback callback) {
        nativeLoginForgetPasswordGetAuthCode(mNativeHandle, type, userid, mobile, country, email, countryName, callback);
    }

    public void loginForgetPasswordVerifyAuthCode(String userid, int type, String dest, String authCode, ILoginForgetPwdVerifyCodeCallback callback) {
        nativeLoginForgetPasswordVerifyAuthCode(mNativeHandle, userid, type, dest, authCode, callback);
    }

    public void smsLoginGetAuthCode(String mobile, String countryCode, String str, String rSAPublicKey, ICommonLoginCallback callback) {
        nativeSmsLoginGetAuthCode(mNativeHandle, mobile, countryCode, str, rSAPublicKey, callback);
    }

    public void smsLoginVerifyAuthCode(String mobile, String countryCode, String authCode, String rSAPublicKey, ISmsLoginVerifyCodeCallback callback) {
        nativeSmsLoginVerifyAuthCode(mNativeHandle, mobile, countryCode, authCode, rSAPublicKey, callback);
    }

    public void loginSafeVerifyAuthUserIDCode(String userIdCode, ICommonLoginWithUserInfoCallback callback) {
        nativeLoginSafeVerifyAuthUserIDCode(mNativeHandle, userIdCode, callback);
    }

    public void loginReNewPassword(String userid, String oldPassword, String newPassword, ICommonResultWithMessageCallback callback) {
        nativeLoginReNewPassword(mNativeHandle, userid, oldPassword, newPassword, callback);
    }

    public void applyNewDevice(String deviceName, ApplyNewDeviceCallBack callBack) {
        nativeApplyNewDevice(mNativeHandle, deviceName, callBack);
    }

    public void getDeviceList(ICommonDataListCallback callback) {
        nativeGetDeviceList(mNativeHandle, callback);
    }

    public void adminCheckDevice(boolean agree, long userID, long cliId, ICommonResultWithMessageCallback callback) {
        nativeAdminCheckDevice(mNativeHandle, agree, userID, cliId, callback);
    }

    public void authBindEmail(String email, String code, ILocalLoginedBindWxCallback callback) {
        nativeAuthBindEmail(mNativeHandle, email, code, callback);
    }

    public void authCheckDeviceEmail(String email, String code, ILocalLoginedBindWxCallback callback) {
        nativeAuthCheckDeviceEmail(mNativeHandle, email, code, callback);
    }

    public void sendEmailAuthCode(String email, ILocalLoginedBindWxCallback callback) {
        nativeSendEmailAuthCode(mNativeHandle, email, callback);
    }

    public void authCheckDeviceSendEmailAuthCode(String email, ILocalLoginedBindWxCallback callback) {
        nativeAuthCheckDeviceSendEmailAuthCode(mNativeHandle, email, callback);
    }

    public void getCheckDeviceState(long userId, int type, IApplyDeviceListCallback callback) {
        nativeGetCheckDeviceState(mNativeHandle, userId, type, callback);
    }

    public void findUserAccount(String mail, String mobile, String country, String authcode, IFindUserAccountCallBack callBack) {
        nativeFindUserAccount(mNativeHandle, mail, mobile, country, authcode, callBack);
    }

    public void checkNextLoginStatus(ICommonLoginWithUserInfoCallback callback) {
        nativeCheckNextLoginStatus(mNativeHandle, callback);
    }

    public void checkNextLoginStatus(boolean isAddAccount, ICommonLoginWithUserInfoCallback callback) {
        nativeCheckNextLoginStatus(mNativeHandle, isAddAccount, callback);
    }

    public void reportNetStatusClientLog() {
        nativeReportNetStatusClientLog(mNativeHandle);
    }

    public void Login(String code, String h5Code, ILoginCheckTokenCallback callback) {
        nativeLogin(mNativeHandle, code, h5Code, callback);
    }

    public void CheckToken(String name, String input, ILoginCallback callback) {
        nativeCheckToken(mNativeHandle, name, input, callback);
    }

    public void switchAccountLogin(long newSid, long vid, String code, ILoginCheckTokenCallback callback) {
        nativeSwitchAccountLogin(mNativeHandle, newSid, vid, code, callback);
    }

    public void selectEnterpriseVid(long vid, String code, ILoginCheckTokenCallback callback) {
        nativeSelectEnterpriseVid(mNativeHandle, vid, code, callback);
    }

    public void loginBy3rdAppCode(String code, String rSAPublicKey, ICommonLogin3rdAppCallback callback) {
        nativeLoginBy3rdAppCode(mNativeHandle, code, rSAPublicKey, callback);
    }

    public void checkThirdPartyAppAuth(String code, String rSAPublicKey, ICommonLoginCallback callback) {
        nativeCheckThirdPartyAppAuth(mNativeHandle, code, rSAPublicKey, callback);
    }

    public void localLoginedBindWx(String appId, String code, boolean force, ILocalLoginedBindWxCallback callback) {
        nativeLocalLoginedBindWx(mNativeHandle, appId, code, force, callback);
    }

    public void SidAuthVidPwd(String password, ILoginCheckTokenCallback callback) {
        nativeSidAuthVidPwd(mNativeHandle, password, callback);
    }

    public String testPing() {
        return nativeTestPing(mNativeHandle);
    }

    public String testConnect() {
        return nativeTestConnect(mNativeHandle);
    }

    public String logFileAnalyse() {
        return nativeLogFileAnalyse(mNativeHandle);
    }

    private native long nativeGetCurrentLoginVid(long nativeHandle);

    private native void nativeExchangeSmartProxySt(long nativeHandle, IExchangeStCallback callback);

    private native void nativeLoginByQrCode(long nativeHandle, String key, int value, ILoginByQrCodeCallback callback);

    private native void nativeExchangeSt(long nativeHandle, IExchangeStCallback stCallback);

    private native boolean nativeGetPadLoginSelf(long nativeHandle);

    private native void nativeGetUserIdByAlias(long nativeHandle, String alias, int value, String rSAPublicKey, IGetUserIdByAliasCallBack callback);

    private native void nativeSetPadLoginSelf(long nativeHandle, boolean flag);

    private native void nativeGetUserInfoByWxCodeRsa(long nativeHandle, String wxCode, String loginData, String appId, IGetUserInfoByWxCodeCallback callback);

    private native void nativeModifyPassword(long nativeHandle, String str, String str2, boolean forceChange, ILoginCheckTokenCallback callback);

    private native void nativeLoginGetStChangePassword(long nativeHandle, String str, String str2, ICommonLoginWithUserInfoCallback callback);

    private native void nativeUpdateCurrentAgencyName(long nativeHandle, String agencyName);

    private native void nativeFetchDomainsByAdminHost(long nativeHandle, String intranetHost, int intranetPort, String extranetHost, int extranetPort, String agencyName, IFetchDomainsCallback callback);

    private native void nativeFetchDomainsByAdminHost(long nativeHandle, String intranetHost, int intranetPort, String extranetHost, int extranetPort, IFetchDomainsCallback callback);

    private native void nativeFetchDomainsConfirmLogin(long nativeHandle, boolean successed);

    private native void nativeLocalBeforeLoginSearch(long nativeHandle, String email, ILocalBeforeLoginSearchCallback callBack);

    private native void nativeLoginForgetPasswordInfo(long nativeHandle, String userid, ILoginForgetPasswordInfoCallback callback);

    private native void nativeLoginForgetPasswordGetAuthCode(long nativeHandle, int type, String userid, String mobile, String country, String email, String countryName, ICommonLoginCallback callback);

    private native void nativeLoginForgetPasswordVerifyAuthCode(long nativeHandle, String userid, int type, String dest, String authCode, ILoginForgetPwdVerifyCodeCallback callback);

    private native void nativeSmsLoginGetAuthCode(long nativeHandle, String mobile, String countryCode, String str, String rSAPublicKey, ICommonLoginCallback callback);

    private native void nativeSmsLoginVerifyAuthCode(long nativeHandle, String mobile, String countryCode, String authCode, String rSAPublicKey, ISmsLoginVerifyCodeCallback callback);

    private native void nativeLoginSafeVerifyAuthUserIDCode(long nativeHandle, String userIdCode, ICommonLoginWithUserInfoCallback callback);

    private native void nativeLoginReNewPassword(long nativeHandle, String userid, String oldPassword, String newPassword, ICommonResultWithMessageCallback callback);

    private native void nativeApplyNewDevice(long nativeHandle, String deviceName, ApplyNewDeviceCallBack callBack);

    private native void nativeGetDeviceList(long nativeHandle, ICommonDataListCallback callback);

    private native void nativeAdminCheckDevice(long nativeHandle, boolean agree, long userID, long cliId, ICommonResultWithMessageCallback callback);

    private native void nativeAuthBindEmail(long nativeHandle, String email, String code, ILocalLoginedBindWxCallback callback);

    private native void nativeAuthCheckDeviceEmail(long nativeHandle, String email, String code, ILocalLoginedBindWxCallback callback);

    private native void nativeSendEmailAuthCode(long nativeHandle, String email, ILocalLoginedBindWxCallback callback);

    private native void nativeAuthCheckDeviceSendEmailAuthCode(long nativeHandle, String email, ILocalLoginedBindWxCallback callback);

    private native void nativeGetCheckDeviceState(long nativeHandle, long userId, int type, IApplyDeviceListCallback callback);

    private native void nativeFindUserAccount(long nativeHandle, String mail, String mobile, String country, String authcode, IFindUserAccountCallBack callBack);

    private native void nativeCheckNextLoginStatus(long nativeHandle, ICommonLoginWithUserInfoCallback callback);

    private native void nativeCheckNextLoginStatus(long nativeHandle, boolean isAddAccount, ICommonLoginWithUserInfoCallback callback);

    private native void nativeReportNetStatusClientLog(long nativeHandle);

    private native void nativeLogin(long nativeHandle, String str, String str2, ILoginCheckTokenCallback callback);

    private native void nativeCheckToken(long nativeHandle, String name, String input, ILoginCallback callback);

    private native void nativeSwitchAccountLogin(long nativeHandle, long newSid, long vid, String code, ILoginCheckTokenCallback callback);

    private native void nativeSelectEnterpriseVid(long nativeHandle, long vid, String code, ILoginCheckTokenCallback callback);

    private native void nativeLoginBy3rdAppCode(long nativeHandle, String code, String rSAPublicKey, ICommonLogin3rdAppCallback callback);

    private native void nativeCheckThirdPartyAppAuth(long nativeHandle, String code, String rSAPublicKey, ICommonLoginCallback callback);

    private native void nativeLocalLoginedBindWx(long nativeHandle, String str, String code, boolean z, ILocalLoginedBindWxCallback callback);

    private native void nativeSidAuthVidPwd(long nativeHandle, String password, ILoginCheckTokenCallback callback);

    private native String nativeTestPing(long nativeHandle);

    private native String nativeTestConnect(long nativeHandle);

    private native String nativeLogFileAnalyse(long nativeHandle);

    /**
     * Reads the corp brief info of the login again from the server.
     */
    public void ReGetGetCorpBriefInfo(ILoginCheckTokenCallback callback) {
        nativeReGetGetCorpBriefInfo(mNativeHandle, callback);
    }

    private native void nativeReGetGetCorpBriefInfo(long nativeHandle, ILoginCheckTokenCallback callback);

    public void loginForgetPasswordModifyPassword(byte[] authData, String account, String newPassword, String publicKey, IModifyPasswordCallback callback) {
        nativeLoginForgetPasswordModifyPassword(mNativeHandle, authData, account, newPassword, publicKey, callback);
    }

    private native void nativeLoginForgetPasswordModifyPassword(long nativeHandle, byte[] authData, String account, String newPassword, String publicKey, IModifyPasswordCallback callback);

    public byte[] AuthAesEncrypt(byte[] data, String key) {
        return nativeAuthAesEncrypt(mNativeHandle, data, key);
    }

    public void loginSafeVerifyModifyMobile(Common.PhoneItem phoneItem, String verifyCode, ICommonLoginWithUserInfoCallback callback) {
        nativeLoginSafeVerifyModifyMobile(mNativeHandle, Common.PhoneItem.toByteArray(phoneItem), verifyCode, callback);
    }

    public void loginSafeVerifyGetVerifyCode(Common.PhoneItem phoneItem, ICommonLoginCallback callback) {
        nativeLoginSafeVerifyGetVerifyCode(mNativeHandle, Common.PhoneItem.toByteArray(phoneItem), callback);
    }

    public void deleteDevice(List<Common.CliInfo> cliInfos, ICommonResultCallback callback) {
        byte[][] infos = new byte[cliInfos == null ? 0 : cliInfos.size()][];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = Common.CliInfo.toByteArray(cliInfos.get(i));
        }
        nativeDeleteDevice(mNativeHandle, infos, callback);
    }

    public void setDeviceAlias(String alias, Common.CliInfo info, ICommonResultCallback callback) {
        nativeSetDeviceAlias(mNativeHandle, alias, Common.CliInfo.toByteArray(info), callback);
    }

    public void reportClientLog(Crtxcgi.ClientLog clientLog, ICommonCallback2 callback) {
        nativeReportClientLog(mNativeHandle, Crtxcgi.ClientLog.toByteArray(clientLog), callback);
    }

    private native byte[] nativeAuthAesEncrypt(long nativeHandle, byte[] data, String key);

    private native void nativeLoginSafeVerifyModifyMobile(long nativeHandle, byte[] phoneItem, String verifyCode, ICommonLoginWithUserInfoCallback callback);

    private native void nativeLoginSafeVerifyGetVerifyCode(long nativeHandle, byte[] phoneItem, ICommonLoginCallback callback);

    private native void nativeDeleteDevice(long nativeHandle, byte[][] cliInfos, ICommonResultCallback callback);

    private native void nativeSetDeviceAlias(long nativeHandle, String alias, byte[] info, ICommonResultCallback callback);

    private native void nativeReportClientLog(long nativeHandle, byte[] clientLog, ICommonCallback2 callback);

    public void GetCaptcha(Common.PhoneItem phoneItem, int reqCodeType, ILoginCallback callback) {
        nativeGetCaptcha(mNativeHandle, Common.PhoneItem.toByteArray(phoneItem), reqCodeType, callback);
    }

    public void CheckCaptcha(Common.PhoneItem phoneItem, String captcha, ILoginCallback callback) {
        nativeCheckCaptcha(mNativeHandle, Common.PhoneItem.toByteArray(phoneItem), captcha, callback);
    }

    private native void nativeGetCaptcha(long nativeHandle, byte[] phoneItem, int reqCodeType, ILoginCallback callback);

    private native void nativeCheckCaptcha(long nativeHandle, byte[] phoneItem, String captcha, ILoginCallback callback);

    /**
     * Checks the account's password with the server (e.g. before the gesture password is reset).
     */
    public void CheckAccountPassword(String account, String password, ILoginCheckTokenCallback callback) {
        nativeCheckAccountPassword(mNativeHandle, account, password, callback);
    }

    private native void nativeCheckAccountPassword(long nativeHandle, String account, String password, ILoginCheckTokenCallback callback);

    /**
     * Logs in with the login data of a WeChat login.
     */
    public void LoginWithWxLoginData(LocalLoginProto.WxLoginData loginData, ICommonLoginWithUserInfoCallback callback) {
        nativeLoginWithWxLoginData(mNativeHandle, LocalLoginProto.WxLoginData.toByteArray(loginData), callback);
    }

    /**
     * Gets the login ticket for the account name and password, binding the given WeChat info.
     */
    public void GetTgtByWxInfoAndPsw(String name, String password, LocalLoginProto.WxInfo wxInfo, ICommonLoginWithUserInfoCallback callback) {
        nativeGetTgtByWxInfoAndPsw(mNativeHandle, name, password, wxInfo == null ? null : LocalLoginProto.WxInfo.toByteArray(wxInfo), callback);
    }

    /**
     * Logs in with the account of the corp's AD domain (urlPrefix names the domain's login page);
     * wxInfo, when given, binds the WeChat account.
     */
    public void adDomainLogin(String userName, String password, LocalLoginProto.WxInfo wxInfo, String urlPrefix, IADDomainLoginCallback callback) {
        nativeAdDomainLogin(mNativeHandle, userName, password, wxInfo == null ? null : LocalLoginProto.WxInfo.toByteArray(wxInfo), urlPrefix, callback);
    }

    private native void nativeLoginWithWxLoginData(long nativeHandle, byte[] loginData, ICommonLoginWithUserInfoCallback callback);

    private native void nativeGetTgtByWxInfoAndPsw(long nativeHandle, String name, String password, byte[] wxInfo, ICommonLoginWithUserInfoCallback callback);

    private native void nativeAdDomainLogin(long nativeHandle, String userName, String password, byte[] wxInfo, String urlPrefix, IADDomainLoginCallback callback);
}
