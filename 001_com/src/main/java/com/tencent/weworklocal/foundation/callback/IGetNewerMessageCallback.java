package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Message;

public interface IGetNewerMessageCallback {
    void onResult(int result, Message[] messages);
}
