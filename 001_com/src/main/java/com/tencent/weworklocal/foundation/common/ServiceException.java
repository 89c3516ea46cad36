package com.tencent.weworklocal.foundation.common;

/**
 * A failed service call: the error code the core answered, with its message.
 */
public class ServiceException extends Exception {
    private final int code;

    public ServiceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
