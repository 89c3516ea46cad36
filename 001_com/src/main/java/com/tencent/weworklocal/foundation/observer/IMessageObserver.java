package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.model.Message;

public interface IMessageObserver {
    void onSendProgress(Message message, long l, long l1);

    void onMessageStateChange(Message message, int i);

    void onMsgUpdate(Message message);
}
