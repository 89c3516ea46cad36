package com.tencent.wework.foundation.callback;

public interface IConversationListCallback {
    void onResult(int result, com.tencent.wework.foundation.model.Conversation[] conversations);
}
