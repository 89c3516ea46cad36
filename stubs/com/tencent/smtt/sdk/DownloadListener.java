package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 browser core's download listener; it is android.webkit's.
 */
public interface DownloadListener extends android.webkit.DownloadListener {
    @Override
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
