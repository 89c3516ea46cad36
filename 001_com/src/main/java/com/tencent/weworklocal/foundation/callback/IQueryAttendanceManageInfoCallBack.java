package com.tencent.weworklocal.foundation.callback;

public interface IQueryAttendanceManageInfoCallBack {
    void onResult(int errorCode, int serverTime, byte[] data);
}
