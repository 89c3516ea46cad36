package com.tencent.wwl.jsfunnext.reverse.api;

import android.app.Activity;

/**
 * What the third-party certificate JS extension functions ask of the app: the device and the
 * signed-in user, and a gesture-password check before a certificate task (requestCert,
 * deleteSign, upgradeCert, certSign) runs.
 */
public interface IJsExtFuncThirdCAReverseApi {
    String getDeviceId();

    /**
     * The task id of the certificate API, 0 for an unknown one.
     */
    int getTaskId(String jsApi);

    /**
     * Asks the user for the gesture password; the outcome is reported to callback through
     * handleCertGestureVerifySuccess / handleCertGestureVerifyFail.
     */
    void verifyGesture(Activity context, int taskId, ExtFuncThirdCAReverseCallback callback);

    String getCorpId();

    String getRemoteId();

    void handleCertGestureVerifySuccess();

    void handleCertGestureVerifyFail();
}
