package com.tencent.weworklocal.foundation.callback;

public interface IGetCalendarFollowingList {
    void onResult(int errCode, long[] vidList, boolean[] ischecked);
}
