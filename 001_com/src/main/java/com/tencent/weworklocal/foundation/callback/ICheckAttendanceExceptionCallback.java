package com.tencent.weworklocal.foundation.callback;

public interface ICheckAttendanceExceptionCallback {
    void onResult(int errorCode, int exceptionId, String reason);
}
