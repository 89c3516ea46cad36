package com.tencent.wework.wedoc.model;

/**
 * The fields every doc cgi answer carries: appCode 0 means success, errMsg says why not.
 */
public class DocResponseBaseData {
    private int appCode;
    private String errMsg;

    public int getAppCode() {
        return appCode;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
