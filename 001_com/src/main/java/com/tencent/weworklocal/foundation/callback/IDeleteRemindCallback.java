package com.tencent.weworklocal.foundation.callback;

public interface IDeleteRemindCallback {
    void onResult(int status);
}
