package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Conversation;

public interface ISetShieldCallback {
    void onResult(int resultCode, Conversation updatedConversation);
}
