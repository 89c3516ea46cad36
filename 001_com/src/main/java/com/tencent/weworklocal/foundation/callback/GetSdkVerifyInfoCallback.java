package com.tencent.weworklocal.foundation.callback;

public interface GetSdkVerifyInfoCallback {
    void onResult(int resultCode, byte[] verifyInfoBytes);
}
