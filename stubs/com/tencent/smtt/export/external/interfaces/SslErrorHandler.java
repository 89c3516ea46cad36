package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 browser core's answer to an SSL error.
 */
public interface SslErrorHandler {
    void proceed();

    void cancel();
}
