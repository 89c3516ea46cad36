package com.tencent.wework.foundation.callback;

public interface IIDVerifyCommonCallback {
    void onResult(int errorCode, byte[] msg);
}
