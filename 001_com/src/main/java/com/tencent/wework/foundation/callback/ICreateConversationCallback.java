package com.tencent.wework.foundation.callback;

public interface ICreateConversationCallback {
    void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation);
}
