package com.tencent.weworklocal.foundation.callback;

public interface IGetWorkLogReportersCallback {
    void onResult(int errorcode, long[] reportvids);
}
