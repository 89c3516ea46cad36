package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.model.Conversation;

public interface IConversationAddMemberCallback {
    void onResult(int errCode, Conversation conversation, byte[] bytes);
}
