package com.tencent.wework.wedoc.net;

/**
 * A failed doc request, with the code that tells what failed.
 */
public class DocException extends Exception {
    private final int errCode;

    public DocException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public DocException(int errCode, String message, Throwable cause) {
        super(message, cause);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
