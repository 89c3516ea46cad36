package com.tencent.weworklocal.foundation.callback;

public interface Callback2<T1, T2> {
    void onResult(T1 code, T2 data);
}
