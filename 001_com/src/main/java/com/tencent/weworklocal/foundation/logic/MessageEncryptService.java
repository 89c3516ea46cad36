/*
 * Wraps a nonzero native handle and forwards each encryption call to a JNI method. The handle is
 * passed wherever the native signature takes one. Encryption-enabled, favorite-session and
 * verify-page queries return their answer directly. File decryption, captcha send and verify, SDK
 * verify info and message-list transformation report through the callback they are given. Instance
 * calls write a debug log after the native call returns. The two static switches run without any
 * instance or handle.
 */
package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.CaptchaCallback;
import com.tencent.weworklocal.foundation.callback.CryptMessageVctListCallback;
import com.tencent.weworklocal.foundation.callback.DecryptFileCallback;
import com.tencent.weworklocal.foundation.callback.GetSdkVerifyInfoCallback;
import com.tencent.weworklocal.foundation.callback.SendCaptchaCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Message;

/**
 * Relies on the mNativeHandle field from NativeHandleHolder; every handle-taking method reads it
 * at call time rather than caching a copy.
 */
public class MessageEncryptService extends NativeHandleHolder {

    public static final String TAG = "MessageEncryptService";

    /**
     * Precondition: the handle must be nonzero, enforced through Check.checkTrue before the field
     * is stored.
     */
    protected MessageEncryptService(long nativeHandle) {
        Check.checkTrue(0 != nativeHandle, "");
        this.mNativeHandle = nativeHandle;
    }
    /**
     * On finalization the stored handle is reset to 0, so any call made after that point would
     * hand 0 to native code.
     */
    @Override
    protected void finalize() {
        final long handle = mNativeHandle;
        mNativeHandle = 0;
    }

    public boolean IsEncryptEnable(){
        boolean ret = nativeIsEncryptEnable();
        WwLog.d(TAG, "IsEncryptEnable ret: ", ret);
        return ret;
    }


    /**
     * Always passes false as the is_file argument; the decrypted result reaches the caller only
     * through the callback, not a return value.
     */
    public void DecryptFile(byte[] cipher, String file_enc_path,
                            byte[] aes_key, byte[] enc_iv, int enc_type,
                            DecryptFileCallback callback){
        nativeDecryptFile(mNativeHandle, cipher, file_enc_path, aes_key, enc_iv, enc_type, false, callback);
        WwLog.d(TAG, "DecryptFile handle: ", Long.valueOf(mNativeHandle), " filePath: ", file_enc_path);
    }

    /**
     * Takes no handle: the native side answers without instance state, returning the session id as
     * raw bytes.
     */
    public byte[] GetFavSessionId(){
        return nativeGetFavSessionId();
    }

    public void VerifyCaptcha(String captcha, CaptchaCallback callback){
        nativeVerifyCaptcha(mNativeHandle, captcha, callback);
        WwLog.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY VerifyCaptcha handle: ", Long.valueOf(mNativeHandle));
    }

    public void getSdkVerifyInfo(GetSdkVerifyInfoCallback callback){
        nativeGetSdkVerifyInfo(mNativeHandle, callback);
        WwLog.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY getSdkVerifyInfo handle: ", Long.valueOf(mNativeHandle));
    }

    /**
     * The log prints the target session id bytes together with their length from WwUtil.getLength.
     */
    public void transformThirdKeyMessageVctList(long uin, Message[] msg_arr, byte[] to_session_id, CryptMessageVctListCallback callback){
        nativeTransformThirdKeyMessageVctList(mNativeHandle, uin, msg_arr, to_session_id, callback);
        WwLog.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY nativeTransformThirdKeyMessageVctList handle: ", Long.valueOf(mNativeHandle), uin, " to_session_id: ", to_session_id, WwUtil.getLength(to_session_id));
    }

    public void SendCaptcha(SendCaptchaCallback callback){
        nativeSendCaptcha(mNativeHandle, callback);
        WwLog.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY SendCaptcha handle: ", Long.valueOf(mNativeHandle));
    }

    /**
     * Static: the switch is set natively without a handle, and is_save is passed through
     * unchanged.
     */
    public static void setEncryptLocalSwitch(boolean val, boolean is_save){
        nativeSetEncryptLocalSwitch(val, is_save);
    }

    /**
     * Returns the native decision and logs it before returning.
     */
    public boolean shouldShowVerifyPage(){
        boolean ret = nativeShouldShowVerifyPage(mNativeHandle);
        WwLog.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY shouldShowVerifyPage ", ret);
        return ret;
    }

    /**
     * Static like setEncryptLocalSwitch: the flag goes to native code with no handle involved.
     */
    public static void setForceThirdEncryptFalied(boolean val){
        nativeSetForceThirdEncryptFalied(val);
    }

    /**
     * msg是否是加密消息
     */
    public boolean isNativeMessageEncrypt(Message msg){
        return nativeIsMessageEncrypt(mNativeHandle, msg);
    }

    private native boolean nativeIsMessageEncrypt(long nativeHandle, Message msg);

    public static native void nativeSetEncryptLocalSwitch(boolean val, boolean is_save);

    public static native void nativeSetForceThirdEncryptFalied(boolean val);

    /**
     * Unlike most of the native methods below, this one and nativeGetFavSessionId take no handle
     * argument.
     */
    public native boolean nativeIsEncryptEnable();

    public native void nativeDecryptFile(long handle, byte[] cipher, String file_enc_path,
                                          byte[] aes_key, byte[] enc_iv, int enc_type, boolean is_file, DecryptFileCallback callback);

    public native byte[] nativeGetFavSessionId();

    public native void nativeVerifyCaptcha(long handle, String captcha, CaptchaCallback callback);

    public native void nativeGetSdkVerifyInfo(long handle, GetSdkVerifyInfoCallback callback);

    public native void nativeTransformThirdKeyMessageVctList(long handle, long uin, Message[] msg_arr, byte[] to_session_id, CryptMessageVctListCallback callback);

    public native void nativeSendCaptcha(long handle, SendCaptchaCallback callback);

    public native boolean nativeShouldShowVerifyPage(long handle);
}
