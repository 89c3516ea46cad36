package com.tencent.weworklocal.foundation.callback;

public interface IPstnNetRespCallBack {
    void onResult(int err, int rspType, byte[] data);
}
