/*
 * Wraps the manager's face-recognition preparation in a jdeferred promise. preapre registers as a
 * manager callback, sets state 4096 and starts face recognition, and later state callbacks settle
 * the promise. State 8192 moves on to prepareFaceRecognition and 16384 resolves. States 12288 and
 * 20480 reject, after an error dialog when the activity is still alive and the bundle asks for
 * confirmation, and cancel drops the deferred so later callbacks settle nothing.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.weworklocal.foundation.logic.IDVerifyServiceDispatcher;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class IdentityRecognitionRecordPreparePresenter implements IdentityRecognitionManager.IIdentityRecognition {
    private Deferred<Void, Void, Void> deferred;//promise
    private Activity activity;
    private IdentityRecognitionManager mIdentityRecognitionManager = null;

    public IdentityRecognitionRecordPreparePresenter(IDVerifyServiceDispatcher.IDVerifyType type) {
        mIdentityRecognitionManager = IdentityRecognitionManager.getInstance();
        mIdentityRecognitionManager.setIdVerifyType(type);
    }

    @Override
    public void onIdentityRecognitionStateChanged(final int errorCode) {
        if (mIdentityRecognitionManager.isState(8192)) {
            mIdentityRecognitionManager.prepareFaceRecognition();
        } else if (mIdentityRecognitionManager.isState(12288) ||
                mIdentityRecognitionManager.isState(20480)) {
            // The dialog path delays the rejection until the user taps; it is skipped when the
            // activity is null or finishing, and the promise is then rejected at once.
            if (activity != null && !activity.isFinishing() && mIdentityRecognitionManager.getIdentityRecognitionBundle().confirmFinish) {
                IdentityRecognitionManager.showErrorDlg(activity,
                        IdentityRecognitionManager.errorCodeToString(errorCode, true),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onFail();
                            }
                        });
            } else {
                onFail();
            }
        } else if (mIdentityRecognitionManager.isState(16384)) {
            onDown();
        }
    }

    public void cancel() {
        deferred = null;
    }

    public Promise<Void, Void, Void> preapre(Activity activity) {
        // A second call while the first is still pending returns the same promise instead of
        // restarting recognition; a settled or cancelled one is replaced.
        if (deferred != null && deferred.isPending()) {
            return deferred.promise();
        }

        deferred = new DeferredObject<>();
        this.activity = activity;
        mIdentityRecognitionManager.addCallback(this);
        mIdentityRecognitionManager.addState(4096, 0);

        // step.1 发起人脸识别
        mIdentityRecognitionManager.startFaceRecognition();
        return deferred.promise();
    }


    /**
     * jdeferred throws when an already settled object is settled again, so errors are swallowed
     * here; after cancel the deferred is null and nothing happens.
     */
    private void onFail() {
        try {
            if (deferred != null) {
                deferred.reject(null);
            }
        } catch (Exception e) {

        }
    }

    private void onDown() {
        try {
            if (deferred != null) {
                deferred.resolve(null);
            }
        } catch (Exception e) {

        }
    }
}
