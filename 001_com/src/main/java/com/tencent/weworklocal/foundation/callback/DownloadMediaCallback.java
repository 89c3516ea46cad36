package com.tencent.weworklocal.foundation.callback;

public interface DownloadMediaCallback {
    void onResult(int err, byte[] resultBytes);
}
