package com.tencent.weworklocal.foundation.callback;

public interface ICheckFutureScheduleCallBack {
    void onResult(int errCode, int remindType, byte[][] schedule);
}
