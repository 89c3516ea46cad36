package com.tencent.wework.setting.views.fingerprint;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

/**
 * Hands out the fingerprint manager of this device.
 */
public class FingerprintFactory {
    private static final String TAG = "FingerprintFactory";

    /**
     * FingerprintManagerCompat reports the hardware as missing below Android 6.
     */
    private static class SystemFingerprintManager extends BaseFingerprintManager {
        private final FingerprintManagerCompat mManager = FingerprintManagerCompat.from(WwUtil.APPLICATION_CONTEXT);

        @Override
        public boolean isHarewareDetected() {
            try {
                return mManager.isHardwareDetected();
            } catch (SecurityException e) {
                WwLog.w(TAG, "isHarewareDetected", e);
                return false;
            }
        }

        @Override
        public boolean isEnrolled() {
            try {
                return mManager.hasEnrolledFingerprints();
            } catch (SecurityException e) {
                WwLog.w(TAG, "isEnrolled", e);
                return false;
            }
        }

        @Override
        public void authenticate(CancellationSignal cancel, final AuthenticationListener listener) {
            mManager.authenticate(null, 0, cancel, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    listener.onSucceeded();
                }

                @Override
                public void onAuthenticationFailed() {
                    listener.onFailed();
                }

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    // 7 and 9 are the system's lockout codes.
                    listener.onError(errString, errMsgId == 7 || errMsgId == 9);
                }
            }, null);
        }
    }

    public static BaseFingerprintManager createInstance() {
        return new SystemFingerprintManager();
    }

    /**
     * The name of the screen lock: with a fingerprint sensor it covers the finger and the gesture.
     */
    public static String getGesturePasswordText() {
        if (createInstance().isHarewareDetected()) {
            return WwUtil.getString(com.veltevio.wxwork.R.string.setting_account_face_gesture_password);
        }
        return WwUtil.getString(com.veltevio.wxwork.R.string.setting_gestures_password);
    }
}
