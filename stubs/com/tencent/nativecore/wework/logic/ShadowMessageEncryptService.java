package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.CaptchaCallback;
import com.tencent.wework.foundation.callback.CryptMessageVctListCallback;
import com.tencent.wework.foundation.callback.DecryptFileCallback;
import com.tencent.wework.foundation.callback.GetSdkVerifyInfoCallback;
import com.tencent.wework.foundation.callback.SendCaptchaCallback;
import com.tencent.wework.foundation.logic.MessageEncryptService;
import com.tencent.wework.foundation.model.Message;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link MessageEncryptService} (the SaaS
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(MessageEncryptService.class)
public class ShadowMessageEncryptService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeDecryptFile(
            long nativeHandle,
            byte[] mediaId,
            String strLocalFileName,
            byte[] aesKey,
            byte[] md5,
            int fileType,
            boolean bThumb,
            DecryptFileCallback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected byte[] nativeGetFavSessionId() {
        return new byte[0];
    }

    @Implementation
    protected void nativeVerifyCaptcha(long nativeHandle, String captcha, CaptchaCallback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeGetSdkVerifyInfo(long nativeHandle, GetSdkVerifyInfoCallback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeTransformThirdKeyMessageVctList(
            long nativeHandle,
            long inputEmnvelope,
            Message[] vctborrow,
            byte[] to_session_id,
            CryptMessageVctListCallback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(NativeCore.ERROR_NO_NETWORK, new Message[0]));
    }

    @Implementation
    protected void nativeSendCaptcha(long nativeHandle, SendCaptchaCallback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(NativeCore.ERROR_NO_NETWORK, false, new byte[0]));
    }

    @Implementation
    protected boolean nativeShouldShowVerifyPage(long nativeHandle) {
        return false;
    }

    @Implementation
    protected boolean nativeIsEncryptEnable() {
        return false;
    }

    @Implementation
    protected static void nativeSetEncryptLocalSwitch(
            boolean enable_encrypt,
            boolean enable_third_encrypt) {
    }

    @Implementation
    protected static void nativeSetForceThirdEncryptFalied(boolean enable) {
    }

    @Implementation
    protected boolean nativeIsFileMessageEncrypt(long nativeHandle, byte[] pbfileMessageBuffer) {
        return false;
    }

    @Implementation
    protected boolean nativeIsVideoMessageEncrypt(long nativeHandle, byte[] pbfileMessageBuffer) {
        return false;
    }

    @Implementation
    protected boolean nativeIsMessageEncrypt(long nativeHandle, Message message) {
        return false;
    }
}
