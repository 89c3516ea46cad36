package com.tencent.weworklocal.foundation.callback;

public interface IGetCalendarInfoList {
    void onResult(int errCode, byte[] data, long[] deletedIds);
}
