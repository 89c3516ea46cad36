package com.tencent.wework.foundation.callback;

public interface SetConversationOpenCallback {
    void onResult(int result);
}
