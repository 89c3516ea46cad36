package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;

public interface DecryptConvMessageCallback {
    void onResult(int errorCode, Conversation conv, Message msg);
}
