package com.tencent.weworklocal.foundation.callback;

public interface SetConversationOpenCallback {
    void onResult(int errorCode);
}
