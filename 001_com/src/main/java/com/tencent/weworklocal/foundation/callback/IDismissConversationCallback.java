package com.tencent.weworklocal.foundation.callback;

public interface IDismissConversationCallback {
    void onResult(int ret);
}
