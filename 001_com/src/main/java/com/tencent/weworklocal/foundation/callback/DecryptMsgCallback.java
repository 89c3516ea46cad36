package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Message;

public interface DecryptMsgCallback {
    void onResult(int iRet, Message message);
}
