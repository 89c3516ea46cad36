package com.tencent.wework.foundation.callback;

public interface ILocalSendMessageCallback {
    void onBeforeNet(int result, com.tencent.wework.foundation.model.Conversation saasConversation, com.tencent.wework.foundation.model.Message saasMessage, com.tencent.wework.foundation.logic.CommonNativeCallback saasCallback);
    void onProgress(com.tencent.wework.foundation.model.Message message, long sentSize, long totalSize);
    void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation, com.tencent.wework.foundation.model.Message message);
}
