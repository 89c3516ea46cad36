package com.tencent.wework.foundation.callback;

public interface ICommonResultCallback {
    void onResult(int errorCode);
}
