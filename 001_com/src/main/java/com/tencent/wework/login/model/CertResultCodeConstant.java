package com.tencent.wework.login.model;

/**
 * The result codes of CertResult that the app looks at, whichever certificate SDK produced them.
 * SAR_OK is the success code the SDKs report, which CertResult also defaults to.
 */
public enum CertResultCodeConstant {
    SAR_OK(0),
    SAR_CERT_NOT_FOUNT(0x0A000100);

    private final int resultCode;

    CertResultCodeConstant(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
