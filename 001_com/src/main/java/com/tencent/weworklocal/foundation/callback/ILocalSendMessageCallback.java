package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.logic.CommonNativeCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;

public interface ILocalSendMessageCallback {
    void onProgress(Message message, long sentSize, long totalSize);

    void onBeforeNet(int errorCode, Conversation conversation, Message msg, CommonNativeCallback callback1);

    void onResult(int errorCode, Conversation conversation, Message message);
}
