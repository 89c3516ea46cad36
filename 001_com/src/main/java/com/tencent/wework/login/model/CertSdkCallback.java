/*
 * Single-method callback that receives the CertResult of a certificate operation.
 */
package com.tencent.wework.login.model;

public interface CertSdkCallback {
    void onResult(CertResult certResult);
}
