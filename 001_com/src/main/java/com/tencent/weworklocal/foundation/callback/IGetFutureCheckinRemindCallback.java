package com.tencent.weworklocal.foundation.callback;

public interface IGetFutureCheckinRemindCallback {
    void onResult(int errCode, byte[] data);
}
