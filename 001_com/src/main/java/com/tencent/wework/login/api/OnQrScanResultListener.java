package com.tencent.wework.login.api;

/**
 * This is an abstract class rather than an interface, so it cannot be a lambda and must be
 * subclassed.
 */
public abstract class OnQrScanResultListener {
    /**
     * get the result when scan qr code.
     */
    public abstract void onScanResult(final String result);
}
