package com.tencent.weworklocal.foundation.callback;

public interface ReportAppEventCallback {
    void onResult(int err);
}
