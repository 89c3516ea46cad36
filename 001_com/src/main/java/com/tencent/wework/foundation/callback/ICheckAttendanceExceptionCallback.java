package com.tencent.wework.foundation.callback;

public interface ICheckAttendanceExceptionCallback {
    void onResult(int errCode, int errCodeExt, String errMsg, byte[] rspData, int flag, boolean convert);
}
