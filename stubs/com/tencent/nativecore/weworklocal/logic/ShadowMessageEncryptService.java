package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.CaptchaCallback;
import com.tencent.weworklocal.foundation.callback.CryptMessageVctListCallback;
import com.tencent.weworklocal.foundation.callback.DecryptFileCallback;
import com.tencent.weworklocal.foundation.callback.GetSdkVerifyInfoCallback;
import com.tencent.weworklocal.foundation.callback.SendCaptchaCallback;
import com.tencent.weworklocal.foundation.logic.MessageEncryptService;
import com.tencent.weworklocal.foundation.model.Message;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link MessageEncryptService} (the local
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(MessageEncryptService.class)
public class ShadowMessageEncryptService extends ShadowNativeHandleHolder {
    @Implementation
    protected boolean nativeIsMessageEncrypt(long nativeHandle, Message msg) {
        return false;
    }

    @Implementation
    protected static void nativeSetEncryptLocalSwitch(boolean val, boolean is_save) {
    }

    @Implementation
    protected static void nativeSetForceThirdEncryptFalied(boolean val) {
    }

    @Implementation
    protected boolean nativeIsEncryptEnable() {
        return false;
    }

    @Implementation
    protected void nativeDecryptFile(
            long handle,
            byte[] cipher,
            String file_enc_path,
            byte[] aes_key,
            byte[] enc_iv,
            int enc_type,
            boolean is_file,
            DecryptFileCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected byte[] nativeGetFavSessionId() {
        return new byte[0];
    }

    @Implementation
    protected void nativeVerifyCaptcha(long handle, String captcha, CaptchaCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeGetSdkVerifyInfo(long handle, GetSdkVerifyInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeTransformThirdKeyMessageVctList(
            long handle,
            long uin,
            Message[] msg_arr,
            byte[] to_session_id,
            CryptMessageVctListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Message[0]));
    }

    @Implementation
    protected void nativeSendCaptcha(long handle, SendCaptchaCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, false, new byte[0]));
    }

    @Implementation
    protected boolean nativeShouldShowVerifyPage(long handle) {
        return false;
    }
}
