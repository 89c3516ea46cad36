package com.tencent.wework.wedoc.net;

/**
 * The doc server answered, but not with what was asked for.
 */
public class DocCGIException extends DocException {
    public DocCGIException(int errCode, String message) {
        super(errCode, message);
    }

    public DocCGIException(int errCode, String message, Throwable cause) {
        super(errCode, message, cause);
    }
}
