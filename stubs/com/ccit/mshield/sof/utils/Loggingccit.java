package com.ccit.mshield.sof.utils;

/**
 * Stand-in for the certificate-safe-box SDK's log sink, which the app implements.
 */
public interface Loggingccit {
    void v(String tag, String message);

    void i(String tag, String message);

    void e(String tag, String message);

    void d(String tag, String message);

    void w(String tag, String message);
}
