package com.tencent.wework.wedoc.net;

/**
 * The json answer of the doc server reported an error code.
 */
public class DocJsonException extends DocException {
    public DocJsonException(int errCode, String message) {
        super(errCode, message);
    }
}
