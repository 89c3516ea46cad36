package com.tencent.weworklocal.foundation.callback;

public interface IGetAdapterConfigCallback {
    void onResult(boolean isSucess, byte[] data);
}
