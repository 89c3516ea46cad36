package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;

public interface ISendMessageCallback {
    void onResult(int errorCode, Conversation conversation, Message message);

    void onProgress(Message message, long now, long total);
}
