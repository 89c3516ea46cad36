package com.tencent.weworklocal.foundation.callback;

public interface ICheckNextScheduleCallBack {
    void onResult(int errorCode, byte[] nextScheduleData);
}
