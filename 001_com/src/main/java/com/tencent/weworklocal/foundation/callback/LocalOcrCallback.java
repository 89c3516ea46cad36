package com.tencent.weworklocal.foundation.callback;

public interface LocalOcrCallback {
    void onResult(int errorCode, String errorMsg, String resultData);
}
