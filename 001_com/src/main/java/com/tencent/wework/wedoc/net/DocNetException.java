package com.tencent.wework.wedoc.net;

/**
 * The doc server could not be reached.
 */
public class DocNetException extends DocException {
    public DocNetException(int errCode, Throwable cause) {
        super(errCode, cause == null ? null : cause.getMessage(), cause);
    }
}
