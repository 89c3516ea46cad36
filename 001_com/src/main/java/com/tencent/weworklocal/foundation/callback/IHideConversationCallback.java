package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Conversation;

public interface IHideConversationCallback {
    void onResult(int i, Conversation conversation);
}
