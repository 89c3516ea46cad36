package com.tencent.weworklocal.foundation.callback;

public interface CommonResultCallBack {
    void onResult(int errorCode);
}
