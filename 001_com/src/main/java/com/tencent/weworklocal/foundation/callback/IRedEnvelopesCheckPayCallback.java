package com.tencent.weworklocal.foundation.callback;

public interface IRedEnvelopesCheckPayCallback {
    void onResult(boolean succ, int errCode);
}
