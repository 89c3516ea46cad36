package com.tencent.wework.api.network;

/**
 * The progress of a file download: started, failed with an error code (an HTTP status or 1 for a
 * failure of the connection), or done with the file's path and MD5.
 */
public interface HttpDownloadCallback {
    void onStart();

    void onError(int errorCode);

    void onComplete(String path, String fileMd5);
}
