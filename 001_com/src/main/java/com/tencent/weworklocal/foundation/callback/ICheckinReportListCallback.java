package com.tencent.weworklocal.foundation.callback;

public interface ICheckinReportListCallback {
    void onResult(int errorCode, byte[] data);
}
