package com.tencent.wework.foundation.callback;

public interface IDismissConversationCallback {
    void onResult(int result);
}
