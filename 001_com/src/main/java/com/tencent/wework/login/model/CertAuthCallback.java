/*
 * Pair of callbacks reporting whether a certificate authentication succeeded or failed.
 */
package com.tencent.wework.login.model;

public interface CertAuthCallback {
    void onCertAuthSuccess();

    void onCertAuthFail();
}
