package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.model.Message;

public interface IMessageObserver {
    void onSendProgress(Message message, long sentSize, long totalSize);

    void onMessageStateChange(Message message, int state);

    void onMsgUpdate(Message message);
}
