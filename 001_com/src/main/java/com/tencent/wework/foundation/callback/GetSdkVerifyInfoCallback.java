package com.tencent.wework.foundation.callback;

/** The encryption SDK's verify information: resultCode 0 with the serialized info. */
public interface GetSdkVerifyInfoCallback {
    void onResult(int resultCode, byte[] verifyInfoBytes);
}
