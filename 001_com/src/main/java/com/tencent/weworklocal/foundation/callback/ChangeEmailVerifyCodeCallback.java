package com.tencent.weworklocal.foundation.callback;

public interface ChangeEmailVerifyCodeCallback {
    void onResult(int errCode, byte[] data);
}
