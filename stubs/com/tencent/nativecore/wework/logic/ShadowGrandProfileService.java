package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.ICommonLoginCallback;
import com.tencent.wework.foundation.callback.ICommonPbDataCallback;
import com.tencent.wework.foundation.callback.ILoginCallback;
import com.tencent.wework.foundation.callback.ILogoutCallback;
import com.tencent.wework.foundation.logic.GrandProfileService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link GrandProfileService} (the SaaS core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(GrandProfileService.class)
public class ShadowGrandProfileService extends ShadowNativeHandleHolder {
    @Implementation
    protected int nativeGetLoginState() {
        return NativeCore.account().state;
    }

    @Implementation
    protected void nativeLogout(long handle, ILogoutCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogout());
    }

    @Implementation
    protected void nativeLoginGetCaptcha(
            long handle,
            byte[] phoneItem,
            int type,
            ICommonLoginCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0, ""));
    }

    @Implementation
    protected void nativeLoginCheckCaptcha(
            long handle,
            byte[] phoneItem,
            String captcha,
            boolean loginWithOld,
            String hiddenNumber,
            long svrRandom,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeLoginByWxCode(
            long handle,
            String account,
            String wxCode,
            boolean exclusiveLogin,
            String ssoTicket,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeChangeCurrentProfile(long handle, long uid) {
    }

    @Implementation
    protected byte[] nativeGetCorpInfoList(long handle) {
        return new byte[0];
    }

    @Implementation
    protected boolean nativeIsBindWx(long handle) {
        return false;
    }

    @Implementation
    protected void nativeBindWxByCode(
            long handle,
            String account,
            String wxCode,
            ILoginCallback callback) {
        NativeCore.callBack(callback, () -> callback.onLogin(NativeCore.ERROR_NO_NETWORK, 0, 0));
    }

    @Implementation
    protected void nativeFetchAgreedContract(
            long handle,
            String language,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected byte[] nativeGetAgreedContract(long handle) {
        return new byte[0];
    }
}
