package com.tencent.wework.foundation.callback;

public interface GetEmailTypeCallback {
    void onResult(int retCode, int lastSendIntervalMs, String msg);
}
