package com.tencent.weworklocal.foundation.callback;

public interface IQueryPcStateCallback {
    void onResult(int errCode, byte[] qrCodeByteString, byte[] qrCodeInfo);
}
