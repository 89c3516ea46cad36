package com.tencent.weworklocal.foundation.callback;

public interface IUpdateRemindCallback {
    void onResult(int status);
}
