package com.tencent.weworklocal.foundation.callback;

public interface IIDVerifyCommonCallback {
    void onResult(int errorCode, byte[] bytes);
}
