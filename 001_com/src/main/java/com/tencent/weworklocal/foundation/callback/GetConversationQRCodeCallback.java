package com.tencent.weworklocal.foundation.callback;

public interface GetConversationQRCodeCallback {
    void onResult(int result, byte[] data);
}
