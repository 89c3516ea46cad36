package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Conversation;

public interface IConversationListCallback {
    void onResult(int errorCode, Conversation[] conversations);
}
