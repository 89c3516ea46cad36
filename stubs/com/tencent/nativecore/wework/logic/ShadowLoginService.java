package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.ICommonLoginCallback;
import com.tencent.wework.foundation.callback.ILogoutCallback;
import com.tencent.wework.foundation.logic.LoginService;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link LoginService} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(LoginService.class)
public class ShadowLoginService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeLogin(
            long native_handle_,
            String username,
            String pwd,
            ICommonLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeLoginForLocal(
            long native_handle_,
            String username,
            String pwd,
            boolean useMd5,
            ICommonLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeLoginByQrCode(
            long native_handle_,
            String code,
            int type,
            ICommonLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeLoginByWxCode(
            long native_handle_,
            String code,
            String openid,
            ICommonLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeGetCaptcha(
            long native_handle_,
            byte[] phone,
            int event_id,
            ICommonLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeCheckCaptcha(
            long native_handle_,
            byte[] phone,
            String code,
            ICommonLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeCheckToken(
            long native_handle_,
            String code,
            String state,
            ICommonLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeCheckOutlook(
            long native_handle_,
            String account,
            String markid,
            ICommonLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeLogout(
            long native_handle_,
            boolean uninstall,
            boolean switchCorp,
            ILogoutCallback callback) {
        NativeCore.account().state = NativeCore.STATE_LOGOUT;
        NativeCore.callBack(callback, () -> callback.onLogout());
    }

    @Implementation
    protected byte[] nativeCalcCST(long native_handle_, byte[] loginKeys) {
        return new byte[0];
    }

    @Implementation
    protected void nativeExchangeSt(
            long native_handle_,
            @ClassName("com.tencent.wework.foundation.logic.LoginService$IInnerExchangeStCallback") Object callback) {
        NativeCore.callBack(callback,
                "onResult", NativeCore.ERROR_NO_NETWORK, new byte[0], new byte[0]);
    }

    @Implementation
    protected void nativeRequestLoginKeys(
            long native_handle_,
            boolean refreshuserinfo,
            @ClassName("com.tencent.wework.foundation.logic.LoginService$IInnerExchangeStCallback") Object callback) {
        NativeCore.callBack(callback,
                "onResult", NativeCore.ERROR_NO_NETWORK, new byte[0], new byte[0]);
    }

    @Implementation
    protected void nativeExchangeStWithBizId(
            long native_handle_,
            String bizid,
            @ClassName("com.tencent.wework.foundation.logic.LoginService$IInnerExchangeStCallback") Object callback) {
        NativeCore.callBack(callback,
                "onResult", NativeCore.ERROR_NO_NETWORK, new byte[0], new byte[0]);
    }

    @Implementation
    protected byte[] nativeAuthAesEncrypt(long native_handle_, byte[] plainText, byte[] key) {
        return new byte[0];
    }

    @Implementation
    protected void nativeSetIpadLoginSelf(long native_handle_, boolean is_ipad_login_self) {
    }
}
