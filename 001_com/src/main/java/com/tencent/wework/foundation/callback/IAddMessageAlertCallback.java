package com.tencent.wework.foundation.callback;

public interface IAddMessageAlertCallback {
    void onResult(int result);
}
