package com.tencent.wework.foundation.callback;

public interface DecryptFileCallback {
    void onResult(int decryptErrorCode, String decryptFilePath);
}
