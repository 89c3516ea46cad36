package com.tencent.weworklocal.foundation.callback;

public interface ISuccessCallback {
    void onResult(int errorCode);
}
