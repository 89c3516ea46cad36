package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.model.Message;

public interface CryptMessageVctListCallback {
    void onResult(int error, Message[] msgList);
}
