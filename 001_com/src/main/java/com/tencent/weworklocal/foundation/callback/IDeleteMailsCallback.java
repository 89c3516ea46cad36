package com.tencent.weworklocal.foundation.callback;

public interface IDeleteMailsCallback {
    void onResult(int result);
}
