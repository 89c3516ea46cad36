package com.tencent.weworklocal.foundation.callback;

public interface ICommonResultWithMessageCallback {
    void onResult(int errorCode, String message);
}
