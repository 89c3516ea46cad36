package com.tencent.wework.foundation.callback;

public interface ReportBuffWithSceneCallback {
    void onResult(boolean isSuccess);
}
