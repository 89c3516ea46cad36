package com.tencent.weworklocal.foundation.callback;

public interface CheckJSAPIAppConfCallback {
    void onResult(int errCode, long appId, long localWWErrcode);
}
