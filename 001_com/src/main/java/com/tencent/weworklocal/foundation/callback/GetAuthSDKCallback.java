package com.tencent.weworklocal.foundation.callback;

public interface GetAuthSDKCallback {
    void onResult(int errCode, byte[] data);
}
