package com.tencent.wework.common.views.menu;

public class RequiredParameterException extends RuntimeException {
    public RequiredParameterException(String message) {
        super(message);
    }
}
