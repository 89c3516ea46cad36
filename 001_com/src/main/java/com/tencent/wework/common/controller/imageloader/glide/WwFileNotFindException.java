package com.tencent.wework.common.controller.imageloader.glide;

/**
 * A Glide load that failed because the file could not be obtained. The error code (the
 * download's result, or -1 when there was nothing to download) is read back from the load's root
 * causes by ImageLoadState.
 */
public class WwFileNotFindException extends RuntimeException {
    private final int errorCode;

    public WwFileNotFindException(String message) {
        this(-1, message);
    }

    public WwFileNotFindException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
