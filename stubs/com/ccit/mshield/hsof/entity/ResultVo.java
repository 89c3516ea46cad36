package com.ccit.mshield.hsof.entity;

/**
 * Stand-in for the certificate-safe-box SDK's result value: a result code and message, the
 * certificates found and a code string.
 */
public class ResultVo {
    private final int resultCode;
    private final String resultMsg;
    private final String[] certList;
    private final String code;

    public ResultVo(int resultCode, String resultMsg, String[] certList, String code) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.certList = certList;
        this.code = code;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String[] getCertList() {
        return certList;
    }

    public String getCode() {
        return code;
    }
}
