package com.tencent.weworklocal.foundation.callback;

public interface IFtnProgressCallback {
    void onProgress(String ftnPath, int i, int i1);
}
