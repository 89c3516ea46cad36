package com.tencent.weworklocal.foundation.callback;

public interface IInitVirtualCorpCallback {
    void onResult(int errorCode, byte[] resultData, byte[] recommData);
}
