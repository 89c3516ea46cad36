package com.tencent.weworklocal.foundation.callback;

public interface ICommonBooleanCallback2 {
    void onResult(int errorCode, boolean isSuccess);
}
