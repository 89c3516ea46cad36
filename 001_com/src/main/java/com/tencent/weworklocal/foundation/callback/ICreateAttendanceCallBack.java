package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Attendance;

public interface ICreateAttendanceCallBack {
    void onResult(int errorCode, Attendance attendance);
}
