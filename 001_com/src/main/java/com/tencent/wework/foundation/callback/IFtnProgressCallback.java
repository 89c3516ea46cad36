package com.tencent.wework.foundation.callback;

public interface IFtnProgressCallback {
    void onProgress(String fileId, int finished, int total);
}
