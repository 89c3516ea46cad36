package com.tencent.weworklocal.foundation.callback;

public interface IGetCalendarInfo {
    void onResult(int errCode, byte[] pbInfo);
}
