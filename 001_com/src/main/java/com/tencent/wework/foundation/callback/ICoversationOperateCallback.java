package com.tencent.wework.foundation.callback;

public interface ICoversationOperateCallback {
    void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation);
}
