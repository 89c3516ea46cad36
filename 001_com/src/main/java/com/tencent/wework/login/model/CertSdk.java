/*
 * Synchronous contract for certificate SDK operations: configure, create, read, list, check
 * expiry, update, authenticate, delete and sign. Each operation returns a CertResult.
 */
package com.tencent.wework.login.model;

import android.content.Context;

import com.tencent.wework.common.web.CertModel;

public interface CertSdk {
    int NPC = 0;

    CertResult initConfig(String secret, String appId, String endPoint, Context context);

    CertResult requestToCreateCert(String account, String pin, CertModel certModel, Context context);

    CertResult getLocalCert(Context context);

    CertResult getCertList(Context context);

    CertResult checkCertExpired(String cert);

    CertResult updateCert(String account, String pin, CertModel certModel, Context context);

    CertResult authWithCert(String code, String cert);

    CertResult deleteCert(String account, String pin, Context context);

    CertResult certSign(String account, String data, String pin, Context context);
}
