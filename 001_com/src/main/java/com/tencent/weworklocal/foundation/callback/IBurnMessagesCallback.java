package com.tencent.weworklocal.foundation.callback;

public interface IBurnMessagesCallback {
    void onResult(int errorCode);
}
