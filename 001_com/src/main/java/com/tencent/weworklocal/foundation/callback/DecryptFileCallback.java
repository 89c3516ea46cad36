package com.tencent.weworklocal.foundation.callback;

public interface DecryptFileCallback {
    void onResult(int errorCode, String decryptFilePath);
}
