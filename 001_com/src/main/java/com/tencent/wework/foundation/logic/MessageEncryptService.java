/*
 * Exposes native message-encryption features to Java: the encryption-enabled check, file
 * decryption, the session id for favorites, captcha sending and verification, verify info,
 * verify-page checks and transforming message lists to a target session. Each instance wraps one
 * non-zero native handle, and most wrappers pass that handle as the first argument to a matching
 * native method, then log it. Results arrive either as a return value or through the callback
 * object handed to the native side. Two static switches set global flags without an instance.
 * Protobuf message checks serialize the message to bytes before crossing into native code.
 */
package com.tencent.wework.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CaptchaCallback;
import com.tencent.wework.foundation.callback.CryptMessageVctListCallback;
import com.tencent.wework.foundation.callback.DecryptFileCallback;
import com.tencent.wework.foundation.callback.GetSdkVerifyInfoCallback;
import com.tencent.wework.foundation.callback.SendCaptchaCallback;
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.Message;
import com.tencent.wework.foundation.model.pb.WwRichmessage;

public class MessageEncryptService extends NativeHandleHolder {

    public final static String TAG = "MessageEncryptService";

    protected MessageEncryptService(long nativeHandle) {
        // The handle must be non-zero; every handle-taking native call below reuses this stored
        // value.
        Check.checkTrue(nativeHandle != 0, "");

        mNativeHandle = nativeHandle;
    }

    /**
     * Only zeroes the stored handle; no native release call is made here.
     */
    @Override
    protected void finalize() {
        long handle = mNativeHandle;
        mNativeHandle = 0;
    }

    /**
     * Unlike most wrappers, the native call takes no handle argument.
     */
    public boolean IsEncryptEnable() {
        return nativeIsEncryptEnable();
    }

    public native void nativeDecryptFile(long nativeHandle, byte[] mediaId, String strLocalFileName, byte[] aesKey, byte[] md5, int fileType, final boolean bThumb, DecryptFileCallback cb);

    /**
     * Always passes false as the native bThumb flag; the log line runs only after the native call
     * returns.
     */
    public void DecryptFile(byte[] mediaId, String strLocalFileName, byte[] aesKey, byte[] md5, int fileType, DecryptFileCallback cb) {
        nativeDecryptFile(mNativeHandle, mediaId, strLocalFileName, aesKey, md5, fileType, false, cb);
        Log.d(TAG, "DecryptFile handle: ", mNativeHandle, " filePath: ", strLocalFileName);
    }

    /**
     * Takes no handle, so the result does not depend on which instance is used.
     */
    public native byte[] nativeGetFavSessionId();

    public byte[] GetFavSessionId() {
        return nativeGetFavSessionId();
    }

    // ----------------------------------------第三方秘钥下验证码相关-------------------------------------
    public native void nativeVerifyCaptcha(long nativeHandle, String captcha, CaptchaCallback cb);

    public void VerifyCaptcha(String captcha, CaptchaCallback cb) {
        nativeVerifyCaptcha(mNativeHandle, captcha, cb);
        Log.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY VerifyCaptcha handle: ", mNativeHandle, " captcha: ", captcha);
    }

    public native void nativeGetSdkVerifyInfo(long nativeHandle,GetSdkVerifyInfoCallback cb);

    public void getSdkVerifyInfo(GetSdkVerifyInfoCallback cb) {
        nativeGetSdkVerifyInfo(mNativeHandle, cb);
        Log.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY getSdkVerifyInfo handle: ", mNativeHandle);
    }

    /**
     * inputEmnvelope is passed through as a raw long, and vctborrow as a Java Message array,
     * without any Java-side conversion.
     */
    public native void nativeTransformThirdKeyMessageVctList(long nativeHandle,long inputEmnvelope, Message[] vctborrow, byte[] to_session_id, CryptMessageVctListCallback cb);

    public void transformThirdKeyMessageVctList(long inputEmnvelope, Message[] vctborrow, byte[] to_session_id, CryptMessageVctListCallback cb) {
        nativeTransformThirdKeyMessageVctList(mNativeHandle, inputEmnvelope, vctborrow, to_session_id, cb);
        // Logs the session id together with its length from WwUtil.getLength rather than its
        // decoded content.
        Log.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY nativeTransformThirdKeyMessageVctList handle: ", mNativeHandle, inputEmnvelope,
                " to_session_id: ", to_session_id, WwUtil.getLength(to_session_id) );
    }

    public native void nativeSendCaptcha(long nativeHandle, SendCaptchaCallback cb);

    public void SendCaptcha(SendCaptchaCallback cb) {
        nativeSendCaptcha(mNativeHandle, cb);
        Log.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY SendCaptcha handle: ", mNativeHandle);
    }

    /**
     * Static: sets both local switches in a single native call with no instance handle.
     */
    public static void setEncryptLocalSwitch(boolean enable_encrypt, boolean enable_third_encrypt) {
        nativeSetEncryptLocalSwitch(enable_encrypt, enable_third_encrypt);
    }

    public native boolean nativeShouldShowVerifyPage(long nativeHandle);

    public boolean shouldShowVerifyPage() {
        // The result is held in a local so it can be logged before it is returned.
        boolean showPage = nativeShouldShowVerifyPage(mNativeHandle);
        Log.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY shouldShowVerifyPage ", showPage);
        return showPage;
    }

    public static void setForceThirdEncryptFalied(boolean yes) {
        nativeSetForceThirdEncryptFalied(yes);
    }

    /**
     * Serializes the nano protobuf with MessageNano.toByteArray so the native side receives the
     * wire-format bytes, not a Java object.
     */
    public boolean isFileMessageEncrypt(WwRichmessage.FileMessage fileMessage) {
        return nativeIsFileMessageEncrypt(mNativeHandle, MessageNano.toByteArray(fileMessage));
    }

    public boolean isVideoMessageEncrypt(WwRichmessage.VideoMessage videoMessage) {
        return nativeIsVideoMessageEncrypt(mNativeHandle, MessageNano.toByteArray(videoMessage));
    }

    /**
     * Unlike the file and video checks, the Message object itself crosses to native code without
     * serialization.
     */
    public boolean isNativeMessageEncrypt(Message msg) {
        return nativeIsMessageEncrypt(mNativeHandle, msg);
    }


    /**
     * The static natives and nativeIsEncryptEnable take no handle; the private checks are
     * reachable only through the public wrappers above.
     */
    public native boolean nativeIsEncryptEnable();
    public native static void nativeSetEncryptLocalSwitch(boolean enable_encrypt, boolean enable_third_encrypt);
    public native static void nativeSetForceThirdEncryptFalied(boolean enable);
    private native boolean nativeIsFileMessageEncrypt(long nativeHandle, byte[] pbfileMessageBuffer);
    private native boolean nativeIsVideoMessageEncrypt(long nativeHandle, byte[] pbfileMessageBuffer);
    private native boolean nativeIsMessageEncrypt(long nativeHandle, Message message);
}
