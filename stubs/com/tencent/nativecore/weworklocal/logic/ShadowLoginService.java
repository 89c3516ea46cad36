package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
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
import com.tencent.weworklocal.foundation.logic.LoginService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link LoginService} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(LoginService.class)
public class ShadowLoginService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeLogout(long nativeHandle, ILogoutCallback callback) {
        NativeCore.account().state = NativeCore.STATE_LOGOUT;
        NativeCore.callBack(callback, () -> callback.onLogout());
    }

    @Implementation
    protected void nativeLogout(
            long nativeHandle,
            ICommonLoginCallback callback,
            boolean clear_data) {
        NativeCore.account().state = NativeCore.STATE_LOGOUT;
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeLogoutSaas(
            long nativeHandle,
            boolean is_clean_db,
            boolean needSendMessage,
            com.tencent.wework.foundation.callback.ILogoutCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogout());
    }

    @Implementation
    protected static void detectAgentDomainCache(String internalDomain, String externalDomain) {
    }

    @Implementation
    protected long nativeGetCurrentLoginVid(long nativeHandle) {
        return NativeCore.account().vid;
    }

    @Implementation
    protected void nativeExchangeSmartProxySt(long nativeHandle, IExchangeStCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, null));
    }

    @Implementation
    protected void nativeLoginByQrCode(
            long nativeHandle,
            String key,
            int value,
            ILoginByQrCodeCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected void nativeExchangeSt(long nativeHandle, IExchangeStCallback stCallback) {
        NativeCore.callBack(stCallback,
                () -> stCallback.onResult(NativeCore.ERROR_NO_NETWORK, null, null));
    }

    @Implementation
    protected boolean nativeGetPadLoginSelf(long nativeHandle) {
        return NativeCore.get(nativeHandle, "PadLoginSelf", false);
    }

    @Implementation
    protected void nativeGetUserIdByAlias(
            long nativeHandle,
            String alias,
            int value,
            String rSAPublicKey,
            IGetUserIdByAliasCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0]));
    }

    @Implementation
    protected void nativeSetPadLoginSelf(long nativeHandle, boolean flag) {
        NativeCore.put(nativeHandle, "PadLoginSelf", flag);
    }

    @Implementation
    protected void nativeGetUserInfoByWxCodeRsa(
            long nativeHandle,
            String wxCode,
            String loginData,
            String appId,
            IGetUserInfoByWxCodeCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", 0, new byte[0], new byte[0], 0));
    }

    @Implementation
    protected void nativeModifyPassword(
            long nativeHandle,
            String str,
            String str2,
            boolean forceChange,
            ILoginCheckTokenCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0], new byte[0]));
    }

    @Implementation
    protected void nativeLoginGetStChangePassword(
            long nativeHandle,
            String str,
            String str2,
            ICommonLoginWithUserInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, "", null));
    }

    @Implementation
    protected void nativeUpdateCurrentAgencyName(long nativeHandle, String agencyName) {
    }

    @Implementation
    protected void nativeFetchDomainsByAdminHost(
            long nativeHandle,
            String intranetHost,
            int intranetPort,
            String extranetHost,
            int extranetPort,
            String agencyName,
            IFetchDomainsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeFetchDomainsByAdminHost(
            long nativeHandle,
            String intranetHost,
            int intranetPort,
            String extranetHost,
            int extranetPort,
            IFetchDomainsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeFetchDomainsConfirmLogin(long nativeHandle, boolean successed) {
    }

    @Implementation
    protected void nativeLocalBeforeLoginSearch(
            long nativeHandle,
            String email,
            ILocalBeforeLoginSearchCallback callBack) {
        NativeCore.callBack(callBack,
                () -> callBack.onResult(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0]));
    }

    @Implementation
    protected void nativeLoginForgetPasswordInfo(
            long nativeHandle,
            String userid,
            ILoginForgetPasswordInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0]));
    }

    @Implementation
    protected void nativeLoginForgetPasswordGetAuthCode(
            long nativeHandle,
            int type,
            String userid,
            String mobile,
            String country,
            String email,
            String countryName,
            ICommonLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeLoginForgetPasswordVerifyAuthCode(
            long nativeHandle,
            String userid,
            int type,
            String dest,
            String authCode,
            ILoginForgetPwdVerifyCodeCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0]));
    }

    @Implementation
    protected void nativeSmsLoginGetAuthCode(
            long nativeHandle,
            String mobile,
            String countryCode,
            String str,
            String rSAPublicKey,
            ICommonLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeSmsLoginVerifyAuthCode(
            long nativeHandle,
            String mobile,
            String countryCode,
            String authCode,
            String rSAPublicKey,
            ISmsLoginVerifyCodeCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, 0, "", false, new byte[0], new byte[0]));
    }

    @Implementation
    protected void nativeLoginSafeVerifyAuthUserIDCode(
            long nativeHandle,
            String userIdCode,
            ICommonLoginWithUserInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, "", null));
    }

    @Implementation
    protected void nativeLoginReNewPassword(
            long nativeHandle,
            String userid,
            String oldPassword,
            String newPassword,
            ICommonResultWithMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeApplyNewDevice(
            long nativeHandle,
            String deviceName,
            ApplyNewDeviceCallBack callBack) {
        NativeCore.callBack(callBack, () -> callBack.onResult(NativeCore.ERROR_NO_NETWORK, "", ""));
    }

    @Implementation
    protected void nativeGetDeviceList(long nativeHandle, ICommonDataListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0][]));
    }

    @Implementation
    protected void nativeAdminCheckDevice(
            long nativeHandle,
            boolean agree,
            long userID,
            long cliId,
            ICommonResultWithMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeAuthBindEmail(
            long nativeHandle,
            String email,
            String code,
            ILocalLoginedBindWxCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0]));
    }

    @Implementation
    protected void nativeAuthCheckDeviceEmail(
            long nativeHandle,
            String email,
            String code,
            ILocalLoginedBindWxCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0]));
    }

    @Implementation
    protected void nativeSendEmailAuthCode(
            long nativeHandle,
            String email,
            ILocalLoginedBindWxCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0]));
    }

    @Implementation
    protected void nativeAuthCheckDeviceSendEmailAuthCode(
            long nativeHandle,
            String email,
            ILocalLoginedBindWxCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetCheckDeviceState(
            long nativeHandle,
            long userId,
            int type,
            IApplyDeviceListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, false, new byte[0][]));
    }

    @Implementation
    protected void nativeFindUserAccount(
            long nativeHandle,
            String mail,
            String mobile,
            String country,
            String authcode,
            IFindUserAccountCallBack callBack) {
        NativeCore.callBack(callBack,
                () -> callBack.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeCheckNextLoginStatus(
            long nativeHandle,
            ICommonLoginWithUserInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, "", null));
    }

    @Implementation
    protected void nativeCheckNextLoginStatus(
            long nativeHandle,
            boolean isAddAccount,
            ICommonLoginWithUserInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, "", null));
    }

    @Implementation
    protected void nativeReportNetStatusClientLog(long nativeHandle) {
    }

    @Implementation
    protected void nativeLogin(
            long nativeHandle,
            String str,
            String str2,
            ILoginCheckTokenCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0], new byte[0]));
    }

    @Implementation
    protected void nativeCheckToken(
            long nativeHandle,
            String name,
            String input,
            ILoginCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0));
    }

    @Implementation
    protected void nativeSwitchAccountLogin(
            long nativeHandle,
            long newSid,
            long vid,
            String code,
            ILoginCheckTokenCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0], new byte[0]));
    }

    @Implementation
    protected void nativeSelectEnterpriseVid(
            long nativeHandle,
            long vid,
            String code,
            ILoginCheckTokenCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0], new byte[0]));
    }

    @Implementation
    protected void nativeLoginBy3rdAppCode(
            long nativeHandle,
            String code,
            String rSAPublicKey,
            ICommonLogin3rdAppCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, "", null));
    }

    @Implementation
    protected void nativeCheckThirdPartyAppAuth(
            long nativeHandle,
            String code,
            String rSAPublicKey,
            ICommonLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeLocalLoginedBindWx(
            long nativeHandle,
            String str,
            String code,
            boolean z,
            ILocalLoginedBindWxCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, 0, "", new byte[0]));
    }

    @Implementation
    protected void nativeSidAuthVidPwd(
            long nativeHandle,
            String password,
            ILoginCheckTokenCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0], new byte[0]));
    }

    @Implementation
    protected String nativeTestPing(long nativeHandle) {
        return "";
    }

    @Implementation
    protected String nativeTestConnect(long nativeHandle) {
        return "";
    }

    @Implementation
    protected String nativeLogFileAnalyse(long nativeHandle) {
        return "";
    }

    @Implementation
    protected void nativeReGetGetCorpBriefInfo(
            long nativeHandle,
            ILoginCheckTokenCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0], new byte[0]));
    }

    @Implementation
    protected void nativeLoginForgetPasswordModifyPassword(
            long nativeHandle,
            byte[] authData,
            String account,
            String newPassword,
            String publicKey,
            IModifyPasswordCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected byte[] nativeAuthAesEncrypt(long nativeHandle, byte[] data, String key) {
        return new byte[0];
    }

    @Implementation
    protected void nativeLoginSafeVerifyModifyMobile(
            long nativeHandle,
            byte[] phoneItem,
            String verifyCode,
            ICommonLoginWithUserInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, "", null));
    }

    @Implementation
    protected void nativeLoginSafeVerifyGetVerifyCode(
            long nativeHandle,
            byte[] phoneItem,
            ICommonLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeDeleteDevice(
            long nativeHandle,
            byte[][] cliInfos,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeSetDeviceAlias(
            long nativeHandle,
            String alias,
            byte[] info,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeReportClientLog(
            long nativeHandle,
            byte[] clientLog,
            ICommonCallback2 callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected void nativeGetCaptcha(
            long nativeHandle,
            byte[] phoneItem,
            int reqCodeType,
            ILoginCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0));
    }

    @Implementation
    protected void nativeCheckCaptcha(
            long nativeHandle,
            byte[] phoneItem,
            String captcha,
            ILoginCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0));
    }

    @Implementation
    protected void nativeCheckAccountPassword(
            long nativeHandle,
            String account,
            String password,
            ILoginCheckTokenCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0], new byte[0]));
    }

    @Implementation
    protected void nativeLoginWithWxLoginData(
            long nativeHandle,
            byte[] loginData,
            ICommonLoginWithUserInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, "", null));
    }

    @Implementation
    protected void nativeGetTgtByWxInfoAndPsw(
            long nativeHandle,
            String name,
            String password,
            byte[] wxInfo,
            ICommonLoginWithUserInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, "", null));
    }

    @Implementation
    protected void nativeAdDomainLogin(
            long nativeHandle,
            String userName,
            String password,
            byte[] wxInfo,
            String urlPrefix,
            IADDomainLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0], new byte[0]));
    }
}
