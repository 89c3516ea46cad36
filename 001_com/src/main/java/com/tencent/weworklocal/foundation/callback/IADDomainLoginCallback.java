package com.tencent.weworklocal.foundation.callback;

public interface IADDomainLoginCallback {
    void onLogin(int code, int localCode, int extra, byte[] errorMsg, byte[] extraData);
}
