package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Conversation;

public interface IModifyConversationNameCallback {
    void onResult(int errorCode, Conversation conversation, String errorInfo);
}
