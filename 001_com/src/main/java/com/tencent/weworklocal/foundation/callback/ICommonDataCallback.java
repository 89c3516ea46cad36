package com.tencent.weworklocal.foundation.callback;

public interface ICommonDataCallback {
    void onResult(byte[] detailBytes);
}
