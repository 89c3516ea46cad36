/*
 * Static wrappers that forward captcha, SDK-verify and encryption-status calls to the message
 * encryption service of the current profile. Each method first checks that a profile exists.
 * Without one, the boolean methods return false and the callback methods report a failure code
 * straight to the callback, without reaching the service.
 */
package com.tencent.wework.qydisk.util;

import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.weworklocal.foundation.callback.CaptchaCallback;
import com.tencent.weworklocal.foundation.callback.GetSdkVerifyInfoCallback;
import com.tencent.weworklocal.foundation.callback.SendCaptchaCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MessageEncryptService;

public class BaseMessageEncryptUtil {
    private static final String TAG = "BaseMessageEncryptUtil";


    /**
     * Walks application, profile manager, current profile and service manager on every call, so it
     * assumes a current profile exists; the other methods check for one before calling it.
     */
    public static MessageEncryptService getMessageEncryptService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMessageEncryptService();
    }

    public static boolean IsEncryptEnable() {
        if (!AccountUtil.isProfileExist()) {
            return false;
        }

        return getMessageEncryptService().IsEncryptEnable();
    }

    public static void VerifyCaptcha(String captcha, CaptchaCallback callback) {
        if (!AccountUtil.isProfileExist()) {
            Log.w(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY VerifyCaptcha isProfileExist false");
            // On this path failure is reported as -1, while SendCaptcha and getSdkVerifyInfo
            // report 1.
            if (callback != null) callback.onResult(-1);
            return;
        }

        Application.getInstance().GetProfileManager().GetCurrentProfile().getNativeHandle();

        getMessageEncryptService().VerifyCaptcha(captcha, callback);
    }

    public static void SendCaptcha(SendCaptchaCallback callback) {
        if (!AccountUtil.isProfileExist()) {
            Log.w(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY SendCaptcha isProfileExist false");
            if (callback != null) callback.onResult(1, false, null);
            return;
        }

        // The handle is read only so the debug line below can log it.
        final long handle = Application.getInstance().GetProfileManager().GetCurrentProfile().getNativeHandle();

        getMessageEncryptService().SendCaptcha(callback);
        // IsEncryptEnable repeats the profile check before querying the service.
        Log.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY SendCaptcha handle: ", handle, AccountUtil.getCorpId(), IsEncryptEnable());
    }

    public static void getSdkVerifyInfo(GetSdkVerifyInfoCallback callback) {
        if (!AccountUtil.isProfileExist()) {
            Log.w(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY getSdkVerifyInfo isProfileExist false");
            if (callback != null) callback.onResult(1, null);
            return;
        }
        final long handle = Application.getInstance().GetProfileManager().GetCurrentProfile().getNativeHandle();

        getMessageEncryptService().getSdkVerifyInfo(callback);
        Log.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY getSdkVerifyInfo handle: ", handle, AccountUtil.getCorpId(), IsEncryptEnable());
    }

    /**
     * Takes the profile-existence flag from the caller instead of checking AccountUtil here. When
     * the flag is true, the service is queried directly.
     */
    public static boolean shouldShowVerifyPage(boolean isProfileExist) {
        if (!isProfileExist) {
            Log.w(TAG, "shouldShowVerifyPage isProfileExist false");
            return false;
        }

        return getMessageEncryptService().shouldShowVerifyPage();
    }
}
