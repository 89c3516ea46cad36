package com.tencent.weworklocal.foundation.callback;

public interface VerifyBizmailCodePasswordCallback {
    void onResult(int errCode, byte[] data, String retUrl);
}
