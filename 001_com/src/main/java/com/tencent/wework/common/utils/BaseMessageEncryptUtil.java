/*
 * Wraps the current profile's message-encryption service in static calls that first check that a
 * profile exists. When no profile exists, VerifyCaptcha, SendCaptcha and getSdkVerifyInfo log a
 * warning and answer their callback at once with a fixed code: -1 for captcha verification and 1
 * for the other two. They then return without touching the service. IsEncryptEnable and
 * shouldShowVerifyPage return false in that case. Otherwise each call goes to the service, which
 * is looked up fresh from the application's current profile every time.
 */
package com.tencent.wework.common.utils;

import com.tencent.wework.foundation.callback.CaptchaCallback;
import com.tencent.wework.foundation.callback.GetSdkVerifyInfoCallback;
import com.tencent.wework.foundation.callback.SendCaptchaCallback;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.logic.MessageEncryptService;

public class BaseMessageEncryptUtil {

    private static final String TAG = "BaseMessageEncryptUtil";

    /**
     * Walks from the application singleton to the current profile's service manager on every call,
     * so it always reaches whichever profile is current. Callers in this class guard it with a
     * profile-existence check first.
     */
    public static MessageEncryptService getMessageEncryptService() {
        return Application.getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getServiceManager()
                .GetMessageEncryptService();
    }

    public static boolean IsEncryptEnable() {
        if (!AccountUtil.isProfileExist()) {
            return false;
        }
        return getMessageEncryptService().IsEncryptEnable();
    }

    public static void VerifyCaptcha(String verifyCode, CaptchaCallback captchaCallback) {
        if (!AccountUtil.isProfileExist()) {
            Log.w(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY VerifyCaptcha isProfileExist false");
            if (captchaCallback != null) {
                // The callback is still answered on this path, so a caller waiting for a result is
                // not left hanging when no profile exists.
                captchaCallback.onResult(-1);
            }
            return;
        }
        Application.getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getNativeHandle();
        getMessageEncryptService().VerifyCaptcha(verifyCode, captchaCallback);
    }

    public static void SendCaptcha(SendCaptchaCallback callback) {
        if (!AccountUtil.isProfileExist()) {
            Log.w(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY SendCaptcha isProfileExist false");
            if (callback != null) {
                callback.onResult(1, false, null);
            }
            return;
        }
        long handle = Application.getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getNativeHandle();
        getMessageEncryptService().SendCaptcha(callback);
        // Logged only after the request has been handed to the service. This calls
        // IsEncryptEnable, which checks the profile again.
        Log.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY SendCaptcha handle: ", handle, AccountUtil.getCorpId(), IsEncryptEnable());
    }

    public static void getSdkVerifyInfo(GetSdkVerifyInfoCallback callback) {
        if (!AccountUtil.isProfileExist()) {
            Log.w(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY getSdkVerifyInfo isProfileExist false");
            if (callback != null) {
                callback.onResult(1, null);
            }
            return;
        }
        long handle = Application.getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getNativeHandle();
        getMessageEncryptService().getSdkVerifyInfo(callback);
        Log.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY getSdkVerifyInfo handle: ", handle, AccountUtil.getCorpId(), IsEncryptEnable());
    }

    /**
     * Unlike the other methods, the profile check comes from the caller. Passing true skips
     * AccountUtil.isProfileExist and goes straight to the service.
     */
    public static boolean shouldShowVerifyPage(boolean isProfileExist) {
        if (isProfileExist) {
            return getMessageEncryptService().shouldShowVerifyPage();
        }
        Log.w(TAG, "shouldShowVerifyPage isProfileExist false");
        return false;
    }
}
