package com.ccit.mshield.sof.constant;

/**
 * Stand-in for the certificate-safe-box SDK's result codes; only the code the app compares with.
 */
public enum ResultCodeConstant {
    SAR_CERT_NOT_FOUNT(0x0B000100);

    private final int resultCode;

    ResultCodeConstant(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
