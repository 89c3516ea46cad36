package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Message;

public interface IGetHistoryMessageCallback {
    void onResult(int result, Message[] messages);
}
