package com.tencent.weworklocal.foundation.callback;

public interface IAddMessageAlertCallback {
    void onResult(int ret);
}
