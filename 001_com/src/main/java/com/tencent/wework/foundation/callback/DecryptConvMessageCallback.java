package com.tencent.wework.foundation.callback;

public interface DecryptConvMessageCallback {
    void onResult(int result, com.tencent.wework.foundation.model.Conversation saasConversation, com.tencent.wework.foundation.model.Message saasMessage);
}
