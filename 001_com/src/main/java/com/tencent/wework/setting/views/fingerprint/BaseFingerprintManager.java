package com.tencent.wework.setting.views.fingerprint;

import androidx.core.os.CancellationSignal;

/**
 * What the screens ask of the fingerprint hardware: whether it is there, whether a finger is
 * enrolled, and one authentication at a time.
 */
public abstract class BaseFingerprintManager {

    public interface AuthenticationListener {
        void onSucceeded();

        /**
         * A finger that does not match; the sensor keeps listening.
         */
        void onFailed();

        /**
         * The sensor stopped listening; lockout is true after too many failed fingers.
         */
        void onError(CharSequence message, boolean lockout);
    }

    public abstract boolean isHarewareDetected();

    public abstract boolean isEnrolled();

    public boolean isAvailable() {
        return isHarewareDetected() && isEnrolled();
    }

    public abstract void authenticate(CancellationSignal cancel, AuthenticationListener listener);
}
