package com.tencent.weworklocal.foundation.callback;

public interface ICommCallback_Int_ByteArray {
    void onResult(int retCode, byte[] data);
}
