package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Attendance;
import com.tencent.weworklocal.foundation.model.CalendarCheckinDataPairInfo;

public interface IQueryAttendanceRecordsCallBack {
    void onResult(int errorCode, Attendance[] attendances, CalendarCheckinDataPairInfo[] calendarCheckinDataPairInfos, int isEnd);
}
