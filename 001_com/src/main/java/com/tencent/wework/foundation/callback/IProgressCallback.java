package com.tencent.wework.foundation.callback;

public interface IProgressCallback {
    void onProgress(long downloaded, long total);
}
