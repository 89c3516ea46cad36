package com.tencent.weworklocal.foundation.callback;

public interface ICreateRemindCallback {
    void onResult(int status);
}
