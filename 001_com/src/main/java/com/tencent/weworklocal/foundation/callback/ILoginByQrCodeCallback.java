package com.tencent.weworklocal.foundation.callback;

public interface ILoginByQrCodeCallback {
    void onResult(int erro, int deviceType);
}
