package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Conversation;

public interface ICreateConversationCallback {
    void onResult(int errorCode, Conversation conversation);
}
