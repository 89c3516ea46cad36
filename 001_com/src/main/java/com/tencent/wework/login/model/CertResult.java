/*
 * Value object returned by certificate SDK calls. It carries a result code and message, a
 * certificate list, a single certificate, a code and a free-form map. The shorter constructors
 * chain to the full one and default to code 0, an empty message, an empty list and an empty code.
 */
package com.tencent.wework.login.model;

import java.util.HashMap;

public class CertResult {
    private String resultMsg;
    private int resultCode;
    private String[] certList;
    private String cert;
    private String code;
    
    /**
     * Public map that no constructor sets, so it is null until assigned.
     */
    public HashMap<String, Object> kv;

    public CertResult() {
        this(0);
    }

    public CertResult(int resultCode) {
        this(resultCode, "");
    }

    public CertResult(int resultCode, String resultMsg) {
        this(resultCode, resultMsg, new String[0], "");
    }

    public CertResult(int resultCode, String resultMsg, String[] certs, String code) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.certList = certs;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String[] getCertList() {
        return certList;
    }

    public void setCertList(String[] certList) {
        this.certList = certList;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    @Override
    public String toString() {
        // Prints only the first certificate; a null or empty list prints as empty. Example: new
        // CertResult(0) gives "resultCode: 0, resultMsg: , certList: , code: , cert: null".
        return "resultCode: " + resultCode + ", " +
                "resultMsg: " + resultMsg + ", " +
                "certList: " + (certList != null && certList.length > 0 ? certList[0] : "") + ", " +
                "code: " + code + ", " +
                "cert: " + cert;
    }
}
