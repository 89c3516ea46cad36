package com.tencent.weworklocal.foundation.callback;

public interface IMarkMailsCallback {
    void onResult(int result);
}
