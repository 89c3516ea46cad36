package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Message;

public interface IRevokeMessageCallback {
    void onResult(int errorCode, Message msg);
}
