package com.tencent.weworklocal.foundation.callback;

public interface IFetchDomainsCallback {
    void onResult(int serverCode, int localCode, int step, byte[] fetchDomainsRsp);
}
