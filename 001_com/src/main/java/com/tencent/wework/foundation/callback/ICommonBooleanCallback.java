package com.tencent.wework.foundation.callback;

public interface ICommonBooleanCallback {
    void onResult(boolean success);
}
