package com.tencent.weworklocal.foundation.callback;

public interface ICommonBooleanCallback {
    void onResult(boolean isSensitive);
}
