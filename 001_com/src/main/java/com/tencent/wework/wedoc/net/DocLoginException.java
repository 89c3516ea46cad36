package com.tencent.wework.wedoc.net;

/**
 * The doc login failed or ran out; detailCode tells which (5: the session timed out).
 */
public class DocLoginException extends DocException {
    private final int detailCode;

    public DocLoginException(int detailCode) {
        super(DocErrCode.LOGIN_ERROR_CODE, "login error: " + detailCode);
        this.detailCode = detailCode;
    }

    public int getDetailCode() {
        return detailCode;
    }
}
