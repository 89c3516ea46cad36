package com.tencent.weworklocal.foundation.callback;

public interface IGetCalendarOpen {
    void onResult(int errCode, boolean isOpen, long[] vidList);
}
