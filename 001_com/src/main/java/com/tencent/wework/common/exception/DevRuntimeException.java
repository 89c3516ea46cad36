package com.tencent.wework.common.exception;

/** Thrown in debug builds for conditions that release builds only log. */
public class DevRuntimeException extends RuntimeException {
    public DevRuntimeException(String message) {
        super(message);
    }

    public DevRuntimeException(Throwable cause) {
        super(cause);
    }

    public DevRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
