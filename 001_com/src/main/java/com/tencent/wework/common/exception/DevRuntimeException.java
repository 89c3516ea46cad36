package com.tencent.wework.common.exception;

public class DevRuntimeException extends RuntimeException {
    public DevRuntimeException(String message) {
        super(message);
    }
}
