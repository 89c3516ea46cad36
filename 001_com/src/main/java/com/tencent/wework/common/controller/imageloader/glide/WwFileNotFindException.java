package com.tencent.wework.common.controller.imageloader.glide;

public class WwFileNotFindException extends RuntimeException {
    public WwFileNotFindException(String message) {
        super(message);
    }
}
