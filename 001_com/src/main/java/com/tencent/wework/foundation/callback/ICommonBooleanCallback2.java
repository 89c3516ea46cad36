package com.tencent.wework.foundation.callback;

public interface ICommonBooleanCallback2 {
    void onResult(int errorCode, boolean isSuccess);
}
