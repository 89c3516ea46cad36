package com.tencent.smtt.export.external.interfaces;

import android.net.http.SslCertificate;

/**
 * Stand-in for the X5 browser core's SSL error.
 */
public interface SslError {
    SslCertificate getCertificate();

    int getPrimaryError();

    String getUrl();
}
