package com.tencent.weworklocal.foundation.callback;

public interface Callback1<T> {
    void onResult(T data);
}
