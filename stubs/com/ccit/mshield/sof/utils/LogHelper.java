package com.ccit.mshield.sof.utils;

/**
 * Stand-in for the certificate-safe-box SDK's log helper: keeps the log sink the app installs.
 */
public class LogHelper {
    private static volatile Loggingccit logging;

    public static void setLoggingccit(Loggingccit loggingccit) {
        logging = loggingccit;
    }
}
