package com.tencent.weworklocal.foundation.callback;

public interface ICommonCallback {
    void call(int i, long l, long l1, byte[] bytes);
}
