package com.tencent.wework.foundation.callback;

public interface ICommonConversationOperateCallback {
    void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation, String errDesc);
}
