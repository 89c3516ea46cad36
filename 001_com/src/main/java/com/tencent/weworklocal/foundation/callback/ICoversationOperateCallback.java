package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Conversation;

public interface ICoversationOperateCallback {
    void onResult(int retCode, Conversation conversation);
}
