package com.tencent.wework.foundation.callback;

public interface ISendMessageCallback {
    void onProgress(com.tencent.wework.foundation.model.Message message, long sentSize, long totalSize);
    void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation, com.tencent.wework.foundation.model.Message message);
}
