package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Conversation;

public interface IExitConversationCallback {
    void onResult(int error, Conversation conversation, String missMembersName);
}
