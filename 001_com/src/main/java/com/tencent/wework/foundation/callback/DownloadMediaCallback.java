package com.tencent.wework.foundation.callback;

public interface DownloadMediaCallback {
    void onResult(int errorCode, byte[] mediaData);
}
