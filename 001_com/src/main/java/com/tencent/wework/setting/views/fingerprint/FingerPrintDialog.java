package com.tencent.wework.setting.views.fingerprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.core.os.CancellationSignal;

import com.tencent.wework.common.utils.WwUtil;

/**
 * Asks for a fingerprint while it is shown. The callback hears whether a matching finger came;
 * the dismiss listener hears when the dialog goes, whatever the outcome.
 */
public class FingerPrintDialog extends DialogFragment {

    public interface FingerprintCallback {
        void onAuthenticated();

        void onError();
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * False after the sensor locked out, until a finger matches again.
     */
    private static boolean sRequestNormal = true;

    private FingerprintCallback mFingerprintCallback;
    private DismissListener mDismissListener;
    private String mInitHint;
    private CancellationSignal mCancellationSignal;
    private AlertDialog mDialog;

    public static boolean isRequestNormal() {
        return sRequestNormal;
    }

    public void setFingerPrintCallback(FingerprintCallback callback) {
        mFingerprintCallback = callback;
    }

    public void setDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    public void setFingerPrintInitHint(String hint) {
        mInitHint = hint;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String hint = mInitHint != null ? mInitHint : WwUtil.getString(com.veltevio.wxwork.R.string.verify_finger_print);
        mDialog = new AlertDialog.Builder(getActivity())
                .setMessage(hint)
                .setNegativeButton(com.veltevio.wxwork.R.string.common_cancel, null)
                .create();
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        startListening();
    }

    @Override
    public void onStop() {
        stopListening();
        super.onStop();
    }

    private void startListening() {
        if (mCancellationSignal != null) {
            return;
        }
        mCancellationSignal = new CancellationSignal();
        FingerprintFactory.createInstance().authenticate(mCancellationSignal, new BaseFingerprintManager.AuthenticationListener() {
            @Override
            public void onSucceeded() {
                sRequestNormal = true;
                mCancellationSignal = null;
                if (mFingerprintCallback != null) {
                    mFingerprintCallback.onAuthenticated();
                }
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailed() {
                if (mDialog != null) {
                    mDialog.setMessage(WwUtil.getString(com.veltevio.wxwork.R.string.login_finger_verify_fail_tips));
                }
            }

            @Override
            public void onError(CharSequence message, boolean lockout) {
                // Cancelling the signal also ends here; only a lockout marks the sensor as refused.
                if (mCancellationSignal == null || mCancellationSignal.isCanceled()) {
                    return;
                }
                mCancellationSignal = null;
                if (lockout) {
                    sRequestNormal = false;
                }
                if (mFingerprintCallback != null) {
                    mFingerprintCallback.onError();
                }
                dismissAllowingStateLoss();
            }
        });
    }

    private void stopListening() {
        if (mCancellationSignal != null) {
            CancellationSignal signal = mCancellationSignal;
            mCancellationSignal = null;
            signal.cancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        stopListening();
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }
}
