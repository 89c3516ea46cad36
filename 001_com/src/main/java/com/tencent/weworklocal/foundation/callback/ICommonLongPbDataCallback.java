package com.tencent.weworklocal.foundation.callback;

public interface ICommonLongPbDataCallback {
    void onResult(int errorCode, long value, byte[] data);
}
