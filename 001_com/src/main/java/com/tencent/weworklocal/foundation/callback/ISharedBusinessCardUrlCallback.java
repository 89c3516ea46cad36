package com.tencent.weworklocal.foundation.callback;

public interface ISharedBusinessCardUrlCallback {
    void onResult(int localErrorCode, byte[] sharedInfoBytes);
}
