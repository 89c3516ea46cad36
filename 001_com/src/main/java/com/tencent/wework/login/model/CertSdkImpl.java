/*
 * Implements CertSdk without doing any certificate work. Every method returns a fresh default
 * CertResult (code 0, empty message, empty list, empty code), except certSign, which returns null.
 */
package com.tencent.wework.login.model;

import android.content.Context;

import com.tencent.wework.common.web.CertModel;

public class CertSdkImpl implements CertSdk {
    /**
     * The context is accepted but not stored.
     */
    public CertSdkImpl(Context context) {
    }

    @Override
    public CertResult initConfig(String secret, String appId, String endPoint, Context context) {
        // A new object is built on each call, so a caller can modify its result without affecting
        // later calls.
        return new CertResult();
    }

    @Override
    public CertResult requestToCreateCert(String account, String pin, CertModel certModel, Context context) {
        return new CertResult();
    }

    @Override
    public CertResult getLocalCert(Context context) {
        return new CertResult();
    }

    @Override
    public CertResult getCertList(Context context) {
        return new CertResult();
    }

    @Override
    public CertResult checkCertExpired(String cert) {
        return new CertResult();
    }

    @Override
    public CertResult updateCert(String account, String pin, CertModel certModel, Context context) {
        return new CertResult();
    }

    @Override
    public CertResult authWithCert(String code, String cert) {
        return new CertResult();
    }

    @Override
    public CertResult deleteCert(String account, String pin, Context context) {
        return new CertResult() ;
    }

    @Override
    public CertResult certSign(String cert, String data, String pin, Context context) {
        // Returns null, unlike every other method of this class, so callers of certSign need a
        // null check.
        return null;
    }
}
