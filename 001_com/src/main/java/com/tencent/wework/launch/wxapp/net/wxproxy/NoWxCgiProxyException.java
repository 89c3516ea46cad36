package com.tencent.wework.launch.wxapp.net.wxproxy;

public class NoWxCgiProxyException extends RuntimeException {
    public NoWxCgiProxyException(String message) {
        super(message);
    }
}
