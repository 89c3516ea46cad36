package com.tencent.wework.foundation.callback;

public interface ICancelMessageAlertCallback {
    void onResult(int result);
}
