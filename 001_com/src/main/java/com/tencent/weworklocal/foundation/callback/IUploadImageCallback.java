package com.tencent.weworklocal.foundation.callback;

public interface IUploadImageCallback {
    void onResult(int errCode, String imgCacheId);
}
