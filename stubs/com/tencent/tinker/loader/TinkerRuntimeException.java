package com.tencent.tinker.loader;

/**
 * Stand-in for the hot-patch loader's runtime exception.
 */
public class TinkerRuntimeException extends RuntimeException {

    public TinkerRuntimeException(String message) {
        super(message);
    }

    public TinkerRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
