package com.tencent.weworklocal.foundation.callback;

public interface IFetchOnlineStatusCallback {
    void onResult(int errCode, long userId, int onlineStatus);
}
