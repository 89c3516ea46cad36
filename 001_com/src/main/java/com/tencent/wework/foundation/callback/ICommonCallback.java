package com.tencent.wework.foundation.callback;

public interface ICommonCallback {
    void call(int errCode, long arg2, long arg3, byte[] data);
}
