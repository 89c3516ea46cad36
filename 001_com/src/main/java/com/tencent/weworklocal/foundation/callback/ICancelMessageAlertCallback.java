package com.tencent.weworklocal.foundation.callback;

public interface ICancelMessageAlertCallback {
    void onResult(int errorCode);
}
