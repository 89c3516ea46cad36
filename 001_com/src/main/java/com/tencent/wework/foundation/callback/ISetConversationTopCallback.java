package com.tencent.wework.foundation.callback;

public interface ISetConversationTopCallback {
    void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation);
}
