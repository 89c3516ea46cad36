package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Conversation;

public interface ICommonConversationOperateCallback {
    void onResult(int errCode, Conversation conv, String errMsg);
}
