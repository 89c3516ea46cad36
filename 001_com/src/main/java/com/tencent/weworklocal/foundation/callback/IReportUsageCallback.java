package com.tencent.weworklocal.foundation.callback;

public interface IReportUsageCallback {
    void onResult(int errCode, boolean result, int isUpload);
}
