package com.ccit.mshield.hsof.sdk.impl;

import android.content.Context;

import com.ccit.mshield.hsof.entity.ResultVo;
import com.ccit.mshield.sof.constant.ResultCodeConstant;

/**
 * Stand-in for the certificate-safe-box SDK (a device and sign-in SDK that is not available here).
 * It holds no certificate: listing answers "certificate not found" and every other operation
 * answers that the safe box is not available.
 */
public class SafeBoxWithPinImpl {
    private static final int RESULT_NOT_AVAILABLE = -1;
    private static final String MESSAGE_NOT_AVAILABLE = "certificate safe box not available";

    public SafeBoxWithPinImpl(Context context) {
    }

    public ResultVo initConfig(String host, String corpId, String userId) {
        return notAvailable();
    }

    public ResultVo requestToCreateCert(String phoneNum, String pin) {
        return notAvailable();
    }

    public ResultVo getCertList() {
        return new ResultVo(ResultCodeConstant.SAR_CERT_NOT_FOUNT.getResultCode(), "certificate not found", new String[0], null);
    }

    public ResultVo checkCertExpired(String phoneNum) {
        return notAvailable();
    }

    public ResultVo updateCert(String phoneNum, String pin) {
        return notAvailable();
    }

    public ResultVo authWithCert(String phoneNum, String pin) {
        return notAvailable();
    }

    public ResultVo deleteCert(String phoneNum, String pin) {
        return notAvailable();
    }

    private static ResultVo notAvailable() {
        return new ResultVo(RESULT_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE, new String[0], null);
    }
}
