package com.tencent.wework.foundation.callback;

public interface JavaCallback2 {
    void call(int errcode, long unused0, long unused1, byte[] data, byte[] errdata);
}
