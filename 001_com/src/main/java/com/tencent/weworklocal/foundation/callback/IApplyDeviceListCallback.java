package com.tencent.weworklocal.foundation.callback;

public interface IApplyDeviceListCallback {
    void onResult(int errorCode, boolean isEnd, byte[][] data);
}
