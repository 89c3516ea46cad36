package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Message;

public interface CryptMessageVctListCallback {
    void onResult(int error, Message[] msgList);
}
