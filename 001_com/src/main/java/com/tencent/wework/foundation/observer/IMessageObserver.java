package com.tencent.wework.foundation.observer;

import com.tencent.wework.foundation.model.Message;

/**
 * Native callbacks of one Message object of the SaaS core; the model registers an internal
 * implementation and re-sends each call to its outer observers by method name.
 */
public interface IMessageObserver {
    void onMessageStateChange(Message self, int state);

    void onSendProgress(Message msg, long uploadedSize, long totalSize);

    void onMsgUpdate(Message self);

    void OnMsgMinorUpdate(Message self);
}
