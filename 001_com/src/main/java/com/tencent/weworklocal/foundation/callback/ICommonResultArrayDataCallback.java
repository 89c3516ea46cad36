package com.tencent.weworklocal.foundation.callback;

public interface ICommonResultArrayDataCallback {
    void onResult(int retCode, byte[][] data);
}
